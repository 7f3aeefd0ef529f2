/*
 * Shows a rewarded video through CavemanGameSdk and turns the SDK's callbacks into a single
 * complete-or-fail result for the caller's PlayAdVideoListener. playRewardVideo first checks a
 * manifest flag. When ads are off, the given listener gets onFail and the SDK is never called.
 * Otherwise the listener is stored, the reward flag is cleared, one lazily built SDK listener is
 * registered, and the video is shown with or without a placement. The reward callback only sets
 * the flag; the close callback reads it to choose complete or fail, and a show failure reports
 * fail at once, each posted through ChannelUtils.runOnUiThread.
 */
package com.lorneren.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.lorneren.channel.open.ChannelLogUtils;
import com.lorneren.channel.open.ChannelUtils;
import com.lorneren.open.AdVideoPlayResult;
import com.lorneren.open.PlayAdVideoListener;

class ChannelAdManager {
    private static final String TAG = ChannelLogUtils.makeLogTag("ChannelAdManager");
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile ChannelAdManager instance;
    /**
     * Created once by getListener and reused for every play.
     */
    private AbsRewardedVideoListener mChannelListener;
    /**
     * Listener of the latest playRewardVideo call; SDK callbacks that arrive later are reported to
     * whichever listener is stored at that moment.
     */
    private PlayAdVideoListener mSuperListener;

    /**
     * Cleared at the start of each play, set by the reward callback, and read when the ad closes
     * to choose complete or fail.
     */
    private boolean isRewarded;

    private ChannelAdManager() {
    }

    static ChannelAdManager getInstance() {
        // Only callers that see null take the lock, and the second check inside it stops two
        // racing threads from each creating an instance.
        if (instance == null) {
            synchronized (ChannelAdManager.class) {
                if (instance == null) {
                    instance = new ChannelAdManager();
                }
            }
        }
        return instance;
    }

    void playRewardVideo(Activity activity, PlayAdVideoListener listener) {
        // The null placement makes the three-argument overload use the SDK's no-placement show
        // call.
        playRewardVideo(activity, null, listener);
    }

    void playRewardVideo(Activity activity, String placement, PlayAdVideoListener listener) {
        // Checked before anything is stored, so a disabled-ad call fails through the given
        // listener and leaves mSuperListener untouched.
        if (!isAdEnabled()) {
            callbackRewardVideoOnFail(listener);
            return;
        }
        this.mSuperListener = listener;
        // Reset so that a reward earned by an earlier video cannot make this one report complete.
        this.isRewarded = false;
        // Registered on every play, but getListener returns the same cached object each time.
        CavemanGameSdk.getInstance().cavemanAdSetRewardedVideoListener(getListener());
        // TextUtils.isEmpty treats null and "" alike, so both use the default placement.
        if (TextUtils.isEmpty(placement)) {
            CavemanGameSdk.getInstance().cavemanAdShowRewardedVideo();
        } else {
            CavemanGameSdk.getInstance().cavemanAdShowRewardedVideo(placement);
        }
    }

    /**
     * The anonymous listener reads and writes this singleton's isRewarded and, through the
     * callback helpers, mSuperListener.
     */
    private AbsRewardedVideoListener getListener() {
        if (mChannelListener == null) {
            mChannelListener = new AbsRewardedVideoListener() {

                @Override
                public void onRewardedVideoAdOpened() {
                    super.onRewardedVideoAdOpened();
                    ChannelLogUtils.d(TAG, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    super.onRewardedVideoAdClosed();
                    ChannelLogUtils.d(TAG, "onRewardedVideoAdClosed");
                    // Closing decides the outcome: rewarded then closed gives onComplete; closed
                    // without a reward gives onFail.
                    if (isRewarded) {
                        callbackRewardVideoOnComplete();
                    } else {//如果onRewardedVideoAdRewarded没有回调
                        callbackRewardVideoOnFail();
                    }

                }

                @Override
                public void onRewardedVideoAdStarted() {
                    super.onRewardedVideoAdStarted();
                    ChannelLogUtils.d(TAG, "onRewardedVideoAdStarted");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    super.onRewardedVideoAdEnded();
                    ChannelLogUtils.d(TAG, "onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    super.onRewardedVideoAdRewarded(placement);
                    ChannelLogUtils.d(TAG, "onRewardedVideoAdRewarded: " + placement);
                    // Only records the reward; the caller hears about it when the ad closes.
                    isRewarded = true;
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {
                    super.onRewardedVideoAdShowFailed(error);
                    ChannelLogUtils.d(TAG, "onRewardedVideoAdShowFailed: " + error);
                    // Reports failure straight away, without waiting for a close callback.
                    callbackRewardVideoOnFail();
                }
            };
        }
        return mChannelListener;
    }

    boolean isAdEnabled() {
        // Reads the boolean meta-data key CHANNEL_ENABLE_AD with false passed as the default, so
        // ads stay off unless the key is set true.
        return ManifestInfo.getMetaBoolean(ChannelUtils.getContext(), ChannelConstants.CHANNEL_ENABLE_AD, false);
    }

    private void callbackRewardVideoOnComplete() {
        callbackRewardVideoOnComplete(mSuperListener);
    }

    /**
     * A null listener is skipped; otherwise onComplete with a new AdVideoPlayResult is posted to
     * the UI thread.
     */
    private void callbackRewardVideoOnComplete(final PlayAdVideoListener listener) {
        if (listener != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(new AdVideoPlayResult());
                }
            });
        }
    }

    private void callbackRewardVideoOnFail() {
        callbackRewardVideoOnFail(mSuperListener);
    }

    /**
     * Used both by the disabled-ad path with the caller's listener and by SDK failures with the
     * stored one; null is skipped.
     */
    private void callbackRewardVideoOnFail(final PlayAdVideoListener listener) {
        if (listener != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
        }

    }
}
