/*
 * Saves, reads, counts and deletes event rows for EventStore. Rows are read oldest first by their
 * AUTOINCREMENT id. Every operation goes through DbHelper.call, so SQLite errors arrive as
 * java.sql.SQLException.
 */
package com.tortatix.dfga.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.tortatix.dfga.sdk.bean.Event;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Event table access for EventStore. */
class EventDao {
    /**
     * The order matters: queryTop reads the cursor by these positions.
     */
    private static final String[] COLUMNS = {"id", "task_id", "type", "event_key", "params", "time"};
    private final DbHelper db;

    EventDao(DbHelper db) {
        this.db = db;
    }

    Long save(Event event) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("task_id", event.getTaskId());
        values.put("type", event.getType());
        values.put("event_key", event.getKey());
        values.put("params", event.getParams());
        values.put("time", event.getTime());
        // Returns the new row id; the values are built before the database is touched.
        return db.call(d -> d.insertOrThrow("event", null, values));
    }

    long count() throws SQLException {
        return db.call(d -> DatabaseUtils.queryNumEntries(d, "event"));
    }

    long countByType(String type) throws SQLException {
        // The type is bound as an argument; a type with no rows counts 0.
        return db.call(d -> DatabaseUtils.queryNumEntries(d, "event", "type = ?", new String[]{type}));
    }

    /** The oldest {@code piece} events of a type. */
    List<Event> queryTop(Long piece, String type) throws SQLException {
        return db.call(d -> {
            List<Event> events = new ArrayList<>();
            // For example, with 120 client rows and piece 50, this returns the 50 client rows with
            // the lowest ids; with fewer rows the list is shorter.
            try (Cursor c = d.query("event", COLUMNS, "type = ?", new String[]{type}, null, null, "id",
                    String.valueOf(piece))) {
                while (c.moveToNext()) {
                    Event event = new Event(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5));
                    event.setId(c.getLong(0));
                    events.add(event);
                }
            }
            return events;
        });
    }

    /** Deletes the oldest {@code piece} events of any type. */
    void deleteTop(long piece) throws SQLException {
        db.call(d -> {
            d.execSQL("DELETE FROM event WHERE id IN (SELECT id FROM event ORDER BY id LIMIT ?)", new Object[]{piece});
            return null;
        });
    }

    long deleteEvents(List<Event> events) throws SQLException {
        long deleted = 0;
        // Each delete is its own call with no transaction, so a failure midway leaves the earlier
        // deletes done.
        for (Event event : events) {
            deleted += deleteEvent(event);
        }
        // Counts only rows actually removed, which is below the list size when some were already
        // gone.
        return deleted;
    }

    long deleteEvent(Event event) throws SQLException {
        return db.call(d -> (long) d.delete("event", "id = ?", new String[]{String.valueOf(event.getId())}));
    }
}
