package com.quadador.coinbeachi;

import android.app.Activity;

/**
 * Keeps the activity that is in front, for code that is called without one.
 */
public class AppUtils {
    private static Activity curActivity;

    public static void updateActivity(Activity activity) {
        curActivity = activity;
    }

    public static Activity getCurActivity() {
        return curActivity;
    }
}
