/*
 * Each request body is built as a map, serialised by JsonHelper and posted through HttpRequest.
 * Answers are parsed into ApiResponse of the expected data type. The game id, update config, MD5
 * list and event uploads block the calling thread and return the parsed answer to it. Callers must
 * check it for null themselves, except for uploadEvents, which reduces it to a boolean.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.config.RequestCallback;
import com.tortatix.dfga.sdk.http.HttpRequest;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.GameIdBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.dfga.sdk.util.Md5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Requests to the dfga server (JSON POSTs); config and params answer on a background thread. */
public final class ApiRequester {
    private static String post(Context context, String url, Map<String, Object> body) {
        return new HttpRequest(url, HttpRequest.Method.POST).setContext(context)
                .setBody(JsonHelper.toJson(body)).execute();
    }

    /**
     * The TypeToken keeps the generic type at runtime, so the data field parses into T instead of
     * Gson's default map.
     */
    private static <T> ApiResponse<T> postForResponse(Context context, String path, Map<String, Object> body,
                                                      TypeToken<ApiResponse<T>> type) {
        return JsonHelper.fromJson(post(context, ApiUrls.url(path), body), type.getType());
    }

    /**
     * appId comes from the stored type and that type's app id; before DfgaSdk.init saves them, the
     * type reads as 0 and the app id as an empty string.
     */
    private static Map<String, Object> app(Context context) {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", GameConfigHelper.getAppId(context, GameConfigHelper.getType(context)));
        return body;
    }

    public static void requestConfig(Context context, String url, String appId, String appKey,
                                     RequestCallback callback) {
        // Runs off the caller's thread, and the callback runs on this new thread too.
        new Thread(() -> {
            String time = String.valueOf(System.currentTimeMillis());
            Map<String, Object> body = new HashMap<>();
            body.put("appId", appId);
            body.put("time", time);
            // The sign is the MD5 of appId, time and appKey joined in that order; appId "20001",
            // time "1000" and key "k" sign the string "200011000k".
            body.put("sign", Md5Utils.md5(appId + time + appKey));
            String result = post(context, url, body);
            // HttpRequest returns "" for any failure, so an empty result is treated as no answer.
            if (TextUtils.isEmpty(result)) {
                callback.onFailure(new IOException("no answer from " + url));
            } else {
                callback.onSuccess(result);
            }
        }).start();
    }

    public static void queryParams(Context context, ResultCallback<List<Object>> callback) {
        new Thread(() -> {
            ApiResponse<List<Object>> response = postForResponse(context, "params", app(context),
                    new TypeToken<ApiResponse<List<Object>>>() { });
            // Only a parsed answer with code 0 reaches the callback; on any failure nothing is
            // called, so callers cannot wait on it.
            if (response != null && response.getCode() == 0) {
                callback.onResult(response.getData());
            }
        }).start();
    }

    public static ApiResponse<GameIdBean> requestGameId(Context context, String appId, String channelId) {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("channelId", channelId);
        return postForResponse(context, "gameid", body, new TypeToken<ApiResponse<GameIdBean>>() { });
    }

    public static ApiResponse<GameUpdateCfgBean> requestGameUpdateConfig(Context context, String gameId) {
        Map<String, Object> body = new HashMap<>();
        body.put("gameId", gameId);
        return postForResponse(context, "update", body, new TypeToken<ApiResponse<GameUpdateCfgBean>>() { });
    }

    public static ApiResponse<Object> reportMd5List(Context context, String gameId, List<String> md5List) {
        Map<String, Object> body = new HashMap<>();
        body.put("gameId", gameId);
        body.put("md5List", md5List);
        return postForResponse(context, "md5", body, new TypeToken<ApiResponse<Object>>() { });
    }

    /** Sends one batch of events of a kind; true when the server accepted it. */
    public static boolean uploadEvents(Context context, String kind, List<Event> events, DeviceInfo device) {
        // Starts from app(), so the batch carries the stored appId alongside type, device and
        // events.
        Map<String, Object> body = app(context);
        body.put("type", kind);
        body.put("device", device);
        body.put("events", events);
        ApiResponse<Object> response = postForResponse(context, "events", body,
                new TypeToken<ApiResponse<Object>>() { });
        // A missing answer or any nonzero code counts as refused, and UploadServiceManager then
        // keeps the events.
        return response != null && response.getCode() == 0;
    }
}
