/*
 * The dfga server's reply envelope: a numeric code, a message and a typed payload. Getters expose
 * only the code and data, and toString prints all three for logs.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

/** The dfga server's answer envelope: code 0 is success. */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
