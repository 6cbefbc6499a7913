/*
 * Keeps one process-wide store of SDK state: the game's SdkConfig, fields matching the server
 * config answer (languages, help and protocol URLs, AIHelp settings, login types), the initialized
 * flag, the current user and the game's pay, login and logout callbacks. LoginStore sets the user
 * here and calls the login or logout callback from here. SdkApi reads the config on every request.
 * The getters return the stored references as they are, and nothing here synchronizes access.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.List;

/**
 * Process-wide state of the SDK: the server config it applied, the logged-in user and the game's callbacks.
 */
public class SdkManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final SdkManager INSTANCE = new SdkManager();

    /**
     * Final and never replaced: callers change the shared settings through the returned object,
     * since there is no setter.
     */
    private final SdkConfig sdkConfig = new SdkConfig();
    private List<String> languages;
    private String defaultLanguage;
    private String helpUrl;
    private String protocolUrl;
    private GetConfigBean.AIHelpConfig aiHelpConfig;
    private List<Integer> loginTypes;
    private boolean initialized;
    /**
     * Null while no user is logged in. LoginStore.logout sets it back to null, and saveNewGuest
     * checks it to decide whether to log the old user out first.
     */
    private UserInfo userInfo;
    /**
     * Each callback stays null until the game sets one. LoginStore checks the login and logout
     * callbacks for null before calling them.
     */
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;
    private IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private String currentLoginType;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public GetConfigBean.AIHelpConfig getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(GetConfigBean.AIHelpConfig aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public IPwrdSdkAPICallback.IPwrdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPwrdSdkAPICallback.IPwrdPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public IPwrdSdkAPICallback.IPwrdLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IPwrdSdkAPICallback.IPwrdLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public String getCurrentLoginType() {
        return currentLoginType;
    }

    public void setCurrentLoginType(String currentLoginType) {
        this.currentLoginType = currentLoginType;
    }
}
