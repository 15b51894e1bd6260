/*
 * Application subclass that obtains the FirebaseAnalytics instance once, when the application is
 * created, and keeps it in a field.
 */
package com.garnotra.utils;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate() {
        super.onCreate();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }
}
