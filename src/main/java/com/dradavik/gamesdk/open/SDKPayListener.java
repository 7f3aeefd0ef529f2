/*
 * Reports a payment's outcome to the game: finished, or failed with a message.
 */
package com.dradavik.gamesdk.open;

public interface SDKPayListener {
    void onPayFinish();

    void onPayFailed(String msg);
}
