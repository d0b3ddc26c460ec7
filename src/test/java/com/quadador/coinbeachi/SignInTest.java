/*
 * Tests of sign-in, consent and play-time handling built on the YSDK api. Setup signs out, gives
 * consent through the agreeApp event and puts the account to sign in with into system properties.
 * Tests either call the FBSdk bridge and check its reply and toast, or take a listener registered
 * on YSDKApi through registered() and raise its callbacks directly. They then check toasts,
 * dialogs, the YSDKServer logging-in flag and the instruction last reported.
 */
package com.quadador.coinbeachi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.tencent.tmgp.jinbidaheng.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignInTest extends AppTestBase {

    /**
     * Signing out first means no test starts with a login left by the one before; giving consent
     * first means replies are not held back.
     */
    @Before
    public void consentAndAccount() throws Exception {
        call(FBSdk.class, "logout", "{}");
        call(SDKHandleClass.class, "logEvent", "{\"eventName\":\"agreeApp\"}");
        System.setProperty("ysdk.openId", "OPEN42");
        System.setProperty("ysdk.nickName", "Lin");
        System.setProperty("ysdk.picture", "http://127.0.0.1/a.png");
    }

    /**
     * Reads the listener kept in a static field of YSDKApi under the given name, so a test can
     * raise callbacks without any login flow.
     */
    private static <T> T registered(String listener) {
        return ReflectionHelpers.getStaticField(YSDKApi.class, listener);
    }

    @Test
    public void qqAndWeChatSignInReplyWithTheAccountAndIgnoreARepeat() throws Exception {
        // The nickname fills both name and fullName, the picture becomes avatar, and country comes
        // back as zh|1.
        call(FBSdk.class, "login", "{\"callId\":\"q\"}");
        JSONObject user = reply("q");
        assertEquals("OPEN42", user.getString("userId"));
        assertEquals("Lin", user.getString("name"));
        assertEquals("Lin", user.getString("fullName"));
        assertEquals("http://127.0.0.1/a.png", user.getString("avatar"));
        assertEquals("zh|1", user.getString("country"));
        assertEquals("QQ登录成功", ShadowToast.getTextOfLatestToast());
        // While a login is already held, a WeChat sign-in gets no reply.
        call(FBSdk.class, "loginWX", "{\"callId\":\"again\"}");
        assertNull(reply("again"));

        // Signing out empties the stored login record's open id and clears gameStarted, after
        // which the WeChat sign-in answers with the same account.
        call(FBSdk.class, "logout", "{}");
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals("", record.open_id);
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(YSDKApi.class, "gameStarted"));
        call(FBSdk.class, "loginWX", "{\"callId\":\"w\"}");
        assertEquals("OPEN42", reply("w").getString("userId"));
        assertEquals("微信登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReplyBeforeConsent() throws Exception {
        // Without consent the sign-in call sends nothing back.
        SDKHandleClass.isAgree = false;
        call(FBSdk.class, "login", "{\"callId\":\"q\"}");
        assertNull(reply("q"));
    }

    @Test
    public void failedSignInShowsItsTipAndSignsOut() throws Exception {
        // Without an open id the login fails: a tip is shown, the logging-in flag is cleared and
        // no reply is sent.
        System.clearProperty("ysdk.openId");
        call(FBSdk.class, "login", "{\"callId\":\"q\"}");
        assertEquals("您尚未登录或者之前的登录已过期，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(YSDKServer.isLogining);
        assertNull(reply("q"));

        UserListener listener = registered("userListener");
        // Each listed failure flag must produce some toast and clear isLogining. The flag is set
        // again and the toasts reset before each one, so a tip or cleared flag left by the
        // previous flag can't make it pass.
        for (int flag : new int[]{1001, 1002, 1003, 1004, 1005, 2000, 2001, 2002, 2003, 2004, 3101, 3103, 3104, 3105}) {
            YSDKServer.isLogining = true;
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flag;
            ShadowToast.reset();
            listener.OnLoginNotify(ret);
            Launcher.settle();
            assertNotNull("tip for " + flag, ShadowToast.getTextOfLatestToast());
            assertFalse(YSDKServer.isLogining);
        }
        // A wakeup with flag 3302 leaves the logging-in flag set, while 3301 clears it.
        WakeupRet wakeup = new WakeupRet();
        YSDKServer.isLogining = true;
        wakeup.flag = 3302;
        listener.OnWakeupNotify(wakeup);
        assertTrue(YSDKServer.isLogining);
        wakeup.flag = 3301;
        listener.OnWakeupNotify(wakeup);
        assertFalse(YSDKServer.isLogining);
    }

    @Test
    public void getUserInfoWithoutARecordIsAnswered() throws Exception {
        // Even without a login record getUserInfo sends a reply, and the FBSdk logEvent echoes the
        // event name.
        call(FBSdk.class, "getUserInfo", "{\"callId\":\"g\"}");
        assertNotNull(reply("g"));
        call(FBSdk.class, "logEvent", "{\"callId\":\"e\",\"eventName\":\"win\",\"parameters\":{\"n\":1}}");
        assertEquals("win", reply("e").getString("eventName"));
    }

    @Test
    public void playTimeInstructionShowsOneDialogAndReportsIt() throws Exception {
        // A type 1 notice opens the dialog with its title and content in the title and text_view
        // views, and becomes reportedInstruction.
        AntiAddictListener listener = registered("antiAddictListener");
        AntiAddictRet tip = new AntiAddictRet();
        tip.type = 1;
        tip.title = "健康游戏";
        tip.content = "今日游戏时间已达上限";
        listener.onLoginLimitNotify(tip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("健康游戏", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("今日游戏时间已达上限", ((TextView) dialog.findViewById(R.id.text_view)).getText().toString());
        assertSame(tip, ReflectionHelpers.getStaticField(YSDKApi.class, "reportedInstruction"));

        // A type 2 notice arriving while that dialog is open opens no second dialog and leaves
        // reportedInstruction unchanged; the cancel button then dismisses the dialog.
        AntiAddictRet second = new AntiAddictRet();
        second.type = 2;
        listener.onTimeLimitNotify(second);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertSame(tip, ReflectionHelpers.getStaticField(YSDKApi.class, "reportedInstruction"));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A type 3 notice is only recorded as reportedInstruction and shows no dialog.
        AntiAddictRet report = new AntiAddictRet();
        report.type = 3;
        listener.onTimeLimitNotify(report);
        assertSame(report, ReflectionHelpers.getStaticField(YSDKApi.class, "reportedInstruction"));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // With modal set, cancelling the dialog ends the process with exit status 0.
        AntiAddictRet modal = new AntiAddictRet();
        modal.type = 2;
        modal.modal = 1;
        listener.onLoginLimitNotify(modal);
        assertEquals(Integer.valueOf(0), exitStatus(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick()));
        // This static field outlives the test, so it is set back to false to keep the modal state
        // out of later tests.
        YSDKServer.mAntiAddictExecuteState = false;
    }

    @Test
    public void crashReportExtrasCarryTheTime() {
        // The crash message extras include today's date as yyyy-MM-dd, and no extra data is
        // attached.
        BuglyListener listener = registered("buglyListener");
        assertTrue(listener.OnCrashExtMessageNotify().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertNull(listener.OnCrashExtDataNotify());
    }

    @Test
    public void shareObject1RepliesSuccessOrFailure() throws Exception {
        // ShareObject1 replies success for an existing 40 by 20 PNG. For a missing path it replies
        // failure with activityError -1.
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call(ShareClass.class, "ShareObject1", "{\"callId\":\"ok\",\"title\":\"t\",\"imagePath\":\"" + image + "\"}");
        assertTrue(reply("ok").getBoolean("success"));
        call(ShareClass.class, "ShareObject1", "{\"callId\":\"no\",\"title\":\"t\",\"imagePath\":\"/missing.png\"}");
        assertFalse(reply("no").getBoolean("success"));
        assertEquals(-1, reply("no").getInt("activityError"));
    }
}
