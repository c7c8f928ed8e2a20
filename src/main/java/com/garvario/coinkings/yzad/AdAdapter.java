package com.garvario.coinkings.yzad;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garvario.coinkings.yzad.util.GsonFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the per-platform providers: reads the platform's config ("appId", the id lists "iad",
 * "rad" and "bad", and "reloadInterval" in milliseconds) and hands show results to ADCenter.
 */
public abstract class AdAdapter implements IADProvider {
    static final int DEFAULT_RELOAD_INTERVAL = 30000;

    protected final String plat;
    protected final String appId;
    private final JsonObject config;
    private final Map<String, Integer> nextIndex = new HashMap<>();

    public AdAdapter(String plat) {
        this.plat = plat;
        config = AdsConfigHelper.getInstance().getAdsConfig(plat);
        appId = GsonFactory.getString(config, "appId");
    }

    protected String getNextIadId(boolean forceload) {
        return getNextId("iad", forceload);
    }

    protected String getNextRadId(boolean forceload) {
        return getNextId("rad", forceload);
    }

    protected String getNextBadId(boolean forceload) {
        return getNextId("bad", forceload);
    }

    /**
     * The ids of one kind in turn: forceload starts again at the first. Null when the list is
     * empty or used up.
     */
    private String getNextId(String kind, boolean forceload) {
        JsonArray ids = config.getAsJsonArray(kind);
        int index = forceload ? 0 : nextIndex.getOrDefault(kind, 0);
        if (ids == null || index >= ids.size()) {
            return null;
        }
        nextIndex.put(kind, index + 1);
        return ids.get(index).getAsString();
    }

    protected long getReloadInterval() {
        return GsonFactory.getInt(config, "reloadInterval", DEFAULT_RELOAD_INTERVAL);
    }

    protected void sendShowIADResult(boolean success) {
        ADCenter.getIns().onShowIADResult(success);
    }

    protected void sendShowRADResult(boolean success) {
        ADCenter.getIns().onShowRADResult(success);
    }
}
