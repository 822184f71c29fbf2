package com.brirevan.account;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int app_name = 0x7f0d003e;

    public static final int string_unknown_name = 0x7f0d0423;

    private string() {
    }
  }
}
