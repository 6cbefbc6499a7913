package com.tortatix.dfga.sdk.bean;

/** One checked URL: its resolved IPs (blank for a literal IP host) and the MD5 of its body ("" if failed). */
public class UrlCheckResult {
    /**
     * All fields are fixed at construction. A failed check still keeps its url.
     */
    private final String url;
    private final String ip;
    private final String md5;

    public UrlCheckResult(String url, String ip, String md5) {
        this.url = url;
        this.ip = ip;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getIp() {
        return ip;
    }

    public String getMd5() {
        return md5;
    }
}
