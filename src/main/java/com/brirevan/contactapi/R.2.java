/*
 * Resource ID constants for two drawables and three strings, exposed as static ints grouped in
 * nested classes.
 */
package com.brirevan.contactapi;

public final class R {
    /**
     * Private constructors keep R and its nested classes from being instantiated.
     */
    private R() {
    }

    public static final class drawable {
        public static final int ic_blur_mask = 0x300800c5;
        public static final int default_portrait_default_v113 = 0x300800b6;

        private drawable() {
        }
    }

    public static final class string {
        public static final int contact_head_dislocation_tag = 0x300d00b6;
        public static final int contact_head_last_update_tag = 0x300d00b7;
        public static final int app_name = 0x300d0041;

        private string() {
        }
    }

}
