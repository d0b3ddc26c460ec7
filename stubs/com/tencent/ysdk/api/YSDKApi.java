/*
 * Stand-in for the Tencent game SDK (com.tencent.ysdk: sign-in, share and play-time service),
 * which can't be had here. See YSDKApi.
 */
package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

/**
 * Signs in the account that the run sets in the system properties ysdk.openId, ysdk.nickName and
 * ysdk.picture, answering at once on the caller's thread; with no ysdk.openId set, sign-in answers
 * flag 3100 (not signed in). The play-time and crash-report parts only keep what they are given.
 */
public class YSDKApi {
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static BuglyListener buglyListener;
    private static PersonInfo account;
    private static ePlatform accountPlatform;
    private static boolean gameStarted;
    private static AntiAddictRet reportedInstruction;
    private static long reportedTime;
    private static int activityRequestCode;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        String openId = System.getProperty("ysdk.openId", "");
        if (openId.isEmpty()) {
            ret.flag = 3100;
        } else {
            account = new PersonInfo();
            account.openId = openId;
            account.nickName = System.getProperty("ysdk.nickName");
            account.pictureSmall = System.getProperty("ysdk.picture");
            accountPlatform = platform;
            ret.platform = platform.value;
            ret.open_id = openId;
        }
        // Answers on the caller's thread before login returns, unlike the real SDK, which signs in
        // through the QQ or WeChat app and calls OnLoginNotify later.
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        account = null;
        accountPlatform = null;
    }

    public static int getLoginRecord(UserLoginRet ret) {
        ret.open_id = account == null ? "" : account.openId;
        ret.platform = accountPlatform == null ? 0 : accountPlatform.value;
        return ret.flag;
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserRelationRet ret = new UserRelationRet();
        ret.platform = platform.value;
        if (account == null) {
            ret.flag = 3100;
            ret.msg = "not signed in";
        } else {
            ret.persons.add(account);
        }
        listener.OnRelationNotify(ret);
    }

    public static void setAntiAddictGameStart() {
        gameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        gameStarted = false;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        reportedInstruction = ret;
        reportedTime = time;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is kept; the real SDK passes this result on to a sign-in in
        // progress.
        activityRequestCode = requestCode;
    }
}
