package com.dradavik.gamesdk.open;

/**
 * A zone: key is its id, value its display name.
 */
public class TimeZoneItem {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
