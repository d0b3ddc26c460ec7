/*
 * Each test gets a freshly set-up AppActivity, with System.out captured in a buffer from before
 * setup so that scripts printed during start-up are kept; @After puts the real stream back.
 * reply() scans that buffer, call() goes through Launcher, and exitStatus() runs work with
 * System.exit turned into a recorded status.
 */
package com.quadador.coinbeachi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

/**
 * Starts AppActivity under Robolectric before each test, makes the game's calls through the
 * launcher, and reads back the scripts that the JS bridge stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    private final ByteArrayOutputStream scripts = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startApp() {
        stdout = System.out;
        System.setOut(new PrintStream(scripts, true));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected static String call(Class<?> bridge, String method, String json) throws Exception {
        // The class name is passed in slash form, as jsb.reflection writes it, and Launcher turns
        // it back into a dotted name.
        return Launcher.call(bridge.getName().replace('.', '/'), method, json);
    }

    /**
     * The last nativeClientCall reply that carries this callId, or null.
     */
    protected JSONObject reply(String callId) throws Exception {
        JSONObject found = null;
        for (String line : scripts.toString("UTF-8").split("\n")) {
            if (line.startsWith("nativeClientCall(\"")) {
                // Cuts the 18-character nativeClientCall(" prefix and the last three characters,
                // leaving the escaped JSON argument.
                String escaped = line.substring(18, line.length() - 3);
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < escaped.length(); i++) {
                    // Unescapes by dropping each backslash and keeping the next character, so
                    // {\"callId\":\"q\"} becomes {"callId":"q"}.
                    json.append(escaped.charAt(i) == '\\' ? escaped.charAt(++i) : escaped.charAt(i));
                }
                JSONObject script = new JSONObject(json.toString());
                if (callId.equals(script.optString("callId"))) {
                    // Later matches overwrite earlier ones, so the last reply wins.
                    found = script;
                }
            }
        }
        return found;
    }

    protected interface Work {
        void run() throws Exception;
    }

    /**
     * The status that work passes to System.exit, which is stopped there; null if it doesn't exit.
     */
    protected static Integer exitStatus(Work work) throws Exception {
        // A one-element array lets the anonymous manager write a status that this method can
        // return.
        Integer[] status = {null};
        // checkPermission allows everything, so only exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit, and the catch below swallows it.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            work.run();
        } catch (SecurityException e) {
            // the exit, stopped
        } finally {
            // Removed even if work fails, so later code can exit normally.
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
