/*
 * Chooses and plays rewarded video and interstitial ads from a list of providers built from a JSON
 * config, and reports outcomes to the client through SDKHandleClass. The static entry points parse
 * the client's attach string and call into a lazily created singleton. init must supply the
 * activity before initAd runs, because setup, banner handling, the device id lookup and the
 * lifecycle calls all use it. A show request ranks the ready providers by current ad price and
 * starts the first one that accepts. It then keeps a one-shot callback that fires when that
 * provider later calls sendShowIADResult or sendShowRADResult.
 */
package com.quadador.coinbeachi.yzad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.quadador.coinbeachi.SDKHandleClass;
import com.quadador.coinbeachi.yzad.core.ICallBack;
import com.quadador.coinbeachi.yzad.core.Promise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ADCenter {

    private static final String TAG = "Ads";

    /**
     * Created lazily by getIns; it owns the only provider list.
     */
    private static ADCenter ins;

    public static Activity activity;

    /**
     * Name of the provider whose banner is on screen, or null. Only one banner is added until
     * setup resets this.
     */
    private static AtomicReference<String> bannerPlat = new AtomicReference<>();

    private List<AdAdapter> providers = new ArrayList<>();

    /**
     * One-shot callbacks stored by showIAD and showRAD, then run and cleared by the matching send
     * method.
     */
    private ICallBack interstitial_showed_callback;

    private ICallBack rewardview_showed_callback;

    /**
     * Orders providers by interstitial price, highest first, and on equal price by lower order
     * first. For example, prices 50 and 30 give 30 - 50 = -20, so the provider priced 50 sorts
     * first. Equal prices with orders 1 and 5 give -4, so order 1 comes first.
     */
    private Comparator<AdAdapter> iadComparator = new Comparator<AdAdapter>() {
        @Override
        public int compare(AdAdapter o1, AdAdapter o2) {
            int priceCompare = o2.getIadPrice() - o1.getIadPrice();
            if (priceCompare == 0) {
                return o1.order - o2.order;
            } else {
                return priceCompare;
            }
        }
    };

    /**
     * Same ranking as iadComparator, but by rewarded video price.
     */
    private Comparator<AdAdapter> radComparator = new Comparator<AdAdapter>() {
        @Override
        public int compare(AdAdapter o1, AdAdapter o2) {
            int priceCompare = o2.getRadPrice() - o1.getRadPrice();
            if (priceCompare == 0) {
                return o1.order - o2.order;
            } else {
                return priceCompare;
            }
        }
    };

    private ADCenter() {
    }

    public static void init(Activity activity) {
        ADCenter.activity = activity;
    }

    /**
     * Rebuilds the provider list from configJson. It destroys the existing providers, creates new
     * ones, sets each up with the activity, then drops those whose plat is null because the config
     * had no entry for them. The promise is resolved with true, or with false on any exception, in
     * which case the list may be left partly built.
     */
    public boolean setup(String configJson, Promise promise) {
        bannerPlat.set(null);
        try {
            if (providers.size() > 0) {
                // destroy old providers
                for (final IADProvider provider : providers) {
                    provider.onDestroy(activity);
                }
                providers.clear();
            }
            initPlats(configJson);

            for (Iterator<AdAdapter> iterator = providers.iterator(); iterator.hasNext(); ) {
                final AdAdapter adapter = iterator.next();
                adapter.setup(activity);
                // Removal goes through the iterator, so the list can shrink during the loop;
                // providers without config are still set up before they are removed.
                if (adapter.plat == null) {
                    iterator.remove();
                }
            }
            if (promise != null) {
                promise.resolve(true);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (promise != null) {
                promise.resolve(false);
            }
        }
        return false;
    }

    /**
     * Both log overloads do nothing.
     */
    public void log(String log, Object... params) {
    }

    public void log(String log) {
    }

    public String getName() {
        return "ADCenter";
    }

    /**
     * Each AdUnionProvider constructor reads its own entry from AdsConfigHelper, which is why the
     * helper is initialized first. A name with no config entry ends up with a null plat and is
     * removed in setup.
     */
    public void initPlats(String configJson) {
        // AdsConfigHelper必须最早，后续模块依赖
        AdsConfigHelper.getInstance().init(configJson);

        providers.clear();
        //todo 新增广告后，广告对应的平台id记得添加， 从配置文件中才能读到平台
        providers.add(new AdUnionProvider("huodongsrc")); // 活动视频
        providers.add(new AdUnionProvider("chongwuksrc")); // 宠物视频
        providers.add(new AdUnionProvider("zhuanpanksrc")); // 转盘视频
        providers.add(new AdUnionProvider("shangchengksrc")); // 商城视频
        providers.add(new AdUnionProvider("fanbeiksrc")); // 翻倍视频
    }

    /**
     * Lazy singleton. The static lifecycle calls also go through here, so on a fresh instance they
     * loop over an empty list.
     */
    public static ADCenter getIns() {
        if (ins == null) {
            ins = new ADCenter();
        }

        return ins;
    }

    /**
     * Adds the first loaded banner to the activity and records its provider. Later banners return
     * false and are not added. Returns false while the singleton does not exist yet.
     */
    public static boolean onBannerLoaded(View bannerView, ViewGroup.LayoutParams params, String providerName)

    {
        if (ins == null) return false;

        if (!isBannerSeted()) {

            activity.addContentView(bannerView, params);
            bannerPlat.set(providerName);
            return true;
        }


        return false;
    }

    public static boolean isBannerSeted() {
        return bannerPlat.get() != null;
    }

    /**
     * Runs the pending interstitial callback once and then clears it, so a repeated or late result
     * with no pending show is ignored.
     */
    public void sendShowIADResult(boolean success) {
        if (interstitial_showed_callback != null) {
            interstitial_showed_callback.run(success);
            interstitial_showed_callback = null;
        }
    }

    public void sendShowRADResult(boolean success) {
        if (rewardview_showed_callback != null) {
            rewardview_showed_callback.run(success);
            rewardview_showed_callback = null;
        }
    }

    /**
     * True as soon as any provider has an interstitial ready; the promise gets the same value.
     */
    public boolean hasIAD(Promise promise) {
        for (final IADProvider provider : providers) {
            if (provider.hasIAD()) {
                if (promise != null) {
                    promise.resolve(true);
                }
                return true;
            }
        }
        if (promise != null) {
            promise.resolve(false);
        }
        return false;
    }

    /**
     * Keeps only providers with an interstitial ready, sorts them with iadComparator and tries
     * each in turn. The first whose showIAD returns true gets a callback stored, and the promise
     * is resolved later through sendShowIADResult, not here. If no provider shows, the promise is
     * resolved with false at once.
     */
    public boolean showIAD(Promise promise) {
        List<AdAdapter> providers = new ArrayList<>();
        for (IADProvider provider : this.providers) {
            if (provider.hasIAD()) {
                providers.add((AdAdapter) provider);
            }
        }

        Collections.sort(providers, iadComparator);

        for (AdAdapter _provider : providers) {
            if (_provider.hasIAD()) { //排序后重新确认广告可用
                if (_provider.showIAD()) {
                    // Stored after showIAD returns, so it receives the result the provider sends
                    // afterwards; it replaces any earlier pending callback.
                    interstitial_showed_callback = new ICallBack() {
                        @Override
                        public void run(boolean success) {
                            if (promise != null) {
                                promise.resolve(success);
                            }

                        }
                    };

                    return true;
                }
            }
        }

        if (promise != null) {
            promise.resolve(false);
        }

        return false;
    }

    /**
     * Works like hasIAD but for rewarded video. It ignores placement, so it can return true while
     * showRAD for one placement finds no provider.
     */
    public boolean hasRAD(Promise promise) {
        for (final IADProvider provider : providers) {
            if (provider.hasRAD()) {
                if (promise != null) {
                    promise.resolve(true);
                }

                return true;
            }

        }

        if (promise != null) {
            promise.resolve(false);
        }

        return false;
    }

    /**
     * Keeps providers with a rewarded video ready whose plat equals param; for example,
     * "fanbeiksrc" selects only that provider. The generic key "param" matches none of the plat
     * names set in initPlats, so it falls back to every ready provider. Ranking, retry and the
     * one-shot callback then work as in showIAD.
     */
    public boolean showRAD(Promise promise, String param) {
        List<AdAdapter> providers = new ArrayList<>();
        for (IADProvider provider : this.providers) {
            if (provider.hasRAD() && provider.containAD(param)) {
                providers.add((AdAdapter) provider);
            }
        }
        // 通用视频没有匹配的平台时，使用任意可用平台
        if (providers.size() == 0 && param.equals("param")) {
            for (IADProvider provider : this.providers) {
                if (provider.hasRAD()) {
                    providers.add((AdAdapter) provider);
                }
            }
        }
        Collections.sort(providers, radComparator);

        for (AdAdapter _provider : providers) {
            if (_provider.hasRAD()) { //排序后重新确认广告可用
                if (_provider.showRAD()) {
                    rewardview_showed_callback = new ICallBack() {
                        @Override
                        public void run(boolean success) {
                            if (promise != null) {
                                promise.resolve(success);
                            }
                        }
                    };

                    return true;
                }
            }
        }
        if (promise != null) {
            promise.resolve(false);
        }
        return false;
    }

    /**
     * Always reports false.
     */
    public boolean isDev(Promise promise) {
        if (promise != null) {
            promise.resolve(false);
        }
        return false;
    }

    /**
     * Returns null when there is no telephony service, when READ_PHONE_STATE is not granted, or
     * when the lookup throws. The promise gets the same value.
     */
    public String getDeviceId(Promise promise) {
        String imei = null;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (promise != null) {
            promise.resolve(imei);
        }
        return imei;
    }

    /**
     * Forwards the lifecycle event to each provider with the stored activity; before setup the
     * list is empty and nothing happens.
     */
    public static void onResume() {
        for (IADProvider provider : getIns().providers) {
            provider.onResume(activity);
        }
    }

    public static void onPause() {
        for (IADProvider provider : getIns().providers) {
            provider.onPause(activity);
        }
    }

    public static void onDestroy() {
        for (IADProvider provider : getIns().providers) {
            provider.onDestroy(activity);
        }
    }

    // 注册上下文内容，初始化
    public static void initAd(String attachParam) {
        // configJson from the client drives setup. The same parameter map is then passed back
        // through clientCall, whatever setup returned.
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        String configJson = (String) paramDic.get("configJson");
        Log.d(TAG, "initAd: " + configJson);
        // 初始化SDK
        getIns().setup(configJson, null);
        SDKHandleClass.clientCall(paramDic);
    }

    // 视频是否准备好
    public static String isVideoPrepared(String attachParam) {
        SDKHandleClass.getAttachParamDic(attachParam);
        // Answers synchronously: the hasRAD result goes through clientCallDirect, and the string
        // it returns goes to the client.
        return SDKHandleClass.clientCallDirect(getIns().hasRAD(null));
    }

    // 播放视频
    public static void showVideo(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Uses the generic key "param", so any ready provider may play. The callback writes
        // success into the client's map and sends it back with clientCall. showRAD never calls
        // reject.
        getIns().showRAD(new Promise() {
            @Override
            public void resolve(Object success) {
                // success is the Boolean passed by showRAD's callback, so a failed or unavailable
                // show records false.
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        }, "param");
    }

    // 播放视频
    public static void huodongsrc(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Plays only from the provider named huodongsrc, with no fallback. If that provider is not
        // ready, the client gets success false at once.
        getIns().showRAD(new Promise() {
            @Override
            public void resolve(Object success) {
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        }, "huodongsrc");
    }

    // 播放视频
    public static void chongwuksrc(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Same as huodongsrc, but restricted to the chongwuksrc provider.
        getIns().showRAD(new Promise() {
            @Override
            public void resolve(Object success) {
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        }, "chongwuksrc");
    }

    // 播放视频
    public static void zhuanpanksrc(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Same as huodongsrc, but restricted to the zhuanpanksrc provider.
        getIns().showRAD(new Promise() {
            @Override
            public void resolve(Object success) {
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        }, "zhuanpanksrc");
    }

    // 播放视频
    public static void shangchengksrc(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Same as huodongsrc, but restricted to the shangchengksrc provider.
        getIns().showRAD(new Promise() {
            @Override
            public void resolve(Object success) {
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        }, "shangchengksrc");
    }

    // 播放视频
    public static void fanbeiksrc(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Same as huodongsrc, but restricted to the fanbeiksrc provider.
        getIns().showRAD(new Promise() {
            @Override
            public void resolve(Object success) {
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        }, "fanbeiksrc");
    }


    // 插页广告是否准备好
    public static String isInterstitialPrepared(String attachParam) {
        SDKHandleClass.getAttachParamDic(attachParam);
        // Synchronous readiness check for interstitials, answered the same way as isVideoPrepared.
        return SDKHandleClass.clientCallDirect(getIns().hasIAD(null));
    }

    // 播放插页广告
    public static void showInterstitial(String attachParam) {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(attachParam);
        // Same reply flow as showVideo, but it uses showIAD and the interstitial ranking.
        getIns().showIAD(new Promise() {
            @Override
            public void resolve(Object success) {
                if (success.equals(true)) {
                    paramDic.put("success", true);
                } else {
                    paramDic.put("success", false);
                }
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void reject(String code, String message) {

            }
        });
    }
}
