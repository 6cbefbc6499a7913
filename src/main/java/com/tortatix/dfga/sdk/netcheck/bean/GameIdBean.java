package com.tortatix.dfga.sdk.netcheck.bean;

/** The game id the server gives for an app id and channel. */
public class GameIdBean {
    /**
     * Filled by Gson from the response data; null when the field is absent.
     */
    private String gameId;

    public String getGameId() {
        return gameId;
    }
}
