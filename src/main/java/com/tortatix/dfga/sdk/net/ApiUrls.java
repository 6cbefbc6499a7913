package com.tortatix.dfga.sdk.net;

/** URLs of the dfga server, on the base URL the game sets (empty until set). */
public final class ApiUrls {
    private static volatile String baseUrl = "";

    /** The dfga server base URL, ending with "/". */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Plain concatenation: before setBaseUrl the result is the bare path, and a base without the
     * final "/" runs straight into the path.
     */
    static String url(String path) {
        return baseUrl + path;
    }

    public static String getClientLogConfigUrl() {
        return url("config/client");
    }

    public static String getMonitorConfigUrl() {
        return url("config/monitor");
    }

    public static String getErrorUrl() {
        return url("error");
    }
}
