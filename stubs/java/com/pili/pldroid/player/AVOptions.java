// Stand-in for PLDroidPlayer's AVOptions (PLDroidPlayer is not served here): named player options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }

    /**
     * 0 when the option is unset or not a number.
     */
    public int getInteger(String key) {
        Object value = options.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * null when the option is unset or not a string.
     */
    public String getString(String key) {
        Object value = options.get(key);
        return value instanceof String ? (String) value : null;
    }
}
