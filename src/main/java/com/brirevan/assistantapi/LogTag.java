package com.brirevan.assistantapi;

/**
 * Log tags of the assistant client, all under one prefix.
 */
public class LogTag {

    private static final String TAG_BASE = "AssistantApi_";

    public static String getTag(String name) {
        return TAG_BASE + name;
    }
}
