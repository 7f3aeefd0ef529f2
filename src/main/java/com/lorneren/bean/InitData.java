package com.lorneren.bean;

/**
 * Init answer of the super backend: whether to report, and whether an update is offered
 * (0 none, 1 optional, other values forced) with its store address.
 */
public class InitData {
    private boolean traceEnabled;
    private int updateType;
    private String updateInfo;

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
