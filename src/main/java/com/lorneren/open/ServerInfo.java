/*
 * Immutable holder of a user's open id, default zone and zone map, delivered through
 * doGetServerInfo.
 */
package com.lorneren.open;

import java.util.Map;

/**
 * The zone list of a user, in the SDK's order.
 */
public class ServerInfo {
    private final String openId;
    private final String defaultZone;
    private final Map<String, ZoneServer> servers;

    public ServerInfo(String openId, String defaultZone, Map<String, ZoneServer> servers) {
        this.openId = openId;
        this.defaultZone = defaultZone;
        this.servers = servers;
    }

    @Override
    public String toString() {
        // Prints only the map's values, not its keys; a null servers map makes this throw
        // NullPointerException.
        return "ServerInfo{openId='" + openId + "', defaultZone='" + defaultZone + "', servers="
                + servers.values() + '}';
    }
}
