package com.brirador.wygljava;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.agile.yazhushou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wyglYazhushou";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.4.20221108";
}
