/*
 * Holds the app's custom permission name as a string constant.
 */
package com.brirevan.osweichat;

public final class Manifest {
  public static final class permission {
    public static final String READ_DNS = "com.brirevan.osweichat.permission.READ_DNS";
  }
}
