package com.tortatix.pwrdsdk_lib.bean;

/**
 * The SDK server's login answer; loginType is a type code (0 guest, 1 fb, 2 google, 5 gp, 7 phone).
 */
public class LoginBean {
    private String uid;
    private String token;
    private String name;
    /**
     * This int code is copied unchanged into AccountInfo.type and UserInfo.
     */
    private int loginType;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * The token is left out of toString.
     */
    @Override
    public String toString() {
        return "LoginBean{uid='" + uid + "', name='" + name + "', loginType=" + loginType + "}";
    }
}
