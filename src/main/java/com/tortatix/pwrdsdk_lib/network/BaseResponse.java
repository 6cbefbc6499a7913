package com.tortatix.pwrdsdk_lib.network;

/**
 * The SDK server's envelope: code 0 means success, with the answer in data.
 */
public class BaseResponse<T> {
    /**
     * Any code other than 0 goes to BaseObserver.onError(code, msg), and data is not passed on.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
