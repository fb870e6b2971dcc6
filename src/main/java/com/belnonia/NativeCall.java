package com.belnonia;

/**
 * Server addresses for Retrofit, the downloadable reports and support tickets. They all follow
 * the one server setting (see {@link LoginActivity#setServer(String)}).
 */
public class NativeCall {

    public static String getBaseUrl() {
        return LoginActivity.BaseUrl;
    }

    public static String getBaseUrlExcel() {
        return LoginActivity.BaseUrl;
    }

    public static String getSupportURL() {
        return LoginActivity.BaseUrl;
    }
}
