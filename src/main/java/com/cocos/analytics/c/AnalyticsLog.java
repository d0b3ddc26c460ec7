package com.cocos.analytics.c;

import android.util.Log;

/**
 * The analytics log: d debug, e an error or an exception.
 */
public final class AnalyticsLog {
    private static final String TAG = "CAAgent";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
