package com.tortatix.dfga.sdk.netcheck.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** State shared by network checks: the game, a background executor and a main-thread handler. */
public abstract class NetCheckBaseTask {
    protected final Context context;
    protected String appId;
    protected String channelId;
    protected String gameName;
    protected String gameId;
    protected final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so results posted from executor threads run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected NetCheckBaseTask(Context context) {
        this.context = context;
    }
}
