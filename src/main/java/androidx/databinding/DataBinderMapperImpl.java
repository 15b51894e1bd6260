package androidx.databinding;

/**
 * The app-level mapper, as the data binding compiler writes it into an app: the app's own mapper,
 * and through its collectDependencies the base adapters mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garnotra.DataBinderMapperImpl());
    }
}
