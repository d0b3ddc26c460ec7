/*
 * Keeps the game activity and answers ad calls from the script side: each call parses its argument
 * with SDKHandleClass.getAttachParamDic and replies through clientCall. isVideoPrepared answers
 * through clientCallDirect(false) and ignores its argument. The lifecycle hooks, showVideo and
 * preparevideo have empty bodies.
 */
package com.quadador.coinbeachi;

import android.app.Activity;

import java.util.Map;

public class AdmobSdk {
    public static Activity activity;

    static  String videoId = "ca-app-pub-0000000000000000/0000000000";


    static void preparevideo (){
    }

    public static void init(Activity activity) {
        AdmobSdk.activity = activity;
    }

    public static void onDestroy() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void initAd(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        SDKHandleClass.clientCall(paramDic);
    }


    public static void prepareVideo(String arg) {
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(arg);
        // The reply is sent right after preparevideo returns, with the parsed argument unchanged.
        preparevideo();
        SDKHandleClass.clientCall(paramDic);
    }

    public static void showVideo(String arg) {
    }
    public static String isVideoPrepared(String arg) {
        return SDKHandleClass.clientCallDirect(false);
    }

}
