/*
 * Formats epoch milliseconds as a date and time to the minute, in the device's default time zone
 * and locale.
 */
package com.tortatix.pwrdsdk_lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatTime(long millis) {
        // Creates a new formatter on each call, so concurrent calls share no formatter state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
