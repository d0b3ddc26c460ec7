/*
 * Robolectric tests for the SDK bridge class. Each test sends a JSON request, then checks either
 * the direct return value or the reply matched by callId. They cover the device id, version and
 * account calls, and opening the store or falling back to a web page. They also cover consent and
 * force-close events, and the three places getQuery takes its link from: the clipboard, the stored
 * value and the launch intent.
 */
package com.quadador.coinbeachi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class SDKHandleClassTest extends AppTestBase {
    /**
     * Slash-separated class name in the form Launcher.call takes, used by the test that calls
     * through Launcher directly.
     */
    private static final String SDK = "com/quadador/coinbeachi/SDKHandleClass";

    @Test
    public void deviceIdComesBackWithTheCallersKeys() throws Exception {
        // GetDeviceId returns null directly and answers only through the reply, which keeps extra
        // request keys such as seq beside the device id.
        assertNull(Launcher.call(SDK, "GetDeviceId", "{\"callId\":\"d\",\"seq\":3}"));
        JSONObject reply = reply("d");
        assertEquals(3, reply.getInt("seq"));
        assertEquals(SDKHandleClass.getDeviceId(), reply.getString("deviceId"));
        assertFalse(reply.getString("deviceId").isEmpty());
    }

    @Test
    public void simpleCallsReply() throws Exception {
        // getAppStoreUserInfo reports platform as the string 1 and setUserId echoes the id it was
        // given. GetVersion is answered by its return value rather than a reply.
        call(SDKHandleClass.class, "getAppStoreUserInfo", "{\"callId\":\"s\"}");
        assertEquals("1", reply("s").getString("platform"));
        call(SDKHandleClass.class, "setUserId", "{\"callId\":\"u\",\"userId\":\"p1\"}");
        assertEquals("p1", reply("u").getString("userId"));
        call(SDKHandleClass.class, "startRecording", "{\"callId\":\"r1\"}");
        call(SDKHandleClass.class, "stopRecording", "{\"callId\":\"r2\"}");
        assertTrue(reply("r1") != null && reply("r2") != null);
        assertEquals("{\"value\":\"0.0.2\"}", call(SDKHandleClass.class, "GetVersion", "{}"));
    }

    @Test
    public void openCommentOpensTheStoreElseTheWebPage() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // OpenComment starts a market details intent aimed at the store app's package and still
        // sends a reply.
        call(SDKHandleClass.class, "OpenComment", "{\"callId\":\"c1\"}");
        Intent store = app.getNextStartedActivity();
        assertEquals("market://details?id=com.tencent.tmgp.jinbidaheng", store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertTrue(reply("c1") != null);

        // With activity checking on, only intents with a registered resolver can start. Since only
        // a browser resolves the web details url, LaunchMarket must fall back to opening that
        // page.
        app.checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.tmgp.jinbidaheng"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        call(SDKHandleClass.class, "LaunchMarket", "{\"callId\":\"c2\"}");
        assertEquals(web.getData(), app.getNextStartedActivity().getData());
        assertTrue(reply("c2") != null);
    }

    @Test
    public void logEventRecordsConsentEndsOnForceCloseElseReplies() throws Exception {
        // Consent is cleared first so the test can see the agreeApp event set isAgree. That event
        // sends no reply, while any other event echoes its name back.
        SDKHandleClass.isAgree = false;
        call(SDKHandleClass.class, "logEvent", "{\"callId\":\"a\",\"eventName\":\"agreeApp\"}");
        assertTrue(SDKHandleClass.isAgree);
        call(SDKHandleClass.class, "logEvent", "{\"callId\":\"e\",\"eventName\":\"level\",\"parameters\":{\"n\":2}}");
        assertNull(reply("a"));
        assertEquals("level", reply("e").getString("eventName"));
        // Both the ForceCloseApp event and the ForceCloseApp method end the process with exit
        // status 0, which exitStatus captures.
        assertEquals(Integer.valueOf(0), exitStatus(() -> call(SDKHandleClass.class, "logEvent", "{\"eventName\":\"ForceCloseApp\"}")));
        assertEquals(Integer.valueOf(0), exitStatus(() -> call(SDKHandleClass.class, "ForceCloseApp", "{}")));
    }

    @Test
    public void getQueryFromStoredLinkLaunchIntentOrClipboard() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is taken from the href of an HTML clip, and reading it empties the clip's HTML.
        // The second call therefore finds nothing on the clipboard but still gets the same link,
        // kept in the activity's preferences, as the clear below shows.
        clipboard.setPrimaryClip(ClipData.newHtmlText("", "x", "<a href=\"coinbeach://query=clip\">x</a>"));
        call(SDKHandleClass.class, "getQuery", "{\"callId\":\"c\"}");
        assertEquals("coinbeach://query=clip", reply("c").getString("queryUrl"));
        assertNull(clipboard.getPrimaryClip().getItemAt(0).getHtmlText());
        call(SDKHandleClass.class, "getQuery", "{\"callId\":\"s\"}");
        assertEquals("coinbeach://query=clip", reply("s").getString("queryUrl"));

        // With preferences cleared and the clipboard already emptied, the reply carries no
        // queryUrl key at all.
        activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
        call(SDKHandleClass.class, "getQuery", "{\"callId\":\"n\"}");
        assertFalse(reply("n").has("queryUrl"));

        // The data uri of a VIEW intent on a freshly set up AppActivity is also a source for
        // getQuery.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("coinbeach://query=launch"));
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        call(SDKHandleClass.class, "getQuery", "{\"callId\":\"l\"}");
        assertEquals("coinbeach://query=launch", reply("l").getString("queryUrl"));
    }
}
