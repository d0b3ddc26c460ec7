/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack {
    void onSuccess(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
