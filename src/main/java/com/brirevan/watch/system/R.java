package com.brirevan.watch.system;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x300d0041; // @string/app_name

        private string() {}
    }
}
