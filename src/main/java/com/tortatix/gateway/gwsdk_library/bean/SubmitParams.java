package com.tortatix.gateway.gwsdk_library.bean;

/** The paying user of a submitted order. */
public class SubmitParams {
    private final String appUserId;

    /**
     * Kept as appUserId; OrderParamsBuilder sends it as the "uid" form field.
     */
    public SubmitParams(String uid) {
        this.appUserId = uid;
    }

    public String getAppUserId() {
        return appUserId;
    }
}
