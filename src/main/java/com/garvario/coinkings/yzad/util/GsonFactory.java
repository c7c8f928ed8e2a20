/*
 * Static helpers around Gson for building, parsing and reading JSON. Two shared Gson instances
 * give pretty and compact output. The getInt and getString readers accept dotted keys that walk
 * nested objects and return a default when a key is missing or null. parseJson never throws and
 * returns an empty object for null or unparsable text, while parseJsonArray and toBean let Gson
 * exceptions propagate.
 */
package com.garvario.coinkings.yzad.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonFactory {

    /**
     * Pretty-printing instance; toBean and toJson with pretty true use it.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private static Gson gsonCompress = new GsonBuilder().create();

    /**
     * One parser instance, reused by parseJson and parseJsonArray.
     */
    private static JsonParser parser = new JsonParser();
    public static Gson getGson() {
        return gson;
    }

    public static Gson getGsonCompress() {
        return gsonCompress;
    }

    public static Integer getInt(JsonObject json, String key) {
        return getInt(json, key, 0);
    }

    /**
     * @param key  it can be split with ".".
     */
    public static Integer getInt(JsonObject json, String key, Integer dft) {
        // A literal key is tried before the dotted form, so a field actually named "a.b" wins.
        // Otherwise the method walks "a" and then reads "b": {"a":{"b":3}} with "a.b" gives 3, and
        // with "a.c" gives dft. A missing key with no dot has len 0 and returns dft.
        if(json != null && key != null) {
            if(json.has(key)) {
                JsonElement element = json.get(key);
                if (element.isJsonNull()){
                    return dft;
                }
                // A value that is not numeric makes getAsInt throw; it does not return dft.
                return element.getAsInt();
            }else{
                String[] arr = key.split("\\.");
                int len = arr.length - 1;
                if (len <= 0) return dft;
                for (int i = 0; i < len; i++) {
                    if (!json.has(arr[i])) return dft;
                    // If a middle segment is not an object, this cast throws instead of returning
                    // dft.
                    json = json.getAsJsonObject(arr[i]);
                }
                // The last segment goes through the same method, so a JSON null there still gives
                // dft.
                return getInt(json, arr[len], dft);
            }
        }
        return dft;
    }

    public static String getString(JsonObject json, String key) {
        return getString(json, key, null);
    }

    /**
     * Each argument becomes one element. null becomes JSON null, JsonElements are added as they
     * are, and anything else is added as its toString text, so 42 is stored as "42".
     */
    public static JsonArray newJsonArray(Object... values) {
        JsonArray json = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            if(values[i] == null){
                json.add(new JsonNull());
            }else if (values[i] instanceof JsonElement) {
                json.add((JsonElement)values[i]);
            }else {
                json.add(values[i].toString());
            }
        }
        return json;
    }

    public static JsonObject newJsonObject(Object... values) {
        JsonObject json = new JsonObject();
        // Arguments are key and value pairs. An odd count returns an empty object: ("a",1,"b")
        // gives {}.
        if (values == null || values.length == 0 || (values.length % 2) > 0) {
            return json;
        }
        for (int i = 0; i < values.length; i += 2) {
            // A null value skips the whole pair, so the key is left out rather than set to JSON
            // null.
            if(values[i+1] == null) continue;
            if (values[i+1] instanceof JsonElement) {
                json.add(values[i].toString(), (JsonElement) values[i + 1]);
            }else {
                // Other values are stored as strings: ("n",5) gives {"n":"5"}.
                json.addProperty(values[i].toString(), values[i + 1].toString());
            }
        }
        return json;
    }

    public static JsonObject parseJson(String json) {
        try {
            if (json == null) {
                return new JsonObject();
            } else {
                JsonElement element = parser.parse(json);
                // Top-level JSON that is not an object, such as an array, makes getAsJsonObject
                // throw, and the catch returns an empty object.
                return (element != null && !element.isJsonNull()) ? element.getAsJsonObject() : new JsonObject();
            }
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Unlike parseJson, malformed or non-array input is not caught, so the exception reaches the
     * caller.
     */
    public static JsonArray parseJsonArray(String json) {
        if (json == null) {
            return null;
        } else {
            JsonElement element = parser.parse(json);
            return element ==null ? null : element.getAsJsonArray();
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> parseMap(String json) {
        // Uses the type-token form of toBean so the generic map type is kept despite erasure.
        return (Map<String, String>) GsonFactory.toBean(json, new TypeToken<Map<String, String>>() {}.getType());
    }

    @SuppressWarnings("unchecked")
    public static List<String> parseStringList(String str) {
        // Null or empty input returns a new empty list without calling Gson.
        if(str == null || str.isEmpty()) return new ArrayList<>();
        return (List<String>) GsonFactory.toBean(str, new TypeToken<List<String>>(){}.getType());
    }

    @SuppressWarnings("unchecked")
    public static Set<String> parseStringSet(String str) {
        if(str == null || str.isEmpty()) return new HashSet<>();
        return (Set<String>) GsonFactory.toBean(str, new TypeToken<Set<String>>(){}.getType());
    }

    public static <T> T toBean(String json, Class<T> classOfT) {
        return gson.fromJson(json,classOfT);
    }

    public static String toJson(Object obj) {
        return toJson(obj, false);
    }

    /**
     * Builds a new compact Gson on every call with HTML escaping turned off, so characters such as
     * < and = stay literal.
     */
    public static String toJsonNotUnicoded(Object obj) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(obj);
    }

    public static Integer getInt(String json, String key) {
        return getInt(json, key, 0);
    }

    public static Integer getInt(String json, String key, int dft) {
        if(json == null){
            return dft;
        }
        // Parses the whole string first; malformed text becomes an empty object and so returns
        // dft.
        JsonObject obj = parseJson(json);
        return getInt(obj, key, dft);
    }

    /**
     * @param key  it can be split with ".".
     */
    public static String getString(JsonObject json, String key, String dft) {
        // Uses the same literal-then-dotted lookup as getInt. getAsString also returns numbers and
        // booleans as text, and throws when the value is an object.
        if(json != null && key != null) {
            if(json.has(key)) {
                if(json.get(key).isJsonNull()){
                    return dft;
                }
                return json.get(key).getAsString();
            }else{
                String[] arr = key.split("\\.");
                int len = arr.length - 1;
                if (len <= 0) return dft;
                for (int i = 0; i < len; i++) {
                    if (!json.has(arr[i])) return dft;
                    json = json.getAsJsonObject(arr[i]);
                }
                return getString(json, arr[len], dft);
            }
        }
        return dft;
    }

    public static Object toBean(String json, Type typeOfT) {
        return gson.fromJson(json,typeOfT);
    }

    public static String toJson(Object obj, boolean pretty) {
        String json;
        // pretty selects the indenting instance; toJson(obj) with one argument gives compact
        // output.
        if (pretty){
            json = gson.toJson(obj);
        }else {
            json = gsonCompress.toJson(obj);
        }
        return json;
    }
}
