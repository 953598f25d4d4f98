package com.ixdarix.lumenvpn;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final boolean CORP_BUILD = false;
    public static final String APPLICATION_ID = "com.ixdarix.lumenvpn";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standard";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "1.3.0";
    public static final String API_BASE_URL = "https://api.example";

    public static final String USER_AGENT = "LumenVPN/1.3.0";
}
