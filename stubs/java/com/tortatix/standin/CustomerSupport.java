package com.tortatix.standin;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the customer support service (FAQ and chat). It opens a session for the given app settings and
 * user, and keeps the sessions it opened; without an app key or domain it opens nothing.
 */
public final class CustomerSupport {
    private static final List<Map<String, String>> SESSIONS = new ArrayList<>();

    /** kind: "faq" or "chat". */
    public static synchronized boolean open(Activity activity, String kind, String appKey, String domain, String appId,
                                            String userId, String serverId) {
        if (activity == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain)) {
            return false;
        }
        Map<String, String> session = new HashMap<>();
        session.put("kind", kind);
        session.put("appKey", appKey);
        session.put("domain", domain);
        session.put("appId", appId);
        session.put("userId", userId);
        session.put("serverId", serverId);
        SESSIONS.add(session);
        return true;
    }

    public static synchronized List<Map<String, String>> getSessions() {
        return new ArrayList<>(SESSIONS);
    }
}
