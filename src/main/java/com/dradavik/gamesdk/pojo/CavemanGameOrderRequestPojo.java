package com.dradavik.gamesdk.pojo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A paid purchase waiting for the server to deliver it. Each replenish pass uses one retry; the
 * order is dropped once decrementAndGet falls below 0, so it gets 6 attempts in all.
 */
public class CavemanGameOrderRequestPojo {

    private String gameOrder;
    private String packageName;
    private String googleToken;
    private transient AtomicInteger retries = new AtomicInteger(5);

    public String getGameOrder() {
        return gameOrder;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public int decrementAndGet() {
        return retries.decrementAndGet();
    }
}
