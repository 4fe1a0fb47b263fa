package com.allara.imotohrhd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.allara.imotohrhd";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.7.3";
    public static final int VERSION_CODE = 38;
    public static final String API_ENDPOINT = "http://api.example";
}
