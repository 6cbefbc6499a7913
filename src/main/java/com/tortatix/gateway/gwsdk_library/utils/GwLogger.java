/*
 * The gateway's log, kept in an in-memory buffer. When logging is enabled, each message goes to
 * logcat and is also stored as a timestamped line with a level letter. flush appends the buffer to
 * gateway.log in the app's files directory and empties it. Nothing is logged until
 * setEnabled(true), and nothing is written to disk until init has set the file.
 */
package com.tortatix.gateway.gwsdk_library.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The gateway's log: android Log when enabled, with the lines kept until flush() appends them to gateway.log. */
public final class GwLogger {
    private static final List<String> BUFFER = new ArrayList<>();
    private static String tag = "GateWaySDK";
    private static File logFile;
    private static boolean enabled;

    public static void init(Context context, String logTag) {
        tag = logTag;
        logFile = new File(context.getFilesDir(), "gateway.log");
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void info(String msg) {
        log(Log.INFO, msg);
    }

    public static void error(String msg) {
        log(Log.ERROR, msg);
    }

    /**
     * log and flush are synchronized on the class, so lines can't be added while a flush is
     * writing.
     */
    private static synchronized void log(int priority, String msg) {
        if (!enabled) {
            return;
        }
        Log.println(priority, tag, msg);
        // %tF then %<tT print the date and time of the same Date. Only ERROR maps to "E"; every
        // other level prints "I".
        BUFFER.add(String.format(Locale.US, "%tF %<tT %s %s", new Date(), priority == Log.ERROR ? "E" : "I", msg));
    }

    public static synchronized void flush() {
        // Before init there is no file, so lines stay buffered in memory.
        if (logFile == null || BUFFER.isEmpty()) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            for (String line : BUFFER) {
                writer.write(line + "\n");
            }
            // The buffer is cleared only after every line is written. On an IOException it keeps
            // all its lines for the next flush.
            BUFFER.clear();
        } catch (IOException e) {
            Log.e(tag, "GwLogger flush failed", e);
        }
    }
}
