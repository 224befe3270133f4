/*
 * Stand-in for the Crashlytics crash-reporting kit, which can't be had here: handled exceptions
 * are written to android.util.Log instead of being sent to a crash-report service.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
