/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
