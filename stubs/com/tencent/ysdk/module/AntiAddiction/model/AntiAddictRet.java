/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

/**
 * A play-time instruction: type 1 or 2 asks for a dialog (modal 1: the game ends after it), type 3
 * for none.
 */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title = "";
    public String content = "";
    public String ruleFamily = "";
}
