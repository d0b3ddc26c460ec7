/*
 * Keeps ad settings per platform, parsed from one JSON object whose top-level keys are platform
 * names and whose values are objects. readFile can supply that JSON from an asset, and init must
 * run before getAdsConfig because the map is only created in init.
 */
package com.quadador.coinbeachi.yzad;

import android.content.Context;
import android.content.res.AssetManager;

import com.quadador.coinbeachi.yzad.util.GsonFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：广告配置帮助类
 *
 */
public class AdsConfigHelper {
    private static AdsConfigHelper instance;

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static AdsConfigHelper getInstance() {
        if (instance == null)
            instance = new AdsConfigHelper();
        return instance;
    }

    private Map<String, JsonObject> platAdsConfig;

    private AdsConfigHelper() {
    }

    public void init(String json) {
        // Each init replaces the map, dropping earlier platforms; if parsing or a non-object value
        // throws, entries added before the failure remain.
        platAdsConfig = new HashMap<>();
        try {
            JsonObject cfg = GsonFactory.parseJson(json);
            for (Map.Entry<String, JsonElement> plat : cfg.entrySet()) {
                platAdsConfig.put(plat.getKey(), plat.getValue().getAsJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JsonObject getAdsConfig(String plat) {
        // Returns null for a platform missing from the JSON.
        return platAdsConfig.get(plat);
    }

    public static String readFile(String file, Context context) {
        StringBuilder result = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(file)))) {
            String line;
            // readLine drops line breaks and lines are joined with nothing between them, so
            // "{\"a\":" and "1}" become "{\"a\":1}"; on IOException the text read so far, possibly
            // empty, is returned.
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
