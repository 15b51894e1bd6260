package androidx.databinding;

/**
 * Stands in for androidx.databinding's runtime (not served): the component handed to bindings.
 */
public interface DataBindingComponent {
}
