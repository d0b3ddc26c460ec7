/*
 * Holds one shared list of SDKClass services and forwards each activity callback to every service
 * in list order. init replaces the list with a fresh one holding a single YSDKServer and
 * initializes it with the activity, so a second init drops the earlier services. Calls made before
 * init go over the empty initial list and do nothing.
 */
package com.quadador.coinbeachi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.quadador.coinbeachi.service.SDKClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the app's SDK services and hands every activity call on to each of them. Back is only
 * handed on: it does not finish the activity, and the key still reaches the game.
 */
public class SDKWrapper {
    /**
     * Created lazily by getInstance(), so every caller shares this one wrapper and its list.
     */
    private static SDKWrapper mInstance = null;
    private List<SDKClass> sdkClasses = new ArrayList<>();

    public static SDKWrapper getInstance() {
        if (null == mInstance) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        // A new list each time, rather than appending, keeps a service from being added twice.
        sdkClasses = new ArrayList<>();
        sdkClasses.add(new YSDKServer());
        for (SDKClass sdk : sdkClasses) {
            sdk.init(activity);
        }
    }

    /**
     * The context argument is not used; only the view reaches the services.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        for (SDKClass sdk : sdkClasses) {
            sdk.setGLSurfaceView(view);
        }
    }

    public void onResume() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    /**
     * Every service sees every result, so filtering by requestCode is left to each service.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStop();
        }
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * The same Bundle goes to each service in turn, so keys written by one are visible to the
     * next.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }
}
