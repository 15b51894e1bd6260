/*
 * Binding for the landscape activity_main layout, picked when the root's tag names layout-land;
 * all view lookups happen in the parent constructor.
 */
package com.garnotra.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds layout-land/activity_main.xml.
 */
public class ActivityMainBindingLandImpl extends ActivityMainBinding {
    public ActivityMainBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
