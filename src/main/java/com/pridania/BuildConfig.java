package com.pridania;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pridania";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 224;
  public static final String VERSION_NAME = "2.2.3";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
