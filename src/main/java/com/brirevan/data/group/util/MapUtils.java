/*
 * Builds maps from a flat argument list of alternating keys and values, e.g. mapOf("a", 1, "b", 2)
 * gives {a=1, b=2}.
 */
package com.brirevan.data.group.util;

import android.util.ArrayMap;

import com.brirevan.log.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 由交替传入的键值参数构建Map
 */
public class MapUtils {
    private static final String TAG = MapUtils.class.getSimpleName();

    static public <K, V> ArrayMap<K, V> mapOf(Object... object) {
        // An odd count logs an error and returns an empty map instead of throwing. The casts are
        // unchecked, so a wrong type only fails where an entry is used, and a repeated key keeps
        // its last value.
        if (object.length % 2 != 0) {
            LogUtil.e(TAG, "fatal : mapOf: wrong length,not even number" + object.length);
            return new ArrayMap<>();
        }
        ArrayMap<K, V> map = new ArrayMap<>();
        for (int i = 0; i < object.length; i += 2) {
            map.put((K) object[i], (V) object[i + 1]);
        }
        return map;
    }

    static public <K, V> HashMap<K, V> hashMapOf(Object... object) {
        // Same pairing rules as mapOf, producing a HashMap instead of an ArrayMap.
        if (object.length % 2 != 0) {
            LogUtil.e(TAG, "fatal : hashMapOf: wrong length,not even number" + object.length);
            return new HashMap<>();
        }
        HashMap<K, V> map = new HashMap<>();
        for (int i = 0; i < object.length; i += 2) {
            map.put((K) object[i], (V) object[i + 1]);
        }
        return map;
    }

    static public <K, V> Map<K, V> unmodifiableMapOf(Object... object) {
        // Wraps the ArrayMap from mapOf, so odd input gives an empty read-only map.
        return Collections.unmodifiableMap(mapOf(object));
    }
}
