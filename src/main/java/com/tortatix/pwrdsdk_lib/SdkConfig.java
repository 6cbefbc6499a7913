/*
 * Holds the settings the game supplies: a domain with its channel list for each of the game
 * server, gateway and statistics, plus a game device id and a navigation bar flag. SdkManager owns
 * one instance. SdkApi reads the game domain to pick its server and adds the game device id to
 * each request when it is set.
 */
package com.tortatix.pwrdsdk_lib;

import java.util.List;

/**
 * Settings the game gives before init.
 */
public class SdkConfig {
    private String gameDomain;
    private List<String> gameChannels;
    private String gateWayDomain;
    private List<String> gateWayChannels;
    private String statisticsDomain;
    private String[] statisticsChannels;
    private String gameDeviceId;
    /**
     * Stored inverted: setNavigationBarVisible(true) leaves it false, so the bar shows by default.
     */
    private boolean navigationBarHidden;

    public String getGameDomain() {
        return gameDomain;
    }

    public void setGameDomain(String gameDomain, List<String> channels) {
        this.gameDomain = gameDomain;
        this.gameChannels = channels;
    }

    public String getGateWayDomain() {
        return gateWayDomain;
    }

    public void setGateWayDomain(String gateWayDomain, List<String> channels) {
        this.gateWayDomain = gateWayDomain;
        this.gateWayChannels = channels;
    }

    public void setStatisticsDomain(String statisticsDomain, String[] channels) {
        this.statisticsDomain = statisticsDomain;
        this.statisticsChannels = channels;
    }

    public String getGameDeviceId() {
        return gameDeviceId;
    }

    public void setGameDeviceId(String gameDeviceId) {
        this.gameDeviceId = gameDeviceId;
    }

    public boolean isNavigationBarHidden() {
        return navigationBarHidden;
    }

    public void setNavigationBarVisible(boolean visible) {
        this.navigationBarHidden = !visible;
    }
}
