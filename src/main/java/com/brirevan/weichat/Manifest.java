package com.brirevan.weichat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Name of the app-defined READ_DNS permission, generated from the manifest.
     */
    public static final String READ_DNS = "com.brirevan.weichat.permission.READ_DNS";
  }
}
