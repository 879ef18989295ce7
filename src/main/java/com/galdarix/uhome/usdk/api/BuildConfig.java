package com.galdarix.uhome.usdk.api;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.galdarix.uhome.usdk.api";
  public final static String FLAVOR = "buildGea";
  public final static String BUILD_SUFFIX = "";
  public final static int VERSION_CODE = 4;
  public final static String VERSION_NAME = "4.3.01";
}
