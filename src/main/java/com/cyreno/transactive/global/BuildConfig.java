package com.cyreno.transactive.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyreno.transactive.global";
  public static final String BUILD_TYPE = "release";
  public static final String ENV = "release";
  public static final int VERSION_CODE = 200000001;
  public static final String VERSION_NAME = "20.0.0";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
