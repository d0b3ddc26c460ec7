/*
 * Bridges the Cocos2d-x JavaScript layer and Android. Calls from script pass a JSON string,
 * getAttachParamDic turns it into a map, the handler adds fields, and clientCall serializes the
 * map and evaluates nativeClientCall(...) on the GL thread as the reply. The static context and
 * activity set by init are needed by most handlers. Handlers cover device ids, opening the store
 * page, event logging, user id and reading a deep-link query from a saved preference, the launch
 * intent or the clipboard.
 */
package com.quadador.coinbeachi;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHandleClass {
    public static Context context;
    public static Activity activity;
    /**
     * Cached after the first lookup, so getDeviceId returns the same value for the rest of the
     * process.
     */
    public static String androidId;
    
    
    
    
    public static void init(Activity app, Context context) {
        SDKHandleClass.context = context;
        SDKHandleClass.activity = app;
        
        getDeviceId();
    }
    
    /**
     * Set to true by logEvent with eventName "agreeApp"; nothing here resets it.
     */
    public static boolean isAgree = false;
    
    /**
     * Reads ANDROID_ID on the first call; if that is null it stores "DeviceIdRandom" plus a random
     * double, which stays fixed for the process but differs on each run.
     */
    public static String getDeviceId(){
        if(androidId == null) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if(androidId == null) {
            androidId = "DeviceIdRandom" + new Random().nextDouble();
        }

        Log.d("SDKHandleClass", "getDeviceId: "+androidId);
        return androidId;
    }
    
    /**
     * On API 29+ it returns ANDROID_ID. Earlier it returns "" on API 23+ without READ_PHONE_STATE,
     * otherwise getImei on API 26+ or getDeviceId below that, falling back to ANDROID_ID when
     * getDeviceId is null.
     */
    public static String getIMEIDeviceId(Context context) {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (telephony.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephony.getImei();
                } else {
                    deviceId = telephony.getDeviceId();
                }
                
                
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        
        Log.d("deviceId", deviceId);
        
        return deviceId;
    }



    
    
    /**
     * Copies only the top-level keys, so nested objects stay JSONObject values, which logEvent
     * relies on for "parameters". Malformed JSON yields an empty map rather than null.
     */
    public static Map<String, Object> getAttachParamDic(String paramString) {
        Map<String, Object> retDictionary = new HashMap<>();
        
        JSONObject dic;
        try {
            dic = new JSONObject(paramString);
            Iterator<String> iter = dic.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = dic.get(key);
                
                retDictionary.put(key, value);
                
            }
            
            
        } catch (JSONException e) {
        }
        
        
        return retDictionary;
    }
    
    
    public static void getAppStoreUserInfo(String param){
        Log.d("SDKHandleClass", "getAppStoreUserInfo: "+param);
        Map<String, Object> attachParamDic = getAttachParamDic(param);
        
        attachParamDic.put("platform", "1");
    
        clientCall(attachParamDic);
        
    }
    
    
    
    public static String getAttachParamString(Map<String, Object> param) {
        JSONObject json = new JSONObject(param);
    
        return json.toString();
    }

    /**
     * Every reply goes through here. The script receives the JSON as a string argument, so the
     * callId and other fields from the original request come back unchanged unless the handler
     * altered them.
     */
    public static void clientCall(Map<String, Object> param) {
        String paramString = getAttachParamString(param);
        // Escape backslashes and quotes so the JSON fits in a JS string literal
        paramString = paramString.replaceAll("\\\\", "\\\\\\\\");
        // Backslashes are doubled before quotes are escaped; in the other order the backslashes
        // added for quotes would be doubled too and the literal would break.
        paramString = paramString.replaceAll("\"", "\\\\\"");
        
        // For example, the map {"k":1} produces nativeClientCall("{\"k\":1}");.
        String script = "nativeClientCall(\"" + paramString + "\");";
        Log.d("SDKHandleClass", "clientCall: " + script);
        
    
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        };
        
        // Queued to the Cocos2d-x GL thread, so the reply runs after the caller returns, whichever
        // thread the caller is on.
        Cocos2dxHelper.runOnGLThread(runnable);
    }
    
    /**
     * Builds a synchronous return value instead of a callback: "0.0.2" becomes {"value":"0.0.2"}.
     */
    public static String clientCallDirect(Object param){
        JSONObject retJSON = new JSONObject();
        
        try {
            retJSON.put("value", param);
        } catch (JSONException e) {
        }

    
        return retJSON.toString();
    }
    
    
    public static void GetDeviceId(String param){
        Map<String, Object> paramDic = getAttachParamDic(param);
        
        String deviceId = getDeviceId();
        paramDic.put("deviceId", deviceId);
        

        clientCall(paramDic);
    }
    
    /**
     * Tries the Play Store app's activity explicitly, falls back to the web page when that
     * activity is missing, and opens nothing if both fail. The reply is sent in every case.
     */
    public static void OpenComment(String param){
        Map<String, Object> paramDic = getAttachParamDic(param);
    
    
    
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        marketIntent.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            try {
                Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id="
                        + context.getPackageName());
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException r){
    
            }
        }
        
        
        
        
        clientCall(paramDic);
    }
    
    
    public static void LaunchMarket(String param){
        OpenComment(param);
    }
    
    
    /**
     * Needs a string "eventName"; without it the equals call throws. "ForceCloseApp" exits the
     * process and "agreeApp" sets isAgree, both without replying. Other events copy "parameters"
     * as strings and then echo the message; a missing or non-object "parameters" throws, since
     * only JSONException is caught.
     */
    public static void logEvent(String param) {
        Map<String, Object> paramDic = getAttachParamDic(param);
        
        String event = (String)paramDic.get("eventName");
        
        if(event.equals("ForceCloseApp")){
            System.exit(0);
            return;
    
        }
        
        if(event.equals("agreeApp")){
            SDKHandleClass.isAgree = true;
            return;
        
        }
        
        
    
        JSONObject parameters = null;
        
        Map<String, String> parameterDic = new HashMap<String, String>();
        Bundle params = new Bundle();
        try {
            parameters = (JSONObject) paramDic.get("parameters");
    
            
            Iterator<String> iter = parameters.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                parameterDic.put(key, parameters.getString(key));
                params.putString(key, parameters.getString(key));
            }
    
            
        } catch (JSONException e) {
        }
        
        
        
        
        
        clientCall(paramDic);
    }
    
  
    
    /**
     * Passes "userId" to FBSdk.setUserId, then echoes the message back.
     */
    public static void setUserId(String param){
        Map<String, Object> paramDic = getAttachParamDic(param);
        
        String userId = (String)paramDic.get("userId");
        
        FBSdk.setUserId(userId);
        
        clientCall(paramDic);
    }
    
    
    /**
     * Looks for a query link in order: the saved "openUrl" preference, the launch intent's data,
     * then the clipboard's HTML. Each path replies exactly once. Because nothing here clears the
     * preference, once a link is saved every later call returns it.
     */
    public static void getQuery(String param){
        
        final Map<String, Object> paramDic = getAttachParamDic(param);
        
        String query = activity.getPreferences(Context.MODE_PRIVATE).getString("openUrl", "");
        
        if(query!=null && query.length()>0){
            Log.d("jswrapper", "openurl: "+query);
        
            paramDic.put("queryUrl", query);
        
            clientCall(paramDic);
        
            return;
        }
        
        
        Intent intent = activity.getIntent();
        String openAppURL = intent.getDataString();
        if(openAppURL!=null && openAppURL.indexOf("coinbeach://query") > -1) {
            paramDic.put("queryUrl", openAppURL);
            clientCall(paramDic);
    
    
            activity.getPreferences(Context.MODE_PRIVATE).edit().putString("openUrl", openAppURL).apply();
            return;
        }
        
        
        // The clipboard is read on the UI thread, so this reply arrives after getQuery has
        // returned; paramDic is final so the runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard!=null && clipboard.hasPrimaryClip()) {
                    ClipData primary = clipboard.getPrimaryClip();
                    ClipData.Item clip = primary.getItemAt(0);
            
                    String html = clip.getHtmlText();
            
                    if(html==null)html="";
                    String[] tokens = html.split("\"");
                    if(tokens.length >= 2) {
                        String current = tokens[1].trim();
                        if(current.startsWith("coinbeach://query=")){
                
                            paramDic.put("queryUrl", current);
                            clientCall(paramDic);
                    
                    
                            activity.getPreferences(Context.MODE_PRIVATE).edit().putString("openUrl", current).apply();
                    
                            // Replacing the clip with empty text keeps the same link from being
                            // picked up again on a later call.
                            clipboard.setPrimaryClip(ClipData.newPlainText("",""));
                            return;
                            
                        }
                    }
                }
                // Reached when no link was found, so the reply carries no "queryUrl".
                clientCall(paramDic);
    
            }
        });
        
        
    
    }
    
    /**
     * Handles links that arrive with a new intent; the callId "SDKHandleClassgetQuery" lets the
     * script treat this as a getQuery reply. Saving the link makes later getQuery calls return it.
     */
    public static void onOpenUrl(Intent intent){
        if(intent == null) return;
        String openAppURL = intent.getDataString();
        
        
        if(openAppURL!=null && openAppURL.indexOf("coinbeach://query=") > -1) {
    
            Map<String, Object> paramDic = new HashMap<>();
            paramDic.put("callId", "SDKHandleClassgetQuery");
            
            paramDic.put("queryUrl", openAppURL);
            clientCall(paramDic);
    
    
            activity.getPreferences(Context.MODE_PRIVATE).edit().putString("openUrl", openAppURL).apply();
        }
        
    }
    
    public static String GetVersion(String param){
        Log.d("GetVersion", "GetVersion: "+param);
        return clientCallDirect("0.0.2");
    }
    
    /**
     * System.exit does not return normally, so the empty string is not delivered to the caller.
     */
    public static String ForceCloseApp(String param){
        System.exit(0);
        
        return "";
    }
    
    
    /**
     * Only echoes the message back; stopRecording below does the same.
     */
    public static void startRecording(String msg){
        Map<String, Object> paramDic = getAttachParamDic(msg);
        
        clientCall(paramDic);
    }

    public static void stopRecording(String msg){
        Map<String, Object> paramDic = getAttachParamDic(msg);
    
        clientCall(paramDic);
    }
    
    
    
    
}
