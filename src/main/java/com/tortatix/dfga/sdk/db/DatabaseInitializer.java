/*
 * Builds the device from ANDROID_ID, Build.MODEL, the OS release and the package name, and writes
 * it through EventStore. When the store already returns a device, its id is reused, so the
 * existing row is overwritten in place and keeps its id.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tortatix.dfga.sdk.bean.DeviceInfo;

/** Saves this device's info when the store is initialised, or updates the stored row. */
class DatabaseInitializer {

    DatabaseInitializer(Context context) {
        EventStore store = EventStore.getInstance();
        DeviceInfo device = new DeviceInfo(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                Build.MODEL, Build.VERSION.RELEASE, context.getPackageName());
        DeviceInfo stored = store.getDeviceInfo(context);
        if (stored == null) {
            store.saveDevice(context, device);
        } else {
            store.updateDevice(context, device, stored.getId());
        }
    }
}
