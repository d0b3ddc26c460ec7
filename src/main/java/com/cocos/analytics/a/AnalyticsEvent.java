package com.cocos.analytics.a;

import com.cocos.analytics.c.AnalyticsLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An analytics event: its name and fields, and the time it was made. toJson() gives its JSON.
 */
public class AnalyticsEvent {
    private final String name;
    private final Map<String, Object> fields;
    private final long time = System.currentTimeMillis();

    public AnalyticsEvent(String name, Map<String, Object> fields) {
        this.name = name;
        this.fields = fields;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("time", time);
            if (fields != null) {
                json.put("fields", new JSONObject(fields));
            }
        } catch (JSONException e) {
            AnalyticsLog.e(e);
        }
        return json;
    }
}
