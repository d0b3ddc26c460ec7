/*
 * Formats a message with String.format and writes it through android.util.Log at debug, error or
 * info level.
 */
package com.quadador.coinbeachi.yzad.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    /*
        log the debug info with given tag, msg and params
     */
    public static void log(int level, String tag, String msg, Object... args) {

        try {
            // If formatting throws, for example "%s" with no arguments, the template is logged
            // unchanged.
            msg = String.format(msg, args);
        } catch (Exception e) {
        }

        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            // Any level other than DEBUG or ERROR is written as info.
            default:
                Log.i(tag, msg);
                break;
        }
    }

}
