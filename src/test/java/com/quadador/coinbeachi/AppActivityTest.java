/*
 * Tests AppActivity as AppTestBase starts it: what set-up hands the activity to, the GL view and
 * window, and the storage permission flow. It also covers lifecycle forwarding to SDKWrapper's
 * services, key delivery to the renderer on the GL thread, and deep links answered through the
 * getQuery bridge. Checks go through Robolectric shadows, reflection on private fields, the
 * renderer's log and the scripts AppTestBase captures.
 */
package com.quadador.coinbeachi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quadador.coinbeachi.service.SDKClass;
import com.quadador.coinbeachi.yzad.ADCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppActivityTest extends AppTestBase {
    /**
     * This is the only permission set-up asks for, and answer() replies for this one name.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void startSetsUpBridgesEngineViewAndAsksForStorage() throws Exception {
        assertSame(activity, SDKHandleClass.activity);
        assertSame(activity, FBSdk.activity);
        assertSame(activity, ADCenter.activity);
        assertSame(activity, AppUtils.getCurActivity());
        // YSDKServer.app is the service that SDKWrapper.init made, and its context field is set by
        // SDKClass.init.
        assertSame(activity, ReflectionHelpers.getField(YSDKServer.app, "context"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getGLSurfaceView(), content.getChildAt(0));
        // The GLSurfaceView's config chooser is private, so its bit sizes are read by reflection.
        Object chooser = ReflectionHelpers.getField(activity.getGLSurfaceView(), "mEGLConfigChooser");
        List<Integer> bits = new ArrayList<>();
        for (String field : new String[]{"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"}) {
            bits.add(ReflectionHelpers.getField(chooser, field));
        }
        // Red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8, in the field order listed
        // above.
        assertEquals(Arrays.asList(5, 6, 5, 0, 16, 8), bits);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
    }

    /** Answers the storage request as the system does. */
    private void answer(ShadowActivity.PermissionsRequest asked, int result) {
        // These are the extras the system puts in the result Intent: names and results are
        // parallel arrays, with one entry here because one permission was asked.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // dispatchRequestPermissionsResult is hidden, so it is called by reflection with the
        // request's own code so that the activity matches it.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void deniedStorageAsksAgainWithRationaleElseOpensSettings() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        answer(asked, PackageManager.PERMISSION_GRANTED);
        // When granted, no new request is made, so the last request is still the same object.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowLog.getLogsForTag("AppActivity").get(0).msg.startsWith("同意权限申请"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // When denied while the system says to show a rationale, set-up asks again and shows no
        // dialog.
        answer(asked, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // When denied with no rationale, a dialog appears, and its positive button opens the app's
        // details page in system settings.
        answer(again, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, and idling runs it before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:com.tencent.tmgp.jinbidaheng"), settings.getData());
    }

    @Test
    public void lifecycleReachesEachSdkAndNonRootInstanceSkipsSetUp() {
        List<String> calls = new ArrayList<>();
        // Replaces the services after set-up, so only later forwards are recorded; start has no
        // SDKClass hook and adds nothing.
        ReflectionHelpers.setField(SDKWrapper.getInstance(), "sdkClasses", Arrays.asList(new SDKClass() {
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onDestroy() { calls.add("destroy"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result"); }
            @Override public void onNewIntent(Intent intent) { calls.add("intent"); }
            @Override public void onRestart() { calls.add("restart"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onBackPressed() { calls.add("back"); }
            @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("config"); }
            @Override public void onRestoreInstanceState(Bundle state) { calls.add("restore"); }
            @Override public void onSaveInstanceState(Bundle state) { calls.add("save"); }
        }));
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // A second instance that isn't the task root goes through set-up, pause and destroy
        // without reaching any service or replacing SDKHandleClass.activity.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup().pause().destroy();
        assertEquals(new ArrayList<String>(), calls);
        assertSame(activity, SDKHandleClass.activity);

        calls.clear();
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start()
                .restoreInstanceState(new Bundle()).resume().newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // The order follows the calls above: the controller steps first, then the three direct
        // calls, then the second pause, stop and destroy.
        assertEquals(Arrays.asList("pause", "save", "stop", "restart", "restore", "resume", "intent",
                "result", "config", "back", "pause", "stop", "destroy"), calls);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keysReachTheRendererOnTheGlThreadAndBackDoesNotClose() throws Exception {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // onKeyDown and onKeyUp report DPAD_LEFT and BACK as handled and the A key as not handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, event));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, event));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, event));
        // Key work is queued to the GL thread, and settle() lets it run before the renderer's log
        // is read.
        Launcher.settle();
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxRenderer")) {
            keys.add(item.msg);
        }
        // 21 and 4 are KEYCODE_DPAD_LEFT and KEYCODE_BACK; true marks the press and false the
        // release, and the A key never reaches the renderer.
        assertEquals(Arrays.asList("nativeKeyEvent(21, true) on GLThread", "nativeKeyEvent(4, false) on GLThread"), keys);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deepLinkRepliesAsGetQueryAndIsKept() throws Exception {
        // A VIEW intent with a packageName extra arrives while the activity is running.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("coinbeach://query=room7"))
                .putExtra("packageName", "com.facebook.katana"));
        Launcher.settle();
        // The link is pushed to the game at once under callId SDKHandleClassgetQuery, and fromFB
        // becomes true.
        assertEquals("coinbeach://query=room7", reply("SDKHandleClassgetQuery").getString("queryUrl"));
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "fromFB"));
        // A later getQuery call still answers with the same link, under the caller's callId.
        call(SDKHandleClass.class, "getQuery", "{\"callId\":\"q\"}");
        assertEquals("coinbeach://query=room7", reply("q").getString("queryUrl"));
    }
}
