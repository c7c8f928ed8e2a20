package com.garvario.coinkings;

import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Message format between the script layer and Java: every request is a JSON object's text, and
 * every reply is the request's map, with result keys added, handed back to the script engine.
 */
public class SDKHandleClass {

    /**
     * Values stay as org.json gives them (String, JSONObject, JSONArray, numbers). Empty text, or
     * text that is not an object, gives an empty map.
     */
    public static Map<String, Object> getAttachParamDic(String paramString) {
        Map<String, Object> paramDic = new HashMap<>();
        try {
            JSONObject json = new JSONObject(paramString);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                paramDic.put(key, json.get(key));
            }
        } catch (Exception e) {
            // not an object: nothing to decode
        }
        return paramDic;
    }

    /**
     * The map's JSON text; nested maps and lists become objects and arrays.
     */
    public static String getAttachParamString(Map<String, Object> paramDic) {
        return new JSONObject(paramDic).toString();
    }

    /**
     * Hands the reply to the script-side handler through the engine's Java-to-script bridge.
     */
    public static void clientCall(Map<String, Object> paramDic) {
        Cocos2dxJavascriptJavaBridge.evalString("SDKHandleClass.onClientCall(" + getAttachParamString(paramDic) + ")");
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(FBSdk.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
