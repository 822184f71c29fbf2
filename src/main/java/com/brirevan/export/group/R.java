package com.brirevan.export.group;

public final class R {

    private R() {
    }
}
