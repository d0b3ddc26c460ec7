package com.quadador.coinbeachi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The start, not a test: AppActivity under Robolectric (its Android host), then the game's bridge
 * calls, one a line: the class as jsb.reflection names it, the method and its JSON argument, read
 * from the file named first on the command line, or from standard input where that is "-". Each
 * call runs on the engine's GL thread; every script handed to the game (nativeClientCall) and every
 * direct answer is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        System.setProperty("launcher.calls", args.length > 0 ? args[0] : "-");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        String calls = System.getProperty("launcher.calls", "-");
        BufferedReader in = new BufferedReader(calls.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(calls));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            try {
                String answer = call(parts[0], parts[1], parts.length > 2 ? parts[2] : "{}");
                if (answer != null) {
                    System.out.println(answer);
                }
            } catch (Exception e) {
                System.out.println(line + " failed: " + e);
            }
        }
    }

    /**
     * Calls a bridge method on the GL thread, as jsb.reflection.callStaticMethod does, lets the
     * work that it starts run, and gives its direct answer (null for a void method).
     */
    public static String call(String className, String method, String json) throws Exception {
        Method bridge = Class.forName(className.replace('/', '.')).getMethod(method, String.class);
        Object answer = onGLThread(() -> {
            try {
                return bridge.invoke(null, json);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        });
        settle();
        return (String) answer;
    }

    /**
     * Runs the main looper and the GL thread in turn until the work that they hand each other is
     * done.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            onGLThread(() -> null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T> T onGLThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        Cocos2dxHelper.runOnGLThread(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }
}
