/*
 * One row of the event table; everything but id is fixed at construction and id is set after
 * reading or saving.
 */
package com.tortatix.dfga.sdk.bean;

/** A tracked event: its type is the kind (DfgaSdk.CLIENT or MONITOR), params are JSON. */
public class Event {
    /**
     * 0 until set from a row; since AUTOINCREMENT ids start at 1, deleting an event whose id was
     * never set removes nothing.
     */
    private long id;
    /**
     * A random UUID from DfgaSdk.track, separate from the row id.
     */
    private final String taskId;
    private final String type;
    private final String key;
    private final String params;
    private final long time;

    public Event(String taskId, String type, String key, String params, long time) {
        this.taskId = taskId;
        this.type = type;
        this.key = key;
        this.params = params;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Event{id=" + id + ", taskId=" + taskId + ", type=" + type + ", key=" + key + ", params=" + params
                + ", time=" + time + "}";
    }
}
