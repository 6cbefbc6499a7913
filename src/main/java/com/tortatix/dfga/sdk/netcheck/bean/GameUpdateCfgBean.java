package com.tortatix.dfga.sdk.netcheck.bean;

/** The game's update config: the three URLs the network check fetches. */
public class GameUpdateCfgBean {
    /**
     * Set only by Gson; any of the three is null when the server omits it.
     */
    private String firstUrl;
    private String secondUrl;
    private String thirdUrl;

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }
}
