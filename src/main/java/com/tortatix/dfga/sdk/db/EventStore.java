/*
 * Reads and writes device records and queued events in a local database through a single shared
 * instance. Each data operation is synchronized on the instance and calls openDatabase, which gets
 * a DbHelper through a weak reference and rebuilds both DAOs; it then makes one DAO call. A
 * SQLException is caught and reported through ErrorReporter with the class name, method and extra
 * details. The caller then gets -1 for a count, null for a list or false for a change. init
 * creates a DatabaseInitializer once, using double-checked locking.
 */
package com.tortatix.dfga.sdk.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件存储相关
 * 数据库的读写操作
 */
public class EventStore {

    /**
     * Created only when null. If the referent has been collected, get returns null and
     * openDatabase leaves deviceDao and eventDao as they were.
     */
    private WeakReference<DbHelper> dbRef;
    private DeviceDao deviceDao;
    private EventDao eventDao;
    /**
     * Volatile so the unlocked check in init sees a fully constructed initializer once another
     * thread has assigned it.
     */
    private volatile DatabaseInitializer initializer;

    private EventStore() {
    }

    private static class EventStoreHolder {
        @SuppressLint("StaticFieldLeak")
        private static final EventStore INSTANCE = new EventStore();
    }

    public static EventStore getInstance() {
        return EventStoreHolder.INSTANCE;
    }

    /**
     * Reports with an empty task id.
     */
    private void logError(Context context, String method, int errorCode, String exception, Map<String, String> logInfo) {
        logError(context, method, "", errorCode, exception, logInfo);
    }

    /**
     * Adds class and method entries to the caller's map in place, creating a new map when null so
     * callers without details can pass null.
     */
    private void logError(Context context, String method, String taskId, int errorCode, String exception, Map<String, String> logInfo) {
        if (logInfo == null) {
            logInfo = new HashMap<>();
        }
        logInfo.put("class", EventStore.class.getName());
        logInfo.put("method", method);
        ErrorReporter.report(context, taskId, errorCode, exception, logInfo);
    }

    /**
     * Rebuilds both DAOs on every call around whichever helper the weak reference still holds,
     * instead of keeping them from an earlier call.
     */
    private synchronized void openDatabase(Context context) throws SQLException {
        if (dbRef == null) {
            createRef(context);
        }
        //获取弱引用中所指向的数据库对象
        DbHelper db = dbRef.get();
        if (db != null) {
            deviceDao = new DeviceDao(db);
            eventDao = new EventDao(db);
        }
    }

    private void createRef(Context context) {
        DbHelper db = new DbHelper(context);
        dbRef = new WeakReference<>(db);
    }

    /**
     * Not synchronized itself; getDeviceInfo calls it while holding the instance lock. Returns
     * null when the query throws.
     */
    private List<DeviceInfo> getDeviceInfoList(Context context) {
        List<DeviceInfo> deviceList = null;
        try {
            this.openDatabase(context);
            deviceList = this.deviceDao.queryAll();
        } catch (SQLException e) {//数据库操作的异常
            Map<String, String> logInfo = new HashMap<>();
            logInfo.put("device", "device is null!!!");
            // Query failures use code 1009, saves and updates 1008, and deletes 1010.
            this.logError(context, "getDeviceInfo", 1009, e.toString(), logInfo);
        }
        return deviceList;
    }

    /**
     * 按类型查询事件数量，失败时返回-1
     */
    public synchronized long getEventSizeByType(Context context, String type) {
        // Stays -1 when the query throws, so callers can tell a failure from a real count.
        long count = -1;
        try {
            openDatabase(context);
            count = eventDao.countByType(type);
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<>();
            logInfo.put("type", type);
            logError(context, "getEventSizeByType", 1009, e.toString(), logInfo);
        }
        return count;
    }

