/*
 * Stand-in for the Adjust attribution SDK (v4 API shape): one tracked event.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String token;
    final Map<String, String> params = new LinkedHashMap<>();
    double revenue;
    String currency;
    String orderId;

    public AdjustEvent(String eventToken) {
        this.token = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        params.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
