package com.lorneren.channel.open;

public class ChannelInitResult {
    private final String msg;

    public ChannelInitResult(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ChannelInitResult{msg='" + msg + "'}";
    }
}
