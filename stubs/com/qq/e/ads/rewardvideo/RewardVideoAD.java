/*
 * Stand-in for the ad SDK (com.qq.e), an ad service that can't be had here: no ad is fetched or
 * shown, and every answer comes on the main thread.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/**
 * A rewarded video for one position id: a load is good for VALIDITY_MS; an empty id has no ad.
 * Showing it plays it through, so it is always rewarded.
 */
public class RewardVideoAD {
    static final long VALIDITY_MS = 30 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (posId.isEmpty()) {
                listener.onError(new AdError(5004, "no ad for position id"));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALIDITY_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean checkValidity() {
        return !shown && SystemClock.elapsedRealtime() < expireTimestamp;
    }
}
