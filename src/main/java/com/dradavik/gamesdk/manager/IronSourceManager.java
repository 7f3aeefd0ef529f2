/*
 * Wraps IronSource mediation behind an enabled flag. init sets metadata and the user id, reads the
 * app key, and only then enables the wrapper and starts IronSource. Until init has run, lifecycle
 * and listener calls do nothing, while show and validate calls log an error, so init must run
 * before the rest.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class IronSourceManager {
    private static volatile IronSourceManager instance;
    private boolean enabled = false;//如果初始化失败 这里一直是false

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    public void onPause(Activity activity) {
        if (enabled)
            IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        if (enabled)
            IronSource.onResume(activity);
    }

    public void validateIntegration(Activity activity) {
        if (enabled)
            IntegrationHelper.validateIntegration(activity);
        else
            SdkLogger.error("IronSource disable");
    }


    /**
     * 播放激励广告
     */
    public void showRewardedVideo() {
        if (enabled)
            IronSource.showRewardedVideo();
        else
            SdkLogger.error("IronSource disable");
    }

    public void init(Activity activity) {
        IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");
        IronSource.setMetaData("AdMob_TFCD", "true");
        IronSource.setMetaData("AdMob_TFUA", "true");
        // The user id is read only once, here, so it must be known when init runs.
        IronSource.setUserId(UserManager.getInstance().getUserId());
        String appKey = ResourceUtils.getLocalizedString("iron_source_app_key");
        // An empty key throws before enabled is set, so the wrapper stays disabled.
        if (TextUtils.isEmpty(appKey)) throw new RuntimeException("iron_source_app_key is null");
        enabled = true;
        IronSource.init(activity, appKey);
        IronSource.shouldTrackNetworkState(activity, true);
    }

    public void setRewardedVideoListener(AbsRewardedVideoListener listener) {
        // Ignored without logging when not enabled, so the listener must be set after init.
        if (enabled)
            IronSource.setRewardedVideoListener(listener);
    }

    /**
     * 播放指定的激励广告
     */
    public void showPlacementVideo(String placement) {
        if (enabled)
            IronSource.showRewardedVideo(placement);
        else
            SdkLogger.error("IronSource disable");
    }
}
