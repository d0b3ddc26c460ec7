/*
 * Wraps the ad SDK's interstitial and rewarded-video objects behind AdAdapter for the platform key
 * passed in. setup initializes the SDK once per process, creates the reward ad from getNextRadId
 * and the interstitial from getNextIadId, then starts loading both. Load callbacks set _hasIAD or
 * _hasRAD. Close callbacks report the result through sendShowIADResult or sendShowRADResult, clear
 * the flag and request the next load, so each ad object is reused. SDK load and show calls are
 * posted to MainHandler, and showRAD relies on setup having created mRewardVideoAd first.
 */
package com.quadador.coinbeachi.yzad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.quadador.coinbeachi.YSDKServer;
import com.quadador.coinbeachi.yzad.core.MainHandler;
import com.quadador.coinbeachi.yzad.util.Logger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Adapter that loads and shows one interstitial and one rewarded video through the ad SDK for the
 * platform given to the constructor. _hasIAD and _hasRAD record whether a loaded ad is ready to
 * show.
 */
public class AdUnionProvider extends AdAdapter {
    private static final String TAG = "Union";
    /**
     * Created at most once, in setup when still null, and reused for every later load and show.
     */
    private RewardVideoAD mRewardVideoAd = null;
    /**
     * Rebuilt by initIAD, which closes and destroys any previous instance first, and released in
     * onDestroy.
     */
    private UnifiedInterstitialAD iad = null;

    public AdUnionProvider(String plat) {
        super(plat);
    }


    /**
     * Set true by onADReceive or onVideoReady and cleared when the ad closes; setupIAD skips
     * loading while it is true.
     */
    boolean _hasIAD = false;
    /**
     * Set by onADLoad and cleared on close or error; setupRAD skips loading while it is true.
     */
    private boolean _hasRAD = false;
    /**
     * Set by onReward during a show and read by onADClose, so the reported result is true only if
     * the reward fired before the ad closed.
     */
    private boolean radRewarded = false;

    @Override
    public boolean hasIAD() {
        return _hasIAD;
    }

    @Override
    public boolean hasRAD() {
        return _hasRAD;
    }


