/*
 * Contract each ad provider fulfils: readiness checks and show calls for the IAD and RAD ads,
 * setup with an activity, and lifecycle hooks.
 */
package com.quadador.coinbeachi.yzad;

import android.app.Activity;
import android.content.Context;

/**
 * @desc: 广告接口类
 *
 */
public interface IADProvider {

    boolean hasIAD();

    boolean showIAD();

    /**
     * 显示激励广告
     */
    boolean showRAD();

    /**
     * 是否有激励广告可播放
     */
    boolean hasRAD();

    /**
     * 初始化配置
     */
    void setup(Activity activity);

    /**
     * 是否包含指定广告
     */
    boolean containAD(String adId);


    /**
     * Hooks the host forwards from its activity lifecycle.
     */
    void onResume(Context context);
    void onPause(Context context);
    void onDestroy(Context context);
}
