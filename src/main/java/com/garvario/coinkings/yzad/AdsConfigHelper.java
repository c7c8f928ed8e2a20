/*
 * Holds ad settings per platform, parsed from one JSON object whose top-level keys are platform
 * names and whose values are objects. init must run before getAdsConfig. readFile can supply that
 * JSON text from the app's assets.
 */
package com.garvario.coinkings.yzad;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garvario.coinkings.yzad.util.GsonFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AdsConfigHelper {

    private static AdsConfigHelper instance;

    private Map<String, JsonObject> platAdsConfig;

    private AdsConfigHelper() {}

    /**
     * Creates the shared instance the first time it is asked for.
     */
    public static AdsConfigHelper getInstance() {
        if (instance == null) {
            instance = new AdsConfigHelper();
        }
        return instance;
    }

    /**
     * Joins the lines with no separators, so line breaks are dropped. On an I/O error it returns
     * whatever was read up to that point, which may be an empty string.
     */
    public static String readFile(String filename, Context context) {
        StringBuilder result = new StringBuilder();
        try (InputStream in = context.getAssets().open(filename);
             BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while((line = br.readLine())!=null){
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public JsonObject getAdsConfig(String plat) {
        return platAdsConfig.get(plat);
    }

    /**
     * Replaces the map on every call. Bad JSON becomes an empty object through parseJson, which
     * leaves the map empty. If any value is not an object, the loop stops there and keeps only the
     * entries added before it.
     */
    public void init(String jsonConfig) {
        platAdsConfig = new HashMap<>();
        try {
            JsonObject adsConfig = GsonFactory.parseJson(jsonConfig);
            for (Map.Entry<String, JsonElement> entry : adsConfig.entrySet()) {
                platAdsConfig.put(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
