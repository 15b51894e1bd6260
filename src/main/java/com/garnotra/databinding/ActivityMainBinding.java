/*
 * Holds typed references to seven views of the activity_main layout, each found once by id under
 * the given root when a binding is built; both layout variants' bindings share this lookup, and an
 * id missing from a layout leaves its field null.
 */
package com.garnotra.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.garnotra.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
    public final ImageView btnAction;
    public final ImageView imgBackground;
    public final ImageView imgStatus;
    public final CardView layShare;
    public final CardView laySwitch;
    public final ProgressBar progressCircular;
    public final TextView txtMosqueName;

    protected ActivityMainBinding(Object bindingComponent, View root) {
        // The 0 tells the base binding there are no observed local fields to track.
        super(bindingComponent, root, 0);
        btnAction = root.findViewById(R.id.btn_action);
        imgBackground = root.findViewById(R.id.img_background);
        imgStatus = root.findViewById(R.id.img_status);
        layShare = root.findViewById(R.id.lay_share);
        laySwitch = root.findViewById(R.id.lay_switch);
        progressCircular = root.findViewById(R.id.progress_circular);
        txtMosqueName = root.findViewById(R.id.txt_mosque_name);
    }
}
