package com.brirevan.discovery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
