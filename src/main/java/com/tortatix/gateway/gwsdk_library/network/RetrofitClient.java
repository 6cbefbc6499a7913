package com.tortatix.gateway.gwsdk_library.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The gateway server's API on the base URL given at init. */
public final class RetrofitClient {
    private static GatewayApi api;

    public static void setBaseUrl(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GatewayApi.class);
    }

    public static GatewayApi getApi() {
        return api;
    }
}
