/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int ret;
    public int platform;
    public String open_id = "";
    private int loginType;

    public int getLoginType() {
        return loginType;
    }
}
