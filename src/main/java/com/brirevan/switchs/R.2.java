package com.brirevan.switchs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class string {
        public static final int app_name=0x300d0041;
        private string() {}
    }
}
