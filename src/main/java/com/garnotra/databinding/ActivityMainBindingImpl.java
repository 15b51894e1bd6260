/*
 * Binding for the default activity_main layout; it adds nothing, as the parent constructor finds
 * every view under the root.
 */
package com.garnotra.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds layout/activity_main.xml.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {
    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
