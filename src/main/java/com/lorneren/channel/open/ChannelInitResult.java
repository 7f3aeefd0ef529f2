/*
 * Init success marker from a channel; the constructor keeps nothing of its message.
 */
package com.lorneren.channel.open;

public class ChannelInitResult {
    public ChannelInitResult(String msg) {
    }
}
