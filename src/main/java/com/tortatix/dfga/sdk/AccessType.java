package com.tortatix.dfga.sdk;

/** Where the game is served: mainland access also queries params from the server. */
public enum AccessType {
    /**
     * Passed on to ConfigManager.init by DfgaSdk.init.
     */
    MAIN_LAND, OVERSEAS
}
