package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/**
 * The upload: posts the waiting records in one request to CAAgent's upload address and removes
 * them from the store once the server answers 200. On any failure they stay for the next run.
 */
final class d implements Runnable {
    private final AnalyticsLogManager a;

    d(AnalyticsLogManager manager) {
        this.a = manager;
    }

    @Override
    public void run() {
        TreeMap<Long, JSONObject> records = f.d();
        if (records.isEmpty()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CAAgent.sharedInstance().getUploadUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONArray(records.values()).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                f.a(records.lastKey());
                com.cocos.analytics.c.b.c("uploaded " + records.size() + " records");
            } else {
                com.cocos.analytics.c.b.b("upload refused: " + code);
            }
        } catch (IOException e) {
            com.cocos.analytics.c.b.a(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
