/*
 * Gson fills it from a config answer, mapping the JSON keys msg and data onto message and config.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a config request. */
public class ConfigResponse {
    private int code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private Config config;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Config getConfig() {
        return config;
    }
}
