package com.tortatix.gateway.gwsdk_library.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The gateway server's API on the base URL given at init. */
public final class RetrofitClient {
    /**
     * Null until setBaseUrl runs, so getApi returns null before init.
     */
    private static GatewayApi api;

    public static void setBaseUrl(String baseUrl) {
        api = create(baseUrl, GatewayApi.class);
    }

    /** A Retrofit API on the base URL, with Gson and RxJava 2; the SDK server's API is made the same way. */
    public static <T> T create(String baseUrl, Class<T> service) {
        // Retrofit throws IllegalArgumentException unless baseUrl ends with "/". Each call builds
        // a new Retrofit instance.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    public static GatewayApi getApi() {
        return api;
    }
}
