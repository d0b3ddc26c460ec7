/*
 * Base class for one ad provider. It loads that provider's settings from the shared ads config,
 * holds pools of interstitial, rewarded and banner ad ids with a price for each, and hands the ids
 * out in rotation. The constructor reads the config at once, so AdsConfigHelper must already be
 * initialized. A missing entry leaves plat null, which ADCenter uses to drop the provider.
 * ADCenter ranks providers by the price of the id each pool last handed out, and subclasses report
 * show results back through the send methods.
 */
package com.quadador.coinbeachi.yzad;

import com.quadador.coinbeachi.yzad.util.GsonFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdAdapter implements IADProvider {

    protected String TAG = getClass().getSimpleName();

    /**
     * Null when the config has no entry for this name.
     */
    protected String plat;

    protected String appId = "";

    protected int reloadInterval = 1000;

    protected int order = 10;

    /**
     * Rotation counters. They only grow and are reduced modulo the pool size when read.
     */
    protected int iadCurrentIndex = 0;
    protected int radCurrentIndex = 0;
    protected int badCurrentIndex = 0;

    protected List<String> iadIds = new ArrayList<>();
    protected List<String> radIds = new ArrayList<>();
    protected List<String> badIds = new ArrayList<>();

    /**
     * Price for each ad id, shared by all three pools; an id listed more than once keeps the price
     * read last.
     */
    protected Map<String, Integer> adPriceMap = new HashMap<>();

    protected List<String> paramList = new ArrayList<>();

    protected AdAdapter(String plat) {
        this.plat = plat;
        initConfig();
    }

    @Override
    public boolean containAD(String param) {
        // Exact, case-sensitive match of the placement name against plat.
        return plat.equals(param);
    }

    protected void initConfig() {
        // 根据平台名在json配置中找到配置的对象
        if(plat == null){
            return;
        }
        JsonObject configObj = AdsConfigHelper.getInstance().getAdsConfig(plat);
        // 没找到配置则将平台置空
        if (configObj == null) {
            plat = null;
            return;
        }
        if (configObj.has("appId")) {
            this.appId = GsonFactory.getString(configObj, "appId");
        }

        if (configObj.has("param")) {
            JsonArray array = configObj.getAsJsonArray("param");
            if (array.size() > 0) {
                for (JsonElement obj : array) {
                    // JsonElement.toString gives JSON text, so string entries keep their quotes.
                    this.paramList.add(obj.toString());
                }
            }
        }

        // Missing keys fall back to an order of 10 and a reload interval of 1000.
        this.order = GsonFactory.getInt(configObj, "order", 10);
        this.reloadInterval = GsonFactory.getInt(configObj, "reload_interval", 1000);
        //读取配置初始化广告id池、广告对应价格
        fillAdIds(configObj, "iads", iadIds);
        fillAdIds(configObj, "rads", radIds);
        fillAdIds(configObj, "bads", badIds);
    }

    /**
     * A missing key or an empty array leaves the pool empty. Each element must be an object,
     * entries without an id are skipped, and a missing price counts as 0.
     */
    private void fillAdIds(JsonObject configObj, String key, List<String> list) {
        list.clear();
        JsonArray array = configObj.getAsJsonArray(key);
        if (array != null && array.size() > 0) {
            for (JsonElement obj : array) {
                JsonObject objectParam = obj.getAsJsonObject();
                String adId = GsonFactory.getString(objectParam, "id");
                int price = GsonFactory.getInt(objectParam, "price", 0);
                if (adId != null) {
                    list.add(adId);
                    this.adPriceMap.put(adId, price);
                }
            }
        }
    }

    public int getOrder() {
        return order;
    }

    protected String getNextIadId(boolean isReset) {
        if (iadIds.size() == 0) {
            return null;
        }

        if (isReset) {
            iadCurrentIndex = 0;
        }

        // Round robin: with three ids, successive calls return ids 0, 1, 2, 0. isReset starts
        // again from id 0.
        return iadIds.get((iadCurrentIndex++) % iadIds.size());
    }

    protected String getNextRadId(boolean isReset) {
        if (radIds.size() == 0) {
            return null;
        }

        if (isReset) {
            radCurrentIndex = 0;
        }

        return radIds.get((radCurrentIndex++) % radIds.size());
    }

    protected String getNextBadId(boolean isReset) {
        if (badIds.size() == 0) {
            return null;
        }

        if (isReset) {
            badCurrentIndex = 0;
        }

        return badIds.get((badCurrentIndex++) % badIds.size());
    }

    protected List<String> getIadIds() {
        return iadIds;
    }

    protected List<String> getRadIds() {
        return radIds;
    }

    protected List<String> getBadIds() {
        return badIds;
    }
    /**
     * Returns the 1-based position of the id last handed out, or -1 for an empty pool. With three
     * ids, counter 0 gives 3 (the last id, before any call), counter 1 gives 1, and counter 4
     * gives 1.
     */
    public int getIadIdx() {
        if (iadIds.size() == 0) {
            return -1;
        }
        int realIndex = (iadCurrentIndex % iadIds.size());
        return (realIndex == 0) ? iadIds.size() : realIndex;
    }

    public int getRadIdx() {
        if (radIds.size() == 0) {
            return -1;
        }
        int realIndex = (radCurrentIndex % radIds.size());
        return (realIndex == 0) ? radIds.size() : realIndex;
    }

    public int getBadIdx() {
        if (badIds.size() == 0) {
            return -1;
        }
        int realIndex = (badCurrentIndex % badIds.size());
        return (realIndex == 0) ? badIds.size() : realIndex;
    }

    public int getPrice(String adId) {
        Integer price = adPriceMap.get(adId);
        // Unknown or null ids are priced at 0.
        if (price == null) {
            return 0;
        }
        return price;
    }

    public int getIadPrice() {
        int index = getIadIdx();
        if (index == -1) {
            return -1;
        }
        // Converts the 1-based index back to 0-based to price the id last handed out; an empty
        // pool gives -1, which ranks below any configured price.
        return getPrice(getIadIds().get(index - 1));
    }

    public int getRadPrice() {
        int index = getRadIdx();
        if (index == -1) {
            return -1;
        }
        return getPrice(getRadIds().get(index - 1));
    }

    public int getBadPrice() {
        int index = getBadIdx();
        if (index == -1) {
            return -1;
        }
        return getPrice(getBadIds().get(index - 1));
    }

    public String getAdInfo(String adId) {
        if (adId == null) {
            return null;
        }
        return adId + ":" + getPrice(adId);
    }

    public int getReloadInterval() {
        return reloadInterval;
    }

    public int getErrorReloadInterval() {
        // Fixed at 60000, unaffected by the config.
        return 60 * 1000;
    }

    protected void sendShowIADResult(boolean success) {
        // Completes ADCenter's pending callback for the show this adapter started.
        ADCenter.getIns().sendShowIADResult(success);
    }

    public void sendShowRADResult(boolean success) {
        ADCenter.getIns().sendShowRADResult(success);
    }

}
