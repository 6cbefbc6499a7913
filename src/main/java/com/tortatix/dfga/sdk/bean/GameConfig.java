package com.tortatix.dfga.sdk.bean;

/** A game registered at init: its type, app id and app key. */
public class GameConfig {
    /**
     * There is one per type in GameConfigManager. A later config of the same type replaces it.
     */
    private final int type;
    private final String appId;
    private final String appKey;

    public GameConfig(int type, String appId, String appKey) {
        this.type = type;
        this.appId = appId;
        this.appKey = appKey;
    }

    public int getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
