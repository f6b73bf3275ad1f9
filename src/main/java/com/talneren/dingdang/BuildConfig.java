package com.talneren.dingdang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.talneren.dingdang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.4";
  public static final boolean DEBUG = false;
  public static final String APP_ID = "appId";
  public static final String APP_KEY = "appKey";
  public static final String APP_SECRET = "appSecret";
  public static final String HTTP_BASE_URL = "https://www.cmpassport.com/unisdk/rsapi/loginTokenValidate";
  public static final String HTTP_VALIDATE_TOKEN_URL = "https://www.cmpassport.com/openapi/rs/tokenValidate";
}
