package com.tortatix.standin;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook share dialog: it posts an http(s) link at once, giving a new post id, and keeps
 * the links it posted; any other link fails.
 */
public final class ShareService {
    private static final List<String> POSTED = new ArrayList<>();

    public interface Listener {
        void onShared(String postId);

        void onFailed(String msg);
    }

    public static synchronized void shareLink(Activity activity, String link, Listener listener) {
        String scheme = link == null ? null : Uri.parse(link).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            listener.onFailed("not a web link: " + link);
            return;
        }
        POSTED.add(link);
        listener.onShared(UUID.randomUUID().toString());
    }

    public static synchronized List<String> getPostedLinks() {
        return new ArrayList<>(POSTED);
    }
}
