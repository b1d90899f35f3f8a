package com.elneren.shixipc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.link.netcam_nabao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oem_nabao";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "3.5.1217";
  public static final int appType = 3;
}
