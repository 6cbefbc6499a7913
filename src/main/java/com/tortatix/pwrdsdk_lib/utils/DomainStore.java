/*
 * Saves the server-listed domains as a string set in the pwrdsdk_prefs file, the same file that
 * SdkPrefs uses.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.List;

/**
 * Keeps the domains that the SDK server's config lists.
 */
public class DomainStore {

    public static void saveDomains(Context context, List<String> domains) {
        // A null list leaves the stored set unchanged; storing as a set drops duplicates and
        // order.
        if (domains != null) {
            context.getSharedPreferences("pwrdsdk_prefs", Context.MODE_PRIVATE).edit()
                    .putStringSet("domains", new HashSet<>(domains)).apply();
        }
    }
}
