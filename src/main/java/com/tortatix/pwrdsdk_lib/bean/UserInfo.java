/*
 * Copy of a login answer, stored in SdkManager as the current user and handed to the game's login
 * callback.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * The logged-in user, as the game gets it.
 */
public class UserInfo {
    private final String uid;
    private final String token;
    private final String name;
    /**
     * Not final, unlike the other fields: setLoginType can change it after construction, while
     * uid, token and name stay as the LoginBean gave them.
     */
    private int loginType;

    public UserInfo(LoginBean loginBean) {
        this.uid = loginBean.getUid();
        this.token = loginBean.getToken();
        this.name = loginBean.getName();
        this.loginType = loginBean.getLoginType();
    }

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

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
