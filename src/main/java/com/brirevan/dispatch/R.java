package com.brirevan.dispatch;

public final class R {
    private R() {
    }

    /**
     * 字符串
     */
    public static final class string {
        private string() {
        }

        /**
         * 应用名称
         */
        public static final int app_name = 0x7f0d003e;
    }
}
