package com.brirevan.export.emoji;

public final class R {

    private R() {}
}
