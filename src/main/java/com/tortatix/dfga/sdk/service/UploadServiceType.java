package com.tortatix.dfga.sdk.service;

/** Which kinds the upload service sends: both on one timer, both on their own timers, or one kind. */
public enum UploadServiceType {
    /**
     * Reordering the constants changes their ordinal() values.
     */
    CLIENT_AND_MONITOR, CLIENT_OR_MONITOR, CLIENT, MONITOR
}
