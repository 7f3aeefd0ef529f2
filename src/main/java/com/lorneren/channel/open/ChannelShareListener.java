package com.lorneren.channel.open;

public interface ChannelShareListener {
    void onSuccess();

    void onCancel();

    /**
     * The message may be null.
     */
    void onFail(String errorMsg);
}
