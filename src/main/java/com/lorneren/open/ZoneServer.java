/*
 * Pairs a zone key with a value and prints them together.
 */
package com.lorneren.open;

/**
 * One zone: its key and display value.
 */
public class ZoneServer {
    private final String zone;
    private final String value;

    public ZoneServer(String zone, String value) {
        this.zone = zone;
        this.value = value;
    }

    public String getZone() {
        return zone;
    }

    @Override
    public String toString() {
        // Joins the pair with "=", so zone "s1" and value "Asia" print as "s1=Asia"; a null part
        // prints as "null".
        return zone + "=" + value;
    }
}
