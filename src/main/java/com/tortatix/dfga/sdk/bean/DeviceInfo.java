/*
 * Carries one device row: four final values set at construction, plus the row id, which stays 0
 * until a DAO sets it from the table.
 */
package com.tortatix.dfga.sdk.bean;

/** This device, as stored in the device table and sent with uploads. */
public class DeviceInfo {
    private long id;
    /**
     * ANDROID_ID as read by DatabaseInitializer; Settings.Secure.getString gives null when the
     * setting is absent.
     */
    private final String deviceId;
    private final String model;
    private final String osVersion;
    private final String packageName;

    public DeviceInfo(String deviceId, String model, String osVersion, String packageName) {
        this.deviceId = deviceId;
        this.model = model;
        this.osVersion = osVersion;
        this.packageName = packageName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "DeviceInfo{id=" + id + ", deviceId=" + deviceId + ", model=" + model + ", osVersion=" + osVersion
                + ", packageName=" + packageName + "}";
    }
}
