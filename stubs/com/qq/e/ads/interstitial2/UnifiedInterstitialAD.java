/*
 * Stand-in for the ad SDK (com.qq.e), an ad service that can't be had here: no ad is fetched or
 * shown, and every answer comes on the main thread.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * A full-screen interstitial for one position id; an empty id has no ad. It is valid from its
 * load until it is shown, closed or destroyed.
 */
public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean valid;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadFullScreenAD() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad for position id"));
                return;
            }
            valid = true;
            listener.onADReceive();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showFullScreenAD(Activity activity) {
        valid = false;
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void close() {
        valid = false;
    }

    public void destroy() {
        valid = false;
        destroyed = true;
    }
}
