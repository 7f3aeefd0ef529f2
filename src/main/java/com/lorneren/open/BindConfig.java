package com.lorneren.open;

/**
 * Bind type 0 is Facebook and 1 is Google.
 */
public class BindConfig {
    private int bindType;

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
