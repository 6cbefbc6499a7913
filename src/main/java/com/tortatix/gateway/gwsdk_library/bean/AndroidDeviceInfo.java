/*
 * An immutable value that holds the device and app identity sent to the gateway.
 * DeviceUtils.getDeviceInfo fills it from ANDROID_ID, the Build model and release fields, and the
 * MD5 signature.
 */
package com.tortatix.gateway.gwsdk_library.bean;

/** This device and the gateway app's signature on it. */
public class AndroidDeviceInfo {
    public final String appId;
    public final String deviceId;
    public final String model;
    public final String osVersion;
    public final String signature;

    public AndroidDeviceInfo(String appId, String deviceId, String model, String osVersion, String signature) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.model = model;
        this.osVersion = osVersion;
        this.signature = signature;
    }
}
