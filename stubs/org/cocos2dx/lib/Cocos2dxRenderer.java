/*
 * Stand-in for the Cocos engine's renderer (org.cocos2dx.lib): it draws nothing, and logs each key
 * as the engine would hand it to the game, with the thread it arrived on.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
    private static final String TAG = "Cocos2dxRenderer";

    public void handleKeyDown(int keyCode) {
        nativeKeyEvent(keyCode, true);
    }

    public void handleKeyUp(int keyCode) {
        nativeKeyEvent(keyCode, false);
    }

    private static void nativeKeyEvent(int keyCode, boolean isPressed) {
        Log.d(TAG, "nativeKeyEvent(" + keyCode + ", " + isPressed + ") on " + Thread.currentThread().getName());
    }
}
