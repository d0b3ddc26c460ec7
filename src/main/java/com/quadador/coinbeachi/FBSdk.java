/*
 * Connects script-side login and user-info calls to YSDK for QQ and WeChat. login and loginWX
 * store the raw argument in userParam and its parsed map in qqLoginparamDic, then start the login
 * through YSDKServer. On success, qqLoginSuccess or wxLoginSuccess asks YSDK for the user's info;
 * the listener passes the result to sendUserInfo. sendUserInfo parses userParam again, adds the
 * first person's id, name and avatar, and replies through SDKHandleClass.clientCall. getUserInfo
 * and logEvent also reply. The share, friends and query methods only parse their arguments.
 */
package com.quadador.coinbeachi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBSdk {
    private static String TAG  = "FBSdk";
    /**
     * Set from the same argument by both login and loginWX, so it holds the map of whichever login
     * started last.
     */
    public static Map<String, Object> qqLoginparamDic ;
    /**
     * Raw argument of the latest getUserInfo, login or loginWX call. sendUserInfo parses it anew
     * on each callback, so a later call changes where the reply goes.
     */
    public static String userParam;


    public static Activity activity = null;
    static Map<String, Object> friendsParamDic = null;

    public static void init(Activity activity){
        FBSdk.activity = activity;
    }

    public static void sendUserInfo(UserRelationRet newUserInfo) {
        // With no stored argument there is nothing to reply to, so the user info is dropped.
        if(userParam == null)
            return;
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(userParam);

        // Only the first person is used; a null or empty list sends no reply at all.
        if(newUserInfo.persons != null && newUserInfo.persons.size() > 0){
            PersonInfo personInfo = newUserInfo.persons.firstElement();
            paramDic.put("userId", personInfo.openId);
            paramDic.put("name", personInfo.nickName);
            paramDic.put("avatar", personInfo.pictureSmall);
            // country is a fixed value and does not come from the person info.
            paramDic.put("country", "zh|1");
            paramDic.put("fullName", personInfo.nickName);
            SDKHandleClass.clientCall(paramDic);
            Log.d(TAG, "SDKHandleClass: " + "sssss" + paramDic);

        }
    }
    public static String ForceCloseApp(String arg){
        Log.d(TAG, "ForceCloseApp: " + "xxxxx");
        // System.exit ends the process, so the empty-string return is never reached.
        System.exit(0);
        return "";

    }

    public static void getUserInfo(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);

        userParam = arg;

        UserLoginRet userInfo = new UserLoginRet();
        // getLoginRecord fills the passed object with the stored login, if any.
        YSDKApi.getLoginRecord(userInfo);

        Log.d(TAG, arg + "getUserInfo: " + userInfo.toString());

        // Any non-empty open_id returns here without a reply, so the argument is echoed back only
        // when no login is recorded.
        if(!(userInfo.open_id.equals("") || userInfo.open_id.equals(null)))
            return;
        SDKHandleClass.clientCall(paramDic);
    }


    public static void getFriends(String arg){
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        // The parsed argument is kept in friendsParamDic; no reply is sent from here.
        friendsParamDic = paramDic;
    }

    static void addFriend(JSONArray urls, JSONArray ids) {
    }

    public static void logEvent(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        String eventName = (String)paramDic.get("eventName");
        // "parameters" must hold a JSONObject; the key loop below dereferences it, so a missing
        // entry fails there.
        JSONObject params = (JSONObject)paramDic.get("parameters");
        Bundle bParams = new Bundle();
        for (Iterator<String> iter = params.keys(); iter.hasNext(); ) {
            String key = iter.next();
            // optString turns every value, numbers included, into its string form.
            String value = params.optString(key);
            bParams.putString(key, value);
        }

        // The reply carries the parsed argument map as received.
        SDKHandleClass.clientCall(paramDic);
    }

    public static void logout(String arg){
        YSDKServer.clientLogout();

    }
    public static void login(String arg){
        userParam = arg;
        Log.d(TAG, "qq_login: " + arg);
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(userParam);
        qqLoginparamDic = paramDic;
        YSDKServer.qqLogin(userParam);
    }
    public static void qqLoginSuccess(UserLoginRet userInfo) {
        // The user info arrives later through OnRelationNotify, so this method returns before
        // sendUserInfo runs.
        YSDKApi.queryUserInfo(ePlatform.QQ, new UserRelationListener() {
            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                sendUserInfo(userRelationRet);
            }
        });
        Log.d(TAG, "qqLoginSuccess: QQ登录成功");
    }

    public static void wxLoginSuccess(UserLoginRet userInfo) {
        YSDKApi.queryUserInfo(ePlatform.WX, new UserRelationListener() {
            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                sendUserInfo(userRelationRet);
            }
        });
    }



    public static void loginWX(String arg){
        userParam = arg;
        Log.d(TAG, "wx_login: " + arg);
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(userParam);
        qqLoginparamDic = paramDic;
        YSDKServer.wxLogin(arg);
    }




    public static void share(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        String url = (String)paramDic.get("url");
    }
    public static void shareImage(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
    }
    public static void sharePlayers(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        String title = (String)paramDic.get("title");
        String message = (String)paramDic.get("message");
        JSONArray ids = (JSONArray)paramDic.get("ids");
        String data = (String)paramDic.get("data");

        List<String> idsList = new ArrayList<String>();
        // "ids" must be a JSONArray. optString gives an empty string for entries it cannot read.
        for(int i = 0; i < ids.length();i++){
            idsList.add(ids.optString(i));
        }
    }
    public static void shareInvite(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        String title = (String)paramDic.get("title");
        String message = (String)paramDic.get("message");
        String data = (String)paramDic.get("data");
    }
    public static void setUserId(String arg){
    }
    public static void getQuery(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
    }


    public static void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
