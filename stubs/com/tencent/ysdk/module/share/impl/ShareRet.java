/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType { IMAGE }

    public ShareType shareType = ShareType.IMAGE;
    public int retCode;
    public String retMsg = "";
    public String extInfo = "";
}
