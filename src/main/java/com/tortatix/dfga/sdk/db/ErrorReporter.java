/*
 * Packs a task id, error code, exception text and log map into one JSON body and POSTs it to
 * ApiUrls' error URL. The answer is ignored, and HttpRequest already turns any failure into an
 * empty result.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;

import com.tortatix.dfga.sdk.http.HttpRequest;
import com.tortatix.dfga.sdk.net.ApiUrls;
import com.tortatix.dfga.sdk.net.JsonHelper;

import java.util.HashMap;
import java.util.Map;

/** Sends a store error straight to the dfga server, on a background thread (never through EventStore). */
final class ErrorReporter {
    static void report(Context context, String taskId, int errorCode, String exception, Map<String, String> logInfo) {
        Map<String, Object> error = new HashMap<>();
        error.put("taskId", taskId);
        error.put("code", errorCode);
        error.put("exception", exception);
        error.put("info", logInfo);
        // The body is serialised before the thread starts, so the caller may change logInfo
        // afterwards.
        String body = JsonHelper.toJson(error);
        new Thread(() -> new HttpRequest(ApiUrls.getErrorUrl(), HttpRequest.Method.POST)
                .setContext(context).setBody(body).execute()).start();
    }
}