    public synchronized DeviceInfo getDeviceInfo(Context context) {
        List<DeviceInfo> deviceList = getDeviceInfoList(context);
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        } else {
            // Only the first device record is used; an empty result or a failed query gives null.
            return deviceList.get(0);
        }
    }

    /**
     * 查询事件表限定的条数
     *
     * @param piece 查询条数
     */
    public synchronized List<Event> getTopEventsByType(Context context, Long piece, String type) {
        // Stays null when the query throws, so callers must check for null instead of an empty
        // list.
        List<Event> eventList = null;
        try {
            openDatabase(context);
            eventList = eventDao.queryTop(piece, type);
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<>();
            logInfo.put("piece", String.valueOf(piece));
            logInfo.put("type", type);
            logError(context, "getTopEventsByType", 1009, e.toString(), logInfo);
        }
        return eventList;
    }

    /**
     * The first check avoids the lock once the initializer exists; the second check, inside the
     * lock, stops two threads from each creating one.
     */
    public void init(Context context, int type) {
        //双重检验加锁
        if (initializer == null) {
            //上锁
            synchronized (this) {
                if (initializer == null) {
                    //创建
                    initializer = new DatabaseInitializer(context);
                }
            }
        }
    }

    /**
     * Returns nothing, so a failed delete is visible only through the error report.
     */
    public synchronized void deleteTopEvent(Context context, long piece) {
        try {
            this.openDatabase(context);
            this.eventDao.deleteTop(piece);
        } catch (SQLException e) {
            this.logError(context, "deleteTopEvent", 1010, e.toString(), null);
        }
    }

    /**
     * 保存设备信息
     */
    public synchronized boolean saveDevice(Context context, DeviceInfo deviceInfo) {
        boolean result = false;
        try {
            openDatabase(context);
            // A non-null result from the DAO save counts as success.
            if (deviceDao.save(deviceInfo) != null) {
                result = true;
            }
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<String, String>();
            logInfo.put("device", deviceInfo.toString());
            logInfo.put("exception", e.toString());
            logError(context, "saveDevice", 1008, e.toString(), logInfo);
        }
        return result;
    }

    public synchronized boolean updateDevice(Context context, DeviceInfo deviceInfo, long id) {
        boolean result = false;
        try {
            openDatabase(context);
            // Success means at least one row was updated for the given id.
            if (deviceDao.update(deviceInfo, id) > 0) {
                result = true;
            }
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<String, String>();
            logInfo.put("device", deviceInfo.toString());
            logInfo.put("exception", e.toString());
            logError(context, "updateDevice", 1008, e.toString(), logInfo);
        }
        return result;
    }

    public synchronized boolean saveEvent(Context context, Event event) {
        boolean result = false;
        try {
            openDatabase(context);
            if (eventDao.save(event) != null) {
                result = true;
            }
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<String, String>();
            logInfo.put("event", event.toString());
            logInfo.put("exception", e.toString());
            // Unlike the other operations, this passes the event's task id to the report instead
            // of an empty one.
            logError(context, "saveEvent", event.getTaskId(), 1008, e.toString(), logInfo);
        }
        return result;
    }

    public synchronized boolean deleteUploadedEvents(Context context, List<Event> events) {
        boolean result = false;
        try {
            openDatabase(context);
            // True when at least one event was deleted, even if not all of them were.
            if (eventDao.deleteEvents(events) > 0) {
                result = true;
            }
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<String, String>();
            logInfo.put("events", Arrays.toString(events.toArray()));
            logError(context, "deleteUploadedEvents", 1010, e.toString(), logInfo);
        }
        return result;
    }

    public synchronized long getEventSize(Context context) {
        // Stays -1 when the count throws, matching getEventSizeByType.
        long count = -1;
        try {
            //打开数据库
            openDatabase(context);
            //操作
            count = eventDao.count();
        } catch (SQLException e) {
            logError(context, "getEventSize", 1009, e.toString(), null);
        }
        return count;
    }

    /**
     * 删除数据库中已上传的条目
     */
    public synchronized boolean deleteUploadedEvent(Context context, Event event) {
        boolean result = false;
        try {
            openDatabase(context);
            // Deletes this single event; true when at least one row was removed.
            if (eventDao.deleteEvent(event) > 0) {
                result = true;
            }
        } catch (SQLException e) {
            Map<String, String> logInfo = new HashMap<String, String>();
            logInfo.put("event", event.toString());
            logError(context, "deleteUploadedEvents", 1010, e.toString(), logInfo);
        }
        return result;
    }
}
