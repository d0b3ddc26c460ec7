package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An analytics event: its name and fields, and the time it was made. b() gives its JSON.
 */
public class c {
    private final String name;
    private final Map<String, Object> fields;
    private final long time = System.currentTimeMillis();

    public c(String name, Map<String, Object> fields) {
        this.name = name;
        this.fields = fields;
    }

    public JSONObject b() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("time", time);
            if (fields != null) {
                json.put("fields", new JSONObject(fields));
            }
        } catch (JSONException e) {
            com.cocos.analytics.c.b.a(e);
        }
        return json;
    }
}
