package com.brirevan.assistantapi.message;

import java.util.HashMap;
import java.util.Map;

/**
 * The payload type of each directive, keyed by the directive's namespace followed by its name.
 */
public class PayloadConfig {

    private final Map<String, Class<?>> payloadTypes = new HashMap<>();

    private PayloadConfig() {
    }

    public static PayloadConfig getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PayloadConfig INSTANCE = new PayloadConfig();
    }

    public synchronized void insertPayload(Map<String, Class<?>> types) {
        if (types != null) {
            payloadTypes.putAll(types);
        }
    }

    public synchronized Class<?> getPayloadType(String key) {
        return payloadTypes.get(key);
    }
}
