package com.brirevan.themelib.common;

public final class R {
    private R() {
    } // prevents instantiation

    public static final class string {
        public static final int I32_theme_default_0 = 806158336;
        public static final int I32_theme_default_1 = 806158337;
        public static final int I32_theme_default_2 = 806158338;
        public static final int I32_theme_default_3 = 806158339;
        public static final int I32_theme_default_6 = 806158340;
        public static final int I32_theme_default_7 = 806158341;

        private string() {
        } // prevents instantiation
    }

    public static final class array {
        public static final int I32_themes_preset_ = 805502976;
        public static final int I32_themes_preset_3 = 805502977;
        public static final int I32_themes_preset_6 = 805502978;
        public static final int I32_themes_preset_7 = 805502979;

        private array() {
        } // prevents instantiation
    }

}
