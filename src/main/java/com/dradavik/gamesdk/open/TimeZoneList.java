package com.dradavik.gamesdk.open;

import java.util.List;

/**
 * The zones a user can play in (JSON keys "defaultZone" and "zoneList").
 */
public class TimeZoneList {

    private String defaultZone;
    private List<TimeZoneItem> zoneList;

    public String getDefaultZone() {
        return defaultZone;
    }

    public List<TimeZoneItem> getZoneList() {
        return zoneList;
    }

    @Override
    public String toString() {
        return "TimeZoneList{defaultZone='" + defaultZone + "', zoneList=" + zoneList + "}";
    }
}
