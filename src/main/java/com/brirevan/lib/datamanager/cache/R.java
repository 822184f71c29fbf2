package com.brirevan.lib.datamanager.cache;

public final class R {

    private R() {
    }
}
