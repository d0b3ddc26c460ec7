/*
 * Reads every waiting record from EventStore and posts them as one JSON array. Once the server
 * answers 200, it deletes up to the highest id it read, so records stored during the request have
 * higher ids and are kept.
 */
package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.AnalyticsLog;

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
final class UploadTask implements Runnable {
    @Override
    public void run() {
        TreeMap<Long, JSONObject> records = EventStore.records();
        // An empty store makes no request.
        if (records.isEmpty()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CAAgent.sharedInstance().getUploadUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each give up after 10 s, which ends in the IOException
            // branch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body holds the records' {type, data} objects in ascending id order.
                out.write(new JSONArray(records.values()).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                EventStore.deleteUpTo(records.lastKey());
                AnalyticsLog.d("uploaded " + records.size() + " records");
            } else {
                // Any status other than 200 deletes nothing, so the same records are sent again on
                // the next run.
                AnalyticsLog.e("upload refused: " + code);
            }
        } catch (IOException e) {
            AnalyticsLog.e(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
