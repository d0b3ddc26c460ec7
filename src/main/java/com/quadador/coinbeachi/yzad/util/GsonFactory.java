package com.quadador.coinbeachi.yzad.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonFactory {
    public static JsonObject parseJson(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * null where the key is absent or null.
     */
    public static String getString(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return (value == null || value.isJsonNull()) ? null : value.getAsString();
    }

    /**
     * defValue where the key is absent or null.
     */
    public static int getInt(JsonObject obj, String key, int defValue) {
        JsonElement value = obj.get(key);
        return (value == null || value.isJsonNull()) ? defValue : value.getAsInt();
    }
}
