/*
 * A Retrofit interface for the gateway's two order calls. Each is a form-encoded POST relative to
 * the base URL set in RetrofitClient.setBaseUrl.
 */
package com.tortatix.gateway.gwsdk_library.network;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The gateway server's order requests. */
public interface GatewayApi {
    /**
     * Each map entry becomes one form field, and createOrder's payload is read as a String.
     */
    @FormUrlEncoded
    @POST("order/create")
    Observable<ApiResponse<String>> createOrder(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("order/submit")
    Observable<ApiResponse<Object>> submitOrder(@FieldMap HashMap<String, String> params);
}
