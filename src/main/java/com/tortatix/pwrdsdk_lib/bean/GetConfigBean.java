/*
 * Data part of the config request's answer, with getters only and two nested groups for AppsFlyer
 * and AIHelp settings. SdkManager holds fields of the same types for the languages, default
 * language, help and protocol URLs, AIHelp settings and login types, and keeps these values there
 * once they are applied.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * The SDK server's config answer.
 */
public class GetConfigBean {
    private String adidFacebook;
    private AppsFlyerConfig appsFlyerConfig;
    private long timestamp;
    private List<String> domains;
    private List<String> languages;
    private String languageDefault;
    private String urlHelp;
    private int switchLog;
    private String urlProtocol;
    private AIHelpConfig aiHelpConfig;
    private List<Integer> loginTypes;

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public AppsFlyerConfig getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getDomains() {
        return domains;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public int getSwitchLog() {
        return switchLog;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public AIHelpConfig getAiHelpConfig() {
        return aiHelpConfig;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    /**
     * Carries only the AppsFlyer dev key.
     */
    public static class AppsFlyerConfig {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }

    /**
     * SdkManager stores and returns this type through getAiHelpConfig, so the game reads these
     * three strings from there.
     */
    public static class AIHelpConfig {
        private String appKey;
        private String domain;
        private String appId;

        public String getAppKey() {
            return appKey;
        }

        public String getDomain() {
            return domain;
        }

        public String getAppId() {
            return appId;
        }
    }
}
