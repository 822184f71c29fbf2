package com.brirevan.nearapi;

public final class R {
  private R() {}
}
