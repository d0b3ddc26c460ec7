/*
 * Main Cocos2d-x activity for the game. onCreate sets up SDKWrapper, SDKHandleClass, payment,
 * sharing, notification and ad helpers, requests storage permission and keeps the screen on.
 * Lifecycle, activity-result, new-intent, configuration and state callbacks are then forwarded to
 * those helpers. onCreate, onResume, onPause and onDestroy skip this helper work when the activity
 * is not the root of its task, so such an instance leaves the static helpers untouched. Handled
 * hardware keys are passed to the Cocos renderer on the GL thread.
 */
package com.quadador.coinbeachi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.quadador.coinbeachi.yzad.ADCenter;
import com.tencent.ysdk.api.YSDKApi;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class AppActivity extends Cocos2dxActivity{
    private static final String TAG = "AppActivity";
    private PaymentClass payment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance returns right after super.onCreate, so payment stays null for it;
        // onDestroy relies on this by using the same check before touching payment.
        if (!this.isTaskRoot()) {
            return;
        }
        // SDKWrapper and SDKHandleClass are set up first, before the helpers that answer script
        // calls through SDKHandleClass.
        SDKWrapper.getInstance().init(this);

        SDKHandleClass.init(this,getApplicationContext());

        payment = new PaymentClass();
        payment.init(this);

        AppUtils.updateActivity(this);

        ShareClass.Init(this);
        NotificationClass.init(this);
        FBSdk.init(this);
        AdmobSdk.init(this);
        ADCenter.init(this);

        RequestStoragePermission();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                StrictMode.VmPolicy.Builder builder =
                        new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            } catch (Exception e) {

            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("jswrapper","onCreate" + (getIntent().toString()));
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    public final static int REQUEST_WRITE_EXTERNAL_STORAGE = 10000;

    public void RequestStoragePermission(){
        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // 如果请求被取消，那么结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "同意权限申请: ");
                } else {
                    // 拒绝权限申请
                    boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!shouldRationale) {
                        Log.e(TAG, "拒绝权限并且勾选了不再提示: ");
                        new AlertDialog.Builder(this).setTitle("权限申请")
                                .setMessage("读写SD卡是必要的权限，如不授予该权限将无法正常游戏哦。请放心，我们保证权限仅用于必要的功能。")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.e(TAG, "跳转到设置界面: ");
                                        startActivity(getAppDetailSettingIntent());
                                    }
                                }).show();
                    } else {
                        Log.e(TAG, "拒绝权限重新申请: ");
                        // Asking again at once means every plain denial reopens the system prompt,
                        // until the user grants it or picks "don't ask again".
                        RequestStoragePermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取应用详情页面Intent
     */
    private Intent getAppDetailSettingIntent() {
        // NEW_TASK lets the settings screen open in its own task. GINGERBREAD is 9 and FROYO is 8,
        // so the two branches cover every SDK level: 9 and up uses the details action with a
        // package URI, and 8 and below uses the legacy settings component.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }



    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for an RGB565 colour buffer (5, 6, 5 bits), no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // SDKWrapper gets the surface view before it is handed back to the Cocos base class.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onResume();
        AdmobSdk.onResume();
        ADCenter.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onPause();
        AdmobSdk.onPause();
        ADCenter.onPause();

    }

    @Override
    protected void onDestroy() {
        // super.onDestroy still runs for a non-root instance, but helper teardown is skipped
        // because onCreate never created payment for it.
        if (!this.isTaskRoot()) {
            super.onDestroy();
            return;
        }

        payment.onDestroy();
        FBSdk.onDestroy();
        AdmobSdk.onDestroy();
        ADCenter.onDestroy();
        // SDKWrapper is shut down after the other helpers and just before the base class is
        // destroyed.
        SDKWrapper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Every handler gets each result, whatever the request code; none of the calls here filter
        // by code.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        ShareClass.onActivityResult(requestCode, resultCode, data);
        FBSdk.onActivityResult(requestCode,resultCode,data);
        Log.d("jswrapper","onActivityResult handled by IABUtil." + requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        SDKHandleClass.onOpenUrl(intent);
        checkThirdParty(intent);
        Log.d("jswrapper","onNewIntent handled.");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back action of finishing the activity does not
        // happen; what back does is left to SDKWrapper.
        SDKWrapper.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // SDKWrapper sees the new configuration before the base class handles it.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SDKWrapper writes into outState before the base class saves its own state.
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }



    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Set by checkThirdParty when a new intent's "packageName" extra starts with "com.facebook";
     * nothing here sets it back to false.
     */
    private boolean fromFB = false;
    private void checkThirdParty(Intent intent) {
        if (intent != null) {
            String packageName = intent.getStringExtra("packageName");
            if (packageName != null && packageName.startsWith("com.facebook")) {
                fromFB = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // For the listed keys, the renderer is fetched on the UI thread and the key code is queued
        // to the GL thread. Returning true stops the system from also acting on the key. All other
        // keys get default handling.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                final Cocos2dxRenderer render = getGLSurfaceView().getCocos2dxRenderer();
                getGLSurfaceView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        render.handleKeyDown(keyCode);
                    }
                });
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // With no break, back runs the SDKWrapper handling first and then the renderer
                // forwarding below.
                onBackPressed();
                // the back key is also forwarded to the renderer

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                final Cocos2dxRenderer render = getGLSurfaceView().getCocos2dxRenderer();
                getGLSurfaceView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        render.handleKeyUp(keyCode);
                    }
                });
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
