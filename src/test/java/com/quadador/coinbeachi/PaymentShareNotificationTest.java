/*
 * Robolectric tests that drive the payment, ad, share and notification bridges through call() and
 * read each asynchronous answer back with reply(callId). call() returns a method's direct value,
 * and reply() is null when no answer was sent. Flows that finish on a looper or after an activity
 * result run Launcher.settle() before their replies are checked. Each test first arranges state in
 * preferences, cache files or the alarm shadow. It then asserts on the intents, alarms,
 * notifications and reply fields the bridge produced.
 */
package com.quadador.coinbeachi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PaymentShareNotificationTest extends AppTestBase {

    /**
     * With no purchase stored, GetOnlineList answers with an empty products object and callReorder
     * sends no reply at all. Once the last product id and order id are in the activity's
     * preferences, callReorder replies with both and success true.
     */
    @Test
    public void onlineListIsEmptyAndReorderReplaysTheStoredPurchase() throws Exception {
        call(PaymentClass.class, "GetOnlineList", "{\"callId\":\"l\"}");
        assertEquals(0, reply("l").getJSONObject("products").length());
        call(PaymentClass.class, "callReorder", "{\"callId\":\"none\"}");
        assertNull(reply("none"));
        // These two keys are what callReorder reads back; commit() writes synchronously, so the
        // next call already sees them.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putString("PayMentLastProductId", "gold100")
                .putString("PayMentLastOrderId", "GPA.1").commit();
        call(PaymentClass.class, "callReorder", "{\"callId\":\"r\"}");
        assertEquals("gold100", reply("r").getString("productId"));
        assertEquals("GPA.1", reply("r").getString("OrderId"));
        assertTrue(reply("r").getBoolean("success"));
    }

    /**
     * initAd and prepareVideo both reply, yet isVideoPrepared gives false as its direct return
     * value rather than through a reply.
     */
    @Test
    public void admobRepliesAndHasNoVideo() throws Exception {
        call(AdmobSdk.class, "initAd", "{\"callId\":\"i\"}");
        call(AdmobSdk.class, "prepareVideo", "{\"callId\":\"p\"}");
        assertTrue(reply("i") != null && reply("p") != null);
        assertEquals("{\"value\":false}", call(AdmobSdk.class, "isVideoPrepared", "{}"));
    }

    @Test
    public void shareObjectOpensTheChooserAndRepliesItsResult() throws Exception {
        // A share with a url wraps a text/plain send intent in a chooser started for result; its
        // text is the title, a newline, then the url.
        call(ShareClass.class, "ShareObject", "{\"callId\":\"t\",\"title\":\"Play\",\"url\":\"https://x.test\"}");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Play\nhttps://x.test", send.getStringExtra(Intent.EXTRA_TEXT));
        // The success flag in the reply reflects this RESULT_OK, and settle() runs the queued work
        // before the reply is read.
        activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        Launcher.settle();
        assertTrue(reply("t").getBoolean("success"));

        // A 2000 by 1000 source must arrive as shareimg.png in the external cache at 1136 by 568.
        // The 2:1 ratio is kept, since 1000 × 1136 / 2000 = 568.
        File big = new File(activity.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call(ShareClass.class, "ShareObject", "{\"callId\":\"i\",\"title\":\"Play\",\"imagePath\":\"" + big + "\"}");
        send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Bitmap shared = BitmapFactory.decodeFile(activity.getExternalCacheDir() + "/shareimg.png");
        assertEquals(1136, shared.getWidth());
        assertEquals(568, shared.getHeight());
        // The first chooser's request code is reused for both the image share and the title-only
        // share, so this relies on every share using the same request code. A cancel gives success
        // false, and any other code, here 7, is echoed as activityError.
        activity.onActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
        call(ShareClass.class, "ShareObject", "{\"callId\":\"e\",\"title\":\"Play\"}");
        activity.onActivityResult(chooser.requestCode, 7, null);
        Launcher.settle();
        assertFalse(reply("i").getBoolean("success"));
        assertFalse(reply("e").getBoolean("success"));
        assertEquals(7, reply("e").getInt("activityError"));
    }

    @Test
    public void imageShareWithoutAReadableImageRepliesFailureAndOpensNothing() throws Exception {
        // With invalid image data disallowed, the text bytes written below decode to no bitmap, so
        // the bad file fails just like the missing one.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Draining this start leaves the queue empty, so the null checks in the loop see only what
        // ShareObject itself starts.
        shadowOf(activity).getNextStartedActivityForResult(); // the start's permission request
        File bad = new File(activity.getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        // Both an undecodable file and a path that does not exist must answer success false
        // without starting any chooser.
        for (String[] share : new String[][] {{"bad", bad.getPath()}, {"missing", bad + ".missing"}}) {
            call(ShareClass.class, "ShareObject", "{\"callId\":\"" + share[0] + "\",\"imagePath\":\"" + share[1] + "\"}");
            assertFalse(reply(share[0]).getBoolean("success"));
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void notificationsAreScheduledPostedAndCancelled() throws Exception {
        // The alarm shadow lets the test read the scheduled trigger time and fire the alarm's
        // PendingIntent directly.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        call(NotificationClass.class, "Init", "{\"callId\":\"i\"}");
        long before = System.currentTimeMillis();
        call(NotificationClass.class, "SetMessage", "{\"callId\":\"s\",\"id\":7,\"time\":60,\"title\":\"Coins\",\"message\":\"Come back\"}");
        assertTrue(reply("i") != null && reply("s") != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // time is in seconds, so 60 becomes 60000 ms after the call, bounded by the clock read
        // before and after SetMessage. The id is kept as the string 7 in alarmIds.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        assertTrue(NotificationClass.alarmIds.contains("7"));

        // Firing the operation and settling must post notification 7 with the title and message
        // given to SetMessage.
        alarm.operation.send();
        Launcher.settle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Coins", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));

        // CancelAll both removes the scheduled alarm and clears every posted notification.
        call(NotificationClass.class, "CancelAll", "{\"callId\":\"c\"}");
        assertTrue(reply("c") != null);
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, shadowOf(manager).size());

        // An alarm set before a fresh AppActivity is set up is gone afterwards, so starting the
        // activity clears pending alarms.
        call(NotificationClass.class, "SetMessage", "{\"id\":8,\"time\":5,\"title\":\"a\",\"message\":\"b\"}");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
