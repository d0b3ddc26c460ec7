package com.cocos.analytics;

import android.content.Context;

/**
 * The analytics agent. Its caller sets it up once with the app's Context and the address that the
 * records are uploaded to; until then nothing is written or sent.
 */
public class CAAgent {
    private static CAAgent instance;
    private volatile Context context;
    private volatile String uploadUrl;

    public static synchronized CAAgent sharedInstance() {
        if (instance == null) {
            instance = new CAAgent();
        }
        return instance;
    }

    public static void init(Context context, String uploadUrl) {
        CAAgent agent = sharedInstance();
        agent.uploadUrl = uploadUrl;
        agent.context = context;
    }

    public static boolean isInited() {
        return sharedInstance().context != null;
    }

    public Context getContext() {
        return context;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
