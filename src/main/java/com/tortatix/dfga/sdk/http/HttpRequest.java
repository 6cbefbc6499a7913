/*
 * Each request runs its OkHttp call on the caller's thread, and all requests share one static
 * client. A POST sends the body as JSON, while a GET sends none. A non-2xx answer, an I/O error
 * and an invalid URL all end in the same empty result, so callers cannot tell a failure from an
 * empty body.
 */
package com.tortatix.dfga.sdk.http;

import android.content.Context;

import com.tortatix.dfga.sdk.util.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One blocking HTTP request; execute() returns the body, or "" on any failure. */
public class HttpRequest {
    public enum Method {
        GET, POST
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String url;
    private final Method method;
    private Context context;
    /**
     * Defaults to "", so a POST without setBody sends an empty JSON body.
     */
    private String body = "";

    public HttpRequest(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public HttpRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public String execute() {
        try {
            Request.Builder builder = new Request.Builder().url(url)
                    .header("User-Agent", "dfga-sdk " + context.getPackageName());
            if (method == Method.POST) {
                builder.post(RequestBody.create(JSON, body));
            }
            // try-with-resources closes the response once its body is read.
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                return response.isSuccessful() ? response.body().string() : "";
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.info("request " + url + " failed: " + e);
            return "";
        }
    }
}
