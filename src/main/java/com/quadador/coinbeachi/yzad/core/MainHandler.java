/*
 * Lazily created Handler bound to the main looper, so work posted through getInstance() runs on
 * the main thread.
 */
package com.quadador.coinbeachi.yzad.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted work on the main thread.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        // Binds to the main looper, not to the calling thread's looper.
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
