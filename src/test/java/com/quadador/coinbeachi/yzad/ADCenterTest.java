/*
 * Tests of the ad center. initAd reads a JSON config of named slots, each with an app id and lists
 * rads, iads and bads, and builds a provider for each slot it keeps. Checks go through the
 * bridge's prepared and show calls, through toasts and Union-tagged log lines, and through the
 * main looper so that timed retries run.
 */
package com.quadador.coinbeachi.yzad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.quadador.coinbeachi.AppTestBase;
import com.quadador.coinbeachi.yzad.core.Promise;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class ADCenterTest extends AppTestBase {

    /**
     * Builds one slot's config with a fixed app id, a 5000 ms reload_interval, one rad at the
     * given price and one iad priced 10. For example, slot(1, "r1", 30, "i1") gives order 1 with
     * rad r1 at 30. An empty id makes the ad SDK report no ad.
     */
    private static String slot(int order, String rad, int radPrice, String iad) {
        return "{\"appId\":\"app1\",\"order\":" + order + ",\"reload_interval\":5000,\"rads\":[{\"id\":\"" + rad
                + "\",\"price\":" + radPrice + "}],\"iads\":[{\"id\":\"" + iad + "\",\"price\":10}],\"bads\":[]}";
    }

    /**
     * configJson travels as a string inside the request, and the reply is stored under callId
     * init.
     */
    private static void initAd(String config) throws Exception {
        call(ADCenter.class, "initAd", new JSONObject().put("callId", "init").put("configJson", config).toString());
    }

    /**
     * Calls a show method with the given callId and returns the success flag of its reply.
     */
    private boolean shown(String method, String callId) throws Exception {
        call(ADCenter.class, method, "{\"callId\":\"" + callId + "\"}");
        return reply(callId).getBoolean("success");
    }

    @Test
    public void initAdKeepsNamedSlotsAndShowsTheBestPricedVideo() throws Exception {
        // An empty config leaves nothing prepared, so showVideo fails.
        initAd("{}");
        assertEquals("{\"value\":false}", call(ADCenter.class, "isVideoPrepared", "{}"));
        assertEquals("{\"value\":false}", call(ADCenter.class, "isInterstitialPrepared", "{}"));
        assertFalse(shown("showVideo", "none"));

        initAd("{\"huodongsrc\":" + slot(1, "r1", 30, "i1") + ",\"chongwuksrc\":" + slot(2, "r2", 50, "i2")
                + ",\"othersrc\":" + slot(3, "r3", 90, "i3") + "}");
        assertNotNull(reply("init"));
        // Only two of the three slots become providers, and othersrc is not one of them, since the
        // toasts below show both kept names. showVideo picks chongwuksrc because its rad at 50
        // beats huodongsrc at 30. Using a slot name as the method shows that slot, and an
        // unconfigured name fails.
        List<?> providers = org.robolectric.util.ReflectionHelpers.getField(ADCenter.getIns(), "providers");
        assertEquals(2, providers.size());
        assertEquals("{\"value\":true}", call(ADCenter.class, "isVideoPrepared", "{}"));
        assertEquals("{\"value\":true}", call(ADCenter.class, "isInterstitialPrepared", "{}"));
        assertTrue(shown("showVideo", "any"));
        assertEquals("激励视频加载成功:chongwuksrc", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("huodongsrc", "named"));
        assertEquals("激励视频加载成功:huodongsrc", ShadowToast.getTextOfLatestToast());
        assertFalse(shown("fanbeiksrc", "missing"));
    }

    @Test
    public void interstitialLoadsAgainAfterItCloses() throws Exception {
        // After an interstitial is shown and closed, the center loads another, so it is prepared
        // again and a second show succeeds.
        initAd("{\"zhuanpanksrc\":" + slot(1, "r1", 10, "i1") + "}");
        assertTrue(shown("showInterstitial", "first"));
        assertEquals("{\"value\":true}", call(ADCenter.class, "isInterstitialPrepared", "{}"));
        assertTrue(shown("showInterstitial", "second"));
    }

    @Test
    public void aPlatformWithOneKindOfAdLoadsThatKind() throws Exception {
        // Slots with only iads or only rads, and with no order, reload_interval or prices, still
        // load and show the kind they have.
        initAd("{\"huodongsrc\":{\"appId\":\"app1\",\"iads\":[{\"id\":\"i1\"}]},"
                + "\"chongwuksrc\":{\"appId\":\"app1\",\"rads\":[{\"id\":\"r1\"}]}}");
        assertTrue(shown("showInterstitial", "iad"));
        assertTrue(shown("showVideo", "rad"));
    }

    /**
     * Counts log lines under the Union tag whose message starts with the prefix.
     */
    private static int logs(String prefix) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Union")) {
            count += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void failedLoadsRetry() throws Exception {
        // Both ids are empty, so every load fails. Four onError lines appear at once; after the
        // 5000 ms reload_interval one more iad load failure is logged while onError stays at four.
        initAd("{\"shangchengksrc\":" + slot(1, "", 10, "") + "}");
        assertEquals(4, logs("onError"));
        assertEquals(1, logs("iad load failed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, logs("iad load failed"));
        assertEquals(4, logs("onError"));
    }

    @Test
    public void firstBannerOnlyAndDeviceIdNeedsPhoneState() throws Exception {
        initAd("{}");
        View first = new View(activity);
        View second = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(100, 50);
        // Only the first banner is accepted and attached to a parent; a later one is refused and
        // left detached.
        assertTrue(ADCenter.onBannerLoaded(first, params, "huodongsrc"));
        assertFalse(ADCenter.onBannerLoaded(second, params, "chongwuksrc"));
        assertNotNull(first.getParent());
        assertNull(second.getParent());

        // Without READ_PHONE_STATE the promise resolves with null. Once the permission is granted,
        // it resolves with the telephony device id.
        Object[] imei = {"unset"};
        Promise promise = new Promise() {
            @Override public void resolve(Object result) { imei[0] = result; }
            @Override public void reject(String code, String message) { }
        };
        ADCenter.getIns().getDeviceId(promise);
        assertNull(imei[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000001");
        ADCenter.getIns().getDeviceId(promise);
        assertEquals("860000001", imei[0]);
    }

    @Test
    public void readFileJoinsTheAssetsLines() {
        // An asset that can't be opened reads as an empty string.
        assertEquals("{\"huodongsrc\":  {\"appId\": \"app1\"}}", AdsConfigHelper.readFile("ads.json", activity));
        assertEquals("", AdsConfigHelper.readFile("missing.json", activity));
    }
}
