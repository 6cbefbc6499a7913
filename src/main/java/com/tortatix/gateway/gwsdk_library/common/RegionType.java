package com.tortatix.gateway.gwsdk_library.common;

/** Regions with a gateway base URL of their own. */
public enum RegionType {
    /**
     * Passed to GateWaySdk.initWithRegion, which chooses the gateway base URL from it.
     */
    GLOBAL, TW
}
