/*
 * Sends the SDK server's form-encoded POST requests through one Retrofit service, which is rebuilt
 * whenever the game domain in SdkConfig changes. Each public method builds the fields with
 * params(), picks the endpoint and hands the call to send(). When the call is subscribed,
 * BaseObserver.onSubscribe files its Disposable under the observer's tag through addRequest, and
 * cancel(tag) disposes that whole group. The service cache and the tag map are static and guarded
 * by the class lock.
 */
package com.tortatix.pwrdsdk_lib.network;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.network.RequestTransformer;
import com.tortatix.gateway.gwsdk_library.network.RetrofitClient;
import com.tortatix.gateway.gwsdk_library.utils.DeviceUtils;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.network.observer.base.BaseObserver;
import com.tortatix.pwrdsdk_lib.utils.ContextUtils;
import com.tortatix.pwrdsdk_lib.utils.SdkPrefs;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Requests to the SDK server at the game domain; each answer goes to a BaseObserver on the main thread.
 */
public class SdkApi {
    /**
     * Maps each tag to the requests started under it. Entries are added in addRequest and leave
     * only through cancel.
     */
    private static final Map<String, CompositeDisposable> REQUESTS = new HashMap<>();
    private static Service service;
    /**
     * The domain the cached service was built for, compared on each request.
     */
    private static String serviceDomain;

    interface Service {
        @FormUrlEncoded
        @POST("config")
        Observable<BaseResponse<GetConfigBean>> getConfig(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/create")
        Observable<BaseResponse<CreateOrderBean>> createOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/confirm")
        Observable<BaseResponse<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> params);

        /** method: token, third, new_guest or bind. */
        @FormUrlEncoded
        @POST("login/{method}")
        Observable<BaseResponse<LoginBean>> login(@Path("method") String method, @FieldMap Map<String, String> params);
    }

    /**
     * Reuses the cached service while the game domain is unchanged and builds a new one when it
     * differs. Once a service exists, the game domain must be non-null, because equals is called
     * on it.
     */
    private static synchronized Service service() {
        String domain = SdkManager.getInstance().getSdkConfig().getGameDomain();
        if (service == null || !domain.equals(serviceDomain)) {
            service = RetrofitClient.create(domain, Service.class);
            serviceDomain = domain;
        }
        return service;
    }

    /** The common fields, then the given key/value pairs; null values are left out. */
    private static Map<String, String> params(Context context, String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Seconds since the epoch plus the stored server offset: 9000 ms with an offset of 3 gives
        // "12".
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000 + SdkPrefs.getServerTimeOffset(context)));
        map.put("deviceId", String.valueOf(DeviceUtils.getDeviceId(context)));
        map.put("language", ContextUtils.getCurrentLanguage(context));
        String gameDeviceId = SdkManager.getInstance().getSdkConfig().getGameDeviceId();
        // Sent only when the game set a device id.
        if (gameDeviceId != null) {
            map.put("gameDeviceId", gameDeviceId);
        }
        // Reads the pairs as key, then value. A trailing key without a value is dropped, and a
        // null value leaves its key out: createOrder without extraInfo sends no extraInfo field. A
        // pair whose key matches a common field replaces that field.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void send(Context context, Observable<?> call, BaseObserver observer) {
        // Subscribing starts the request and calls the observer's onSubscribe, which registers it
        // for cancelling.
        call.compose(new RequestTransformer(context).create(false)).subscribe(observer);
    }

    public static void getConfig(Context context, BaseObserver observer) {
        // Sends only the common fields.
        send(context, service().getConfig(params(context)), observer);
    }

    public static void createOrder(Context context, String uid, String token, String productId, String gameOrderId,
                                   String roleId, String serverId, String paySuccessUrl, String extraInfo,
                                   BaseObserver observer) {
        send(context, service().createOrder(params(context, "uid", uid, "token", token, "productId", productId,
                "gameOrderId", gameOrderId, "roleId", roleId, "serverId", serverId, "paySuccessUrl", paySuccessUrl,
                "extraInfo", extraInfo)), observer);
    }

    public static void confirmOrder(Context context, String uid, String serverId, String roleId, String extraInfo,
                                    String orderId, String token, BaseObserver observer) {
        send(context, service().confirmOrder(params(context, "uid", uid, "serverId", serverId, "roleId", roleId,
                "extraInfo", extraInfo, "orderId", orderId, "token", token)), observer);
    }

    public static void tokenLogin(Context context, String uid, String token, BaseObserver observer) {
        // The method string becomes the path segment, here login/token.
        send(context, service().login("token", params(context, "uid", uid, "token", token)), observer);
    }

    public static void thirdLogin(Context context, int loginType, String thirdToken, BaseObserver observer) {
        // The login type goes out as its decimal string, e.g. 2 as "2".
        send(context, service().login("third", params(context, "loginType", String.valueOf(loginType),
                "thirdToken", thirdToken)), observer);
    }

    public static void newGuest(Context context, BaseObserver observer) {
        // A new guest sends only the common fields.
        send(context, service().login("new_guest", params(context)), observer);
    }

    public static void bind(Context context, String uid, String token, int loginType, String thirdToken,
                            BaseObserver observer) {
        send(context, service().login("bind", params(context, "uid", uid, "token", token,
                "loginType", String.valueOf(loginType), "thirdToken", thirdToken)), observer);
    }

    /**
     * Creates the tag's CompositeDisposable on first use and adds to the same one afterwards.
     */
    public static synchronized void addRequest(String tag, Disposable disposable) {
        CompositeDisposable requests = REQUESTS.get(tag);
        if (requests == null) {
            requests = new CompositeDisposable();
            REQUESTS.put(tag, requests);
        }
        requests.add(disposable);
    }

    /** Cancels the requests kept under this tag. */
    public static synchronized void cancel(String tag) {
        // Removed before disposing, because a disposed CompositeDisposable disposes anything added
        // to it later. The next addRequest for this tag then starts a fresh group.
        CompositeDisposable requests = REQUESTS.remove(tag);
        if (requests != null) {
            requests.dispose();
        }
    }
}
