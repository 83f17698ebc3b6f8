package com.zaltatro.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zaltatro.common";
  public static final String CONFIG_TOKEN = "tgbykgds";
  public static final int BUILD_APPID_OLD = Integer.parseInt("0");
  public static final String BUILD_CHANNEL_ID = new StringBuilder("YOUR_CHANNEL_ID").toString();
  public static final String BUILD_PID = new StringBuilder("YOUR_PID").toString();
  public static final String BUILD_PID_OLD = new StringBuilder("YOUR_PID_OLD").toString();
  public static final String BUILD_PKEY = new StringBuilder("YOUR_PKEY").toString();
  public static final String BUILD_PKEY_OLD = new StringBuilder("YOUR_PKEY_OLD").toString();
  public static final String BUILD_TYPE = "release";
}
