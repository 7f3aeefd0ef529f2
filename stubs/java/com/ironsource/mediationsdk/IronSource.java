/*
 * Stand-in for the ironSource ad SDK (7.x, legacy rewarded-video listener). After init, showing a
 * rewarded video plays at once: opened, started, ended, rewarded, closed are posted to the
 * listener on the main looper. Before init it posts onRewardedVideoAdShowFailed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static boolean initialized;
    private static RewardedVideoListener listener;

    public static void init(Activity activity, String appKey) {
        initialized = true;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setUserId(String userId) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                l.onRewardedVideoAdShowFailed(new IronSourceError(508, "Show Fail - init not called"));
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement(placementName, "Virtual Item", 1));
            l.onRewardedVideoAdClosed();
        });
    }
}