    @Override
    public boolean showIAD() {
        // Asks the SDK whether the ad is still valid instead of trusting _hasIAD, so a loaded ad
        // that is no longer valid is refused with a toast.
        boolean hasIad = iad != null && iad.isValid();
        if (!hasIad) {
            YSDKServer.showToastTips("没有插页广告播放");
            return false;
        }
        // The show is queued on the main handler, so true means "queued", not "displayed"; the
        // real outcome arrives through the close callbacks.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                iad.showFullScreenAD(ADCenter.activity);
            }
        });


        return true;

    }

    @Override
    public boolean showRAD() {
        mRewardVideoAd.checkValidity();
        // Only show if not yet shown and at least one second before expiry
        if (mRewardVideoAd.hasShown() || SystemClock.elapsedRealtime() >= mRewardVideoAd.getExpireTimestamp() - 1000) {
            // Refused without a toast, unlike showIAD; with an expiry timestamp of 60000 ms, any
            // call at elapsed time 59000 or later returns false.
            return false;
        } else {
            Logger.d(TAG, "showRad");
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.showAD();
                }
            });

            return true;
        }
    }


    /**
     * The activity from setup, used to initialize the SDK and to build both ad objects.
     */
    Activity context;

    @Override
    public void setup(Activity activity) {
        // Either early return leaves both ads unbuilt, so later loads do nothing and showIAD
        // returns false.
        if (plat == null) {
            Logger.e(TAG, "plat empty.");
            return;
        }
        if (activity == null) {
            Logger.e(TAG, "activity null.");
            return;
        }

        this.context = activity;

        // initUnionAD is static, so the SDK is initialized once per process even if several
        // providers run setup.
        if (!initUnionAD) {
            GDTAdSdk.init(this.context, appId);
            initUnionAD = true;
        }
        // Unlike the interstitial, the reward ad is not rebuilt on repeated setup calls; only its
        // load is requested again.
        if (mRewardVideoAd == null) {
            String id = getNextRadId(true);
            if (id == null) {
                Logger.e(TAG, "rad empty");
            } else {
                mRewardVideoAd = new RewardVideoAD(this.context, id, listener, true);
            }
        }

        initIAD();


        ADCenter.getIns().isDev(null);

        setupRAD();
    }

    private void initIAD() {
        // Tears down any previous interstitial so each setup starts from one fresh instance
        // carrying the listeners below.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        if (iad == null) {
            String id = getNextIadId(true);
            // For a null or "0.0" id the method returns before setupIAD, leaving iad null so later
            // loads are skipped and showIAD returns false.
            if (id == null || id.equals("0.0")) {
                Logger.e(TAG, "iad empty..");
                return;
            }
            iad = new UnifiedInterstitialAD(this.context, id, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    _hasIAD = true;
                    Log.d(TAG, "onADReceive: 插页广告加载成功");
                    YSDKServer.showToastTips("插页广告加载成功");

                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onNoAD(AdError adError) {

                    // A failed load is retried after getReloadInterval with no retry limit, unlike
                    // the reward ad's failure counter.
                    Logger.e(TAG, "iad load failed:%s %s", adError.getErrorCode(), adError.getErrorMsg());
                    MainHandler.getInstance().postDelayed(()->{
                        setupIAD();
                    }, getReloadInterval());
                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    // Both close paths, here and onVideoPageClose, report a shown result of true
                    // and clear the flag, so the next interstitial loads.
                    sendShowIADResult(true);
                    _hasIAD = false;
                    setupIAD();
                }

                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderFail() {

                }

            });

            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady(long l) {
                    // Either this or onADReceive marks the interstitial ready, whichever the SDK
                    // reports.
                    _hasIAD = true;
                    YSDKServer.showToastTips("插页广告加载成功-onVideoReady");
                    Log.d(TAG, "onVideoReady: 插页广告加载成功-onVideoReady");
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError(AdError adError) {
                    // Reloads after the same delay as onNoAD; setupIAD loads only while _hasIAD is
                    // false.
                    MainHandler.getInstance().postDelayed(()->{
                        setupIAD();
                    }, getReloadInterval());

                }

                @Override
                public void onVideoPageOpen() {


                }

                @Override
                public void onVideoPageClose() {
                    sendShowIADResult(true);
                    _hasIAD = false;
                    setupIAD();

                    Log.d(TAG, "onVideoReady: 插页广告关闭-onVideoPageClose");

                }
            });

        }

        // Starts the first load for the newly built instance.
        setupIAD();
    }

    final void setupIAD() {
        // Keeps a ready, unshown interstitial from being replaced, so onResume does not discard
        // it.
        if (_hasIAD) return;
        _hasIAD = false;
        if (iad == null) return;
        // Exceptions from the SDK load are caught and logged on the main thread, so callers never
        // see them.
        MainHandler.getInstance().post(() -> {
            try {
                iad.loadFullScreenAD();
            } catch (Exception e) {
                Logger.e(TAG, "loadIad Exception...");
                e.printStackTrace();
            }

        });
    }

    private void setupRAD() {
        // Same ready guard as setupIAD; radRewarded is reset here so a reward from an earlier show
        // cannot carry into the next one.
        if (_hasRAD) return;
        _hasRAD = false;
        radRewarded = false;
        if (mRewardVideoAd == null) {
            return;
        }
        MainHandler.getInstance().post(() -> {
            try {
                mRewardVideoAd.loadAD();
            } catch (Exception e) {
                Logger.e(TAG, "loadIad Exception...");
                e.printStackTrace();
            }
        });
    }


    static public boolean initUnionAD = false;


    /**
     * Consecutive reward-load errors; reset to 0 by onADLoad.
     */
    private int loadFailedCount;
    private RewardVideoADListener listener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            _hasRAD = true;
            loadFailedCount = 0;
            YSDKServer.showToastTips("激励视频加载成功:" + plat);
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {

        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward(Map<String, Object> map) {
            radRewarded = true;
            YSDKServer.showToastTips("激励视频观看成功");
        }

        @Override
        public void onADClick() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onADClose() {
            // Closing before onReward fires reports false; the flag is then reset and the next
            // reward ad starts loading.
            sendShowRADResult(radRewarded);
            radRewarded = false;
            _hasRAD = false;
            setupRAD();
        }

        @Override
        public void onError(AdError adError) {
            Log.d(TAG, "onError: xxx"+adError);
            _hasRAD = false;
            // Stop retrying after three consecutive failures
            if (loadFailedCount >= 3){
                return;
            }
            // The count rises after the reload is requested: errors seen at counts 0, 1 and 2 each
            // reload, and the error seen at 3 stops until onResume calls setupRAD again.
            setupRAD();
            loadFailedCount++;
        }
    };

    @Override
    public void onResume(Context context) {
        // Retries both loads when the host resumes; each is skipped if its ad is already ready.
        setupIAD();
        setupRAD();
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy(Context context) {
        // Only the interstitial is released here; the reward ad object is left as is.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
    }
}
