package com.welnetia.tangopartner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  private BuildConfig() {}
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welnetia.tangopartner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "3.1.9";
}
