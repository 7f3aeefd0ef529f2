/*
 * Gives every IronSource rewarded-video callback a default body that only writes one debug log
 * line with the event name and, where there is one, its argument. Subclasses therefore override
 * just the events they act on, and every other event is still logged.
 */
package com.dradavik.gamesdk.adapter;

import com.dradavik.gamesdk.tools.SdkLogger;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public abstract class AbsRewardedVideoListener implements RewardedVideoListener {
    @Override
    public void onRewardedVideoAdOpened() {
        SdkLogger.debug("onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        SdkLogger.debug("onRewardedVideoAvailabilityChanged-->" + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        SdkLogger.debug("onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        SdkLogger.debug("onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        SdkLogger.debug("onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The placement is joined into the message by string concatenation, so a null placement
        // logs as "null" and does not throw.
        SdkLogger.debug("onRewardedVideoAdRewarded--->" + placement);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        // The error object is logged through its toString().
        SdkLogger.debug("onRewardedVideoAdShowFailed--->" + ironSourceError);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        SdkLogger.debug("onRewardedVideoAdClicked--->" + placement);
    }
}
