// Stand-in for the watch maker's shared utils library (com.brirevan.utils.encode.JSONUtil, also imported as
// com.brirevan.bigdata.common.utils.JSONUtil): converts objects to and from JSON with Gson.
package com.brirevan.utils.encode;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class JSONUtil {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object obj) {
        if (obj == null) {
            return null;
        }
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Parses a generic type such as List&lt;Elem&gt; from the raw class and its type arguments.
     */
    public static <T> T toCollection(String json, Class<?> rawClass, Class<?>... typeArguments) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        Type type = TypeToken.getParameterized(rawClass, typeArguments).getType();
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The value under a top-level key of a JSON object (Integer, Long, Double, Boolean, String, JSONObject or
     * JSONArray), or null when the text is no object or has no such key.
     */
    public static Object getValue(String json, String key) {
        try {
            return new JSONObject(json).opt(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
