/*
 * Maps DeviceInfo to and from the device table; each call goes through DbHelper.call, so SQLite
 * failures surface as java.sql.SQLException.
 */
package com.tortatix.dfga.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tortatix.dfga.sdk.bean.DeviceInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Device table access for EventStore. */
class DeviceDao {
    private final DbHelper db;

    DeviceDao(DbHelper db) {
        this.db = db;
    }

    List<DeviceInfo> queryAll() throws SQLException {
        return db.call(d -> {
            List<DeviceInfo> devices = new ArrayList<>();
            // Ordered by id ascending; try-with-resources closes the cursor even when reading
            // fails.
            try (Cursor c = d.query("device", new String[]{"id", "device_id", "model", "os_version", "package_name"},
                    null, null, null, null, "id")) {
                while (c.moveToNext()) {
                    // Indexes follow the projection above: 0 is id, and 1 to 4 are the device
                    // fields.
                    DeviceInfo device = new DeviceInfo(c.getString(1), c.getString(2), c.getString(3), c.getString(4));
                    device.setId(c.getLong(0));
                    devices.add(device);
                }
            }
            return devices;
        });
    }

    Long save(DeviceInfo device) throws SQLException {
        // Returns the new row id; insertOrThrow throws on failure instead of returning -1.
        return db.call(d -> d.insertOrThrow("device", null, values(device)));
    }

    /** Returns the number of rows updated. */
    int update(DeviceInfo device, long id) throws SQLException {
        // Returns 0 when no row has that id, and then nothing is written.
        return db.call(d -> d.update("device", values(device), "id = ?", new String[]{String.valueOf(id)}));
    }

    /**
     * id is left out, so an insert gets a fresh AUTOINCREMENT id and an update never changes a
     * row's id.
     */
    private static ContentValues values(DeviceInfo device) {
        ContentValues values = new ContentValues();
        values.put("device_id", device.getDeviceId());
        values.put("model", device.getModel());
        values.put("os_version", device.getOsVersion());
        values.put("package_name", device.getPackageName());
        return values;
    }
}
