package com.cocos.analytics.c;

import android.util.Log;

/**
 * The analytics log: c debug, b error, a an exception.
 */
public final class b {
    private static final String TAG = "CAAgent";

    public static void c(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }

    public static void a(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
