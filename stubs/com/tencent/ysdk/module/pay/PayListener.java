/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
