/*
 * Stand-in for Crashlytics (crash reporting; no registry here serves it): logs the user name it is
 * given; nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void setUserName(String name) {
        Log.i("Crashlytics", "User name: " + name);
    }
}
