package com.tortatix.standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push service: it gives this install a push token once and keeps each registration of that
 * token for a user, role and server.
 */
public final class PushService {
    private static final List<Map<String, String>> REGISTRATIONS = new ArrayList<>();

    public static synchronized String register(Context context, String uid, String roleId, String serverId) {
        SharedPreferences prefs = context.getSharedPreferences("standin_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        Map<String, String> registration = new HashMap<>();
        registration.put("token", token);
        registration.put("uid", uid);
        registration.put("roleId", roleId);
        registration.put("serverId", serverId);
        REGISTRATIONS.add(registration);
        return token;
    }

    public static synchronized List<Map<String, String>> getRegistrations() {
        return new ArrayList<>(REGISTRATIONS);
    }
}
