/*
 * Holds one kind's upload settings as parsed from the data field of a config answer; fields
 * without setters, such as batchSize, are filled only by Gson during parsing.
 */
package com.tortatix.dfga.sdk.bean;

/** Upload settings of one kind: period in seconds (-1/-2: no upload) and batch size. */
public class Config {
    private int type;
    private String configVersion;
    private int versionCode;
    private int period;
    private int batchSize;

    public void setType(int type) {
        this.type = type;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public String toString() {
        // Includes all five fields, so a logged Config shows the whole parsed answer.
        return "Config{type=" + type + ", configVersion=" + configVersion + ", versionCode=" + versionCode
                + ", period=" + period + ", batchSize=" + batchSize + "}";
    }
}
