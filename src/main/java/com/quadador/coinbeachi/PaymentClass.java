/*
 * Holds billing entry points for the script bridge, reached through the static instance that init
 * sets. Only GetOnlineList and callReorder send a reply through SDKHandleClass.clientCall: the
 * first reports an empty product list, the second replays the last purchase saved in the
 * activity's preferences. The remaining methods return fixed values or have empty bodies, so the
 * response code stays at BILLING_MANAGER_NOT_INITIALIZED and areSubscriptionsSupported reports
 * false.
 */
package com.quadador.coinbeachi;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PaymentClass{
    /**
     * Static methods such as callReorder reach the activity through this field, so they fail with
     * a NullPointerException if init has not run.
     */
    public static PaymentClass instance;
    private AppActivity mActivity;
    private Set<String> mTokensToBeConsumed;
    private boolean mIsServiceConnected;
    /**
     * Nothing in this class assigns it, so getBillingClientResponseCode returns -1.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    private static final String TAG = "CoinBeachPurchase";
    
    public Context getContext() {
        return mActivity;
    }
    static void complain(String message) {
        Log.e(TAG, "**** Pay Error: " + message);
    }
    
    
    
    
    
    
    
    
    
    public void init(AppActivity appActivity) {
        instance = this;
        
        Log.d(TAG, "Creating Billing client.");
        mActivity = appActivity;
    }
    
    public void onDestroy() {
        Log.d(TAG, "Destroying the manager.");
    }
    
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }
    
    private void executeServiceRequest(Runnable runnable) {
    }
    
    /**
     * The script side receives its own message back with "products" set to an empty JSON object,
     * i.e. no products.
     */
    public static void GetOnlineList(String msg){
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(msg);
        
        paramDic.put("products", new JSONObject());
        
        SDKHandleClass.clientCall(paramDic);
    }
    
    public void startServiceConnection(Runnable executeOnSuccess) {
    
    }
    
    public boolean areSubscriptionsSupported() {


        return false;
    }
    
    
    /**
     * Reads the five PayMentLast* values from the activity's private preferences, defaulting to
     * "". With no stored product id it returns without replying, so the caller gets no answer;
     * otherwise it reports success with code 0. paramDic is never null, since getAttachParamDic
     * always returns a new map.
     */
    public static void callReorder(String msg){
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(msg);
        
        String productId = instance.mActivity.getPreferences(Context.MODE_PRIVATE).getString("PayMentLastProductId", "");
        String OrderId = instance.mActivity.getPreferences(Context.MODE_PRIVATE).getString("PayMentLastOrderId", "");
        String PurchaseData = instance.mActivity.getPreferences(Context.MODE_PRIVATE).getString("PayMentLastPurchaseData", "");
        String DataSignature = instance.mActivity.getPreferences(Context.MODE_PRIVATE).getString("PayMentLastDataSignature", "");
        String Token = instance.mActivity.getPreferences(Context.MODE_PRIVATE).getString("PayMentLastToken", "");
        
        if (productId == null || productId.isEmpty()) return;
        if (paramDic == null) return;
        
        paramDic.put("success", true);
        paramDic.put("productId", productId);
        paramDic.put("OrderId", OrderId);
        paramDic.put("PurchaseData", PurchaseData);
        paramDic.put("DataSignature", DataSignature);
        paramDic.put("Token", Token);

        paramDic.put("code", 0);
        paramDic.put("msg", "success");
        
        SDKHandleClass.clientCall(paramDic);
        
    }
    
    /**
     * Parses the message and returns without sending any reply.
     */
    public static void callRestore(String msg){
        Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(msg);
        if (paramDic == null) return;
        
        
    
    }
    
    public void initiatePurchaseFlow(final String productId) {
    
    }
    
    
    public static void callPay(String msg){
        
        
    
    }
    
    
    
    public static void callProductPayOver(String msg){
        
        
    }
    
    
    
    
}
