/*
 * Resolves a host name to all of its addresses and returns them in a one-entry map. A failed
 * lookup is logged and leaves the entry null instead of throwing.
 */
package com.tortatix.dfga.sdk.netcheck.dns;

import com.tortatix.dfga.sdk.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/** DNS lookup of a host: "remoteInet" holds the addresses, null on failure. */
public final class DnsResolver {
    public static Map<String, Object> resolve(String host) {
        Map<String, Object> result = new HashMap<>();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            Logger.info("resolve " + host + " failed: " + e);
        }
        // The key is put even on failure, so containsKey("remoteInet") is always true and callers
        // must check the value for null.
        result.put("remoteInet", addresses);
        return result;
    }
}
