package com.brirevan.assistantapi;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131558462;

        private string() {
        }


        public static final int assistant_start_app = 2131558482;

    }

}
