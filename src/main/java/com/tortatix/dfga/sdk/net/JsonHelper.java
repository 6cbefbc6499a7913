package com.tortatix.dfga.sdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Gson in one place: fromJson returns null for text it can't parse. */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    /**
     * Callers must check for null. Only JsonParseException is caught, so any other runtime
     * exception still propagates.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
