package com.brirevan.contactapi;

public final class R {
    private R(){};
    public static final class string {
        private string (){
        }
        public static final int app_name=2131558462;
        public static final int contact_head_dislocation_tag=2131558585;
        public static final int contact_head_last_update_tag=2131558586;
    }

    public static final class drawable {

        private drawable (){
        }
        public static final int default_portrait_default_v113=2131231100;
        public static final int ic_blur_mask=2131231142;
    }
}
