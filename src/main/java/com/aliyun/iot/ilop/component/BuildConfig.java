package com.aliyun.iot.ilop.component;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final Boolean DEBUGGABLE = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.aliyun.iot.ilop.component";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String JENKINS_CI_BONE_ENV = "";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.aliyun.iot.ilop.component";
}
