package com.cocos.analytics.a;

import android.content.Context;

import java.util.Collections;

/**
 * The heartbeat event: the app is still running.
 */
public class HeartbeatEvent extends AnalyticsEvent {
    public HeartbeatEvent(Context context) {
        super("heartbeat", Collections.singletonMap("package", context.getPackageName()));
    }
}
