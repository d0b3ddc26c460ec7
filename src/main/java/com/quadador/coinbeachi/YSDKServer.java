/*
 * Connects the game client to YSDKApi for QQ or WX login, logout and anti-addiction handling. init
 * must run first: it stores the instance in the static app field that qqLogin and wxLogin use, and
 * it registers callback listeners with the SDK. The static flags isLogining and
 * mAntiAddictExecuteState are shared by all the static methods. They stop a second login or a
 * second anti-addiction dialog from starting while one is pending. Logout clears the login flag,
 * and the dialog's button or type 3 handling clears the dialog flag.
 */
package com.quadador.coinbeachi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadador.coinbeachi.service.SDKClass;
import com.tencent.tmgp.jinbidaheng.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

// 腾讯登录
public class YSDKServer extends SDKClass {

    /**
     * Set by init. The static login entry points dereference it, so init must have run before they
     * are called.
     */
    public static YSDKServer app;

    private static String TAG = "YSDKServer";


    // 防沉迷指令是否正在执行
    public static boolean mAntiAddictExecuteState = false;

    // 记录当前是否再登录中
    public static boolean isLogining = false;

    public static boolean isQueryInfo = false;

    @Override
    public void init(Context context) {
        super.init(context);
        app = this;
        // 设置用户登录状态回调
        YSDKApi.setUserListener(new YSDKCallback());
        // 设置反沉迷回调
        YSDKApi.setAntiAddictListener(new YSDKCallback());
        // 设置崩溃上报回调
        YSDKApi.setBuglyListener(new YSDKCallback());
        Log.d(TAG, "init: YSDKServer");
    }

    // 客户端登录
    public static void qqLogin(String arg) {
        // The arg string is only logged; the method called decides the platform.
        Log.d(TAG, "qqLogin: " + arg);
        app.loginByType(ePlatform.QQ);
    }

    public static void wxLogin(String arg) {
        Log.d(TAG, "wxLogin: " + arg);
        app.loginByType(ePlatform.WX);
    }

    /**
     * Drops the request when a login is already under way. In this class the flag is cleared only
     * by logoutHandler and clientLogout, so a second login has to wait for one of them. The SDK
     * login call itself is posted to the UI thread of the activity that AppUtils reports as
     * current.
     */
    private void loginByType(final ePlatform platform) {
        if (isLogining) return;
        isLogining = true;

        // 在UI线程中发起登录
        AppUtils.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调登录接口
                YSDKApi.login(platform);
            }
        });
    }

    /**
     * SDK callbacks call this from any thread, so the toast is shown on the UI thread.
     */
    public static void showToastTips(final String tips) {
        // Uses whichever activity AppUtils reports as current when the call is made, and the toast
        // is tied to that activity.
        final Activity activity = AppUtils.getCurActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastTips(final String tips, Boolean needToast) {
        // Passing false suppresses the toast, so callers can gate tips with a single flag.
        if (!needToast) {
            return;
        }
        showToastTips(tips);
    }

    private static void changeExecuteState(boolean isExecute) {
        mAntiAddictExecuteState = isExecute;
    }

    /**
     * Acts on an anti-addiction instruction by its type. Types 1 and 2 show a custom dialog with
     * the SDK's title and text, type 3 only reports, and any other type is ignored and not
     * reported. It creates and shows a dialog, so it needs the UI thread.
     */
    public static void executeInstruction(final AntiAddictRet antiAddictRet) {
        final int modal = antiAddictRet.modal; // 该字段标记了弹窗是否为模态窗口，0表示非模态对话框，1表示模态对话框
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                // While this flag is set, a second dialog is not opened; only the cancel button
                // clears it.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    // 开发者自行弹窗
                    AlertDialog.Builder builder = new AlertDialog.Builder(FBSdk.activity);
                    // The dialog cannot be cancelled by back press or an outside touch. The
                    // execution report is sent as soon as the dialog is up, not when it is closed.
                    builder.setCancelable(false);
                    // The dialog is shown first, and then its window content is replaced by the
                    // mydialog layout, so the lookups below find views from that layout.
                    AlertDialog dialog = builder.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.mydialog);
                    ((TextView)dialog.findViewById(R.id.title)).setText(antiAddictRet.title);
                    ((TextView)dialog.findViewById(R.id.text_view)).setText(antiAddictRet.content);
                    ((Button)dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // 模态弹窗关闭后退出游戏
                            if (modal == 1) {
                                // A modal instruction (modal 1) ends the process right after the
                                // dismiss, so the flag reset below runs only for non-modal
                                // dialogs.
                                System.exit(0);
                            }
                            changeExecuteState(false);
                        }
                    });
                    // 上报弹窗执行结果
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    // The flag is set and cleared at once, so type 3 only reports and never blocks
                    // later instructions.
                    changeExecuteState(false);
                    // 上报执行结果
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the same steps as clientLogout: it clears the login guard so a new login can start,
     * ends the anti-addiction session, then logs out.
     */
    public static void logoutHandler(){
        isLogining = false;
        YSDKApi.setAntiAddictGameEnd();
        // 退出登录
        YSDKApi.logout();
    }

    // 客户端退出登录
    public static void clientLogout(){
        isLogining = false;
        YSDKApi.setAntiAddictGameEnd();
        // 退出登录
        YSDKApi.logout();
    }
}
