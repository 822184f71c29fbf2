package com.brirevan.plugin.plugin;

public final class R {

    private R() {
    }
}
