package com.brirevan.map;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0d003e;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f0e0008;

        private style() {
        }
    }

    public static final class drawable {
        public static final int bg_speak_blue_marker = 0x7f080134;
        public static final int bg_speak_marker = 0x7f080135;
        public static final int ic_navigation_end = 0x7f08028a;
        public static final int ic_navigation_head = 0x7f08028b;
        public static final int ic_navigation_head_1 = 0x7f08028c;
        public static final int ic_navigation_head_other = 0x7f08028d;
        public static final int ic_navigation_head_other_1 = 0x7f08028e;
        public static final int ic_navigation_head_other_up = 0x7f08028f;
        public static final int ic_navigation_head_up = 0x7f080290;
        public static final int navi_map_gps = 0x7f08039a;
        public static final int point_location_blue = 0x7f0803b8;
        public static final int point_location_orange = 0x7f0803b9;

        private drawable() {
        }
    }

    public static final class attr {
        public static final int civ_border_color = 0x7f0400a8;
        public static final int civ_border_overlay = 0x7f0400a9;
        public static final int civ_border_width = 0x7f0400aa;
        public static final int civ_circle_background_color = 0x7f0400ab;

        private attr() {
        }
    }

    public static final class layout {
        public static final int head_overlayout = 0x7f0b00bf;
        public static final int head_point_view = 0x7f0b00c0;
        public static final int head_pointer_lay = 0x7f0b00c1;
        public static final int speak_overlayout = 0x7f0b01ce;

        private layout() {
        }
    }

    public static final class id {
        public static final int head_frame_lay = 0x7f0901ab;
        public static final int head_ico = 0x7f0901ac;
        public static final int head_point_ico = 0x7f0901ae;
        public static final int speak_bg = 0x7f09044d;

        private id() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_civHasStroke = 0x00000000;
        public static final int CircleImageView_civStrokeColor = 0x00000001;
        public static final int CircleImageView_civStrokeWidth = 0x00000002;
        public static final int CircleImageView_civ_border_color = 0x00000003;
        public static final int CircleImageView_civ_border_overlay = 0x00000004;
        public static final int CircleImageView_civ_border_width = 0x00000005;
        public static final int CircleImageView_civ_circle_background_color = 0x00000006;
        public static final int[] CircleImageView = {
                0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa, 0x7f0400ab
        };

        private styleable() {
        }
    }
}
