package com.belsalix.app.HitMice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belsalix.app.HitMice.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 160;
  public static final String VERSION_NAME = "7.20.030509";
}
