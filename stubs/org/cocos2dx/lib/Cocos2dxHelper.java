/*
 * Stand-in for the Cocos engine's helper (org.cocos2dx.lib): the engine's GL thread is one plain
 * thread here, named GLThread, that runs what is handed to it in order.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGLThread(Runnable r) {
        sGLThread.execute(r);
    }
}
