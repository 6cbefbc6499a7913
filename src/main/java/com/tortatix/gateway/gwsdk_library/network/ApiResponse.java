package com.tortatix.gateway.gwsdk_library.network;

/** The gateway server's envelope: code 0 means success. */
public class ApiResponse<T> {
    /**
     * Package-private so ApiObserver can read them directly; Gson fills them by reflection.
     */
    int code;
    String msg;
    T data;
}
