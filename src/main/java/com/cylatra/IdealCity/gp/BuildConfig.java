package com.cylatra.IdealCity.gp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.u776.lxcity.android.taptap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "allelor";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
