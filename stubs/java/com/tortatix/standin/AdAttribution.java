package com.tortatix.standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ad attribution service (its events and ids): it keeps the events it is given, in order,
 * and makes this install's advertising and attribution ids once.
 */
public final class AdAttribution {
    private static final List<Map<String, Object>> EVENTS = new ArrayList<>();

    public static synchronized void logEvent(String name, Map<String, ?> values) {
        Map<String, Object> event = new HashMap<>(values);
        event.put("event", name);
        EVENTS.add(event);
    }

    /** The events logged so far. */
    public static synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static String getAdvertisingId(Context context) {
        return id(context, "advertising_id");
    }

    public static String getAttributionId(Context context) {
        return id(context, "attribution_id");
    }

    private static String id(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("standin_ad_attribution", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
