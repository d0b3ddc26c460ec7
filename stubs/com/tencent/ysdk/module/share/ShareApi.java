/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * Shares an image and answers the registered callback at once: onSuccess, or onError with a
 * nonzero retCode when there is no image.
 */
public class ShareApi {
    private static ShareApi instance;
    private ShareCallBack callBack;

    public static ShareApi getInstance() {
        if (instance == null) {
            instance = new ShareApi();
        }
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public void share(Bitmap bitmap, String title, String desc, String extInfo) {
        ShareRet ret = new ShareRet();
        ret.extInfo = extInfo;
        if (bitmap == null) {
            ret.retCode = -1;
            ret.retMsg = "no image to share";
            callBack.onError(ret);
        } else {
            callBack.onSuccess(ret);
        }
    }
}
