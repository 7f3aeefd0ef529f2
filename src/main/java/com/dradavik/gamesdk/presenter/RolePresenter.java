/*
 * Reports role activity to the backend and manages per-role session timing plus region settings.
 * reportRoleInfo stores the role in SessionInfo and posts it; a type 5 report also records a start
 * time in preferences and asks for a questionnaire link, and a type 3 report tracks a level-up.
 * reportGameDuration later reads that stored role and start time and uploads the elapsed seconds,
 * and a successful upload clears the start time. fetchTimeZones and switchRegion retry failed
 * requests, counting attempts in one shared field that success resets.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.net.http.BaseHttpCallBack;
import com.dradavik.gamesdk.net.http.DialogHttpCallBack;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.TimeZoneList;
import com.dradavik.gamesdk.pojo.CavemanGameQuestionnairePojo;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.dradavik.gamesdk.tools.SdkLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RolePresenter {

    /**
     * Retry count shared by both region requests; created lazily when null and set back to null
     * after a success.
     */
    private AtomicInteger retryCounter;

    public void recordRoleStartTime() {
        // Overwrites any earlier start time, so each type 5 report restarts the timer measured by
        // reportGameDuration.
        long startTime = System.currentTimeMillis();
        PreferencesManager.getInstance().putLong("SP_ROLE_START_GAME_TIME", startTime);
        SdkLogger.debug("startRecordRoleTime time--->" + startTime);
    }

    public void reportRoleInfo(Activity activity, RoleInfo roleInfo) {
        // Invalid roles are dropped before anything is stored or sent.
        if (!roleInfo.isValid()) return;
        // Stored before branching, so setTag below and reportGameDuration work on this same
        // object.
        SessionInfo.getInstance().roleInfo = roleInfo;
        if (roleInfo.getReportType() == 5) {
            SessionInfo.getInstance().roleInfo.setTag(activity.getClass().getSimpleName());
            recordRoleStartTime();
            queryQuestionnaire(roleInfo);
        } else if (roleInfo.getReportType() == 3) {
            AdjustTracker.trackLevelUp();
        }

        // Every valid report reaches ROLE_REPORT_URL whatever its type; numeric fields and the
        // type are sent as strings.
        HashMap params = new HashMap<>();
        params.put("server_id", roleInfo.getServerID());
        params.put("server_name", roleInfo.getServerName());
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", "" + roleInfo.getRoleLevel());
        params.put("power", roleInfo.getPower());
        params.put("union", roleInfo.getUnion());
        params.put("server_start_time", "" + roleInfo.getServerStartTime());
        params.put("type", "" + roleInfo.getReportType());
        HttpHelper.post(ApiEndpoints.ROLE_REPORT_URL, params,
                new BaseHttpCallBack<String>() {
                    @Override
                    public void onSuccess(HttpResult<String> result) {
                        Log.d("OtherPresenter", "reportRoleData success!");
                    }
                });
    }

    /**
     * The game gets notifyQuestionnaire 30 with the questionnaire URL, or 31 with an empty string
     * on missing data, invalid data or failure. "?" is always appended, so the stored URL must not
     * carry its own query.
     */
    public void queryQuestionnaire(final RoleInfo roleInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("server_id", roleInfo.getServerID());
        params.put("role_id", roleInfo.getRoleId());
        HttpHelper.post(ApiEndpoints.CHECK_QUESTIONNAIRE_URL, params,
                new BaseHttpCallBack<CavemanGameQuestionnairePojo>() {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameQuestionnairePojo> result) {
                        CavemanGameQuestionnairePojo pojo = result.getData();
                        // Missing or invalid data gives the game the same result as a failed
                        // request.
                        if (pojo == null || pojo.isInvalid()) {
                            CallbackRegistry.notifyQuestionnaire(31, "");
                            return;
                        }
                        // Parameters are appended to the stored URL in a fixed order: game_id,
                        // role_id, server_id, then the user token that handleLoginSuccess filled
                        // from access_token.
                        CallbackRegistry.notifyQuestionnaire(30,
                                new StringBuilder(pojo.getUrl())
                                        .append("?game_id=" + SessionInfo.getInstance().gameId)
                                        .append("&role_id=" + roleInfo.getRoleId())
                                        .append("&server_id=" + roleInfo.getServerID())
                                        .append("&token=" + UserManager.getInstance().getUserToken())
                                        .toString());
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        CallbackRegistry.notifyQuestionnaire(31, "");
                    }
                });
    }

    public void reportGameDuration() {
        RoleInfo info = SessionInfo.getInstance().roleInfo;
        if (info == null) return;

        // A missing start time, or -1 after a successful upload, means there is nothing to report.
        long startTime = PreferencesManager.getInstance().getLong("SP_ROLE_START_GAME_TIME", -1L);
        if (startTime == -1L) return;

        // Whole seconds, truncated: 5,999 ms gives 5 and is not uploaded, while 6,000 ms gives 6
        // and is.
        long duration = (System.currentTimeMillis() - startTime) / 1000L;
        SdkLogger.error("game duration time 秒--->" + duration);
        if (duration > 5L) {
            uploadRoleDuration(info, duration);
        }
    }

    public void uploadRoleDuration(RoleInfo roleInfo, long duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("server_id", roleInfo.getServerID());
        params.put("role_id", roleInfo.getRoleId());
        params.put("duration", "" + duration);
        params.put("report_time", "" + System.currentTimeMillis());

        String token = UserManager.getInstance().getUserToken();
        // Without a token nothing is sent and the start time is kept, so a later call measures
        // from the same start.
        if (TextUtils.isEmpty(token)) {
            SdkLogger.error("token无效，角色时间不上报");
            return;
        }
        // The token goes in the URL query, not in the posted parameters.
        HttpHelper.post(ApiEndpoints.ROLE_DURATION_URL + "?token=" + token, params,
                new BaseHttpCallBack<String>() {
                    @Override
                    public void onSuccess(HttpResult<String> result) {
                        Log.d("OtherPresenter", "reportRoleDuration success!");
                        // Resetting to -1 keeps reportGameDuration from uploading the same session
                        // twice.
                        PreferencesManager.getInstance().putLong("SP_ROLE_START_GAME_TIME", -1L);
                    }
                });
    }

    public void fetchTimeZones(final Activity activity, boolean showDialog,
                               final SdkCallbackListener<TimeZoneList> callback) {
        // Only created when absent, so a retry keeps the running count instead of restarting it.
        if (retryCounter == null) {
            retryCounter = new AtomicInteger(0);
        }
        HttpHelper.post(ApiEndpoints.ZONE_LIST_URL, null,
                new DialogHttpCallBack<TimeZoneList>(activity, showDialog) {
                    @Override
                    public void onSuccess(HttpResult<TimeZoneList> result) {
                        TimeZoneList pojo = result.getData();
                        // The server's default zone becomes the session time zone before the
                        // callback runs.
                        SessionInfo.getInstance().setTimeZone(pojo.getDefaultZone());
                        callback.callback(0, pojo);
                        // Reset on success so the next call starts counting from zero.
                        retryCounter = null;
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        // The retry is issued before the count rises. Tracing from 0: failures
                        // seen at counts 0 through 4 each retry, and the failure seen at 5 stops,
                        // so one call makes up to six requests, each with the same activity,
                        // dialog flag and callback.
                        if (retryCounter.get() < 5) {
                            fetchTimeZones(activity, showDialog, callback);
                            retryCounter.incrementAndGet();
                        }
                    }
                });
    }

    public void switchRegion(final Activity activity, final String regionalCode, boolean showDialog,
                             final SdkCallbackListener<String> callback) {
        if (retryCounter == null) {
            retryCounter = new AtomicInteger(0);
        }
        Map<String, String> params = new HashMap<>(25);
        params.put("regional_code", regionalCode);
        HttpHelper.post(ApiEndpoints.CHANGE_ZONE_URL, params,
                new DialogHttpCallBack<String>(activity, showDialog) {
                    @Override
                    public void onSuccess(HttpResult<String> result) {
                        // The region is stored as the session time zone only after the server
                        // accepts it.
                        SessionInfo.getInstance().setTimeZone(regionalCode);
                        callback.callback(0, "switch success");
                        retryCounter = null;
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        // Same pattern with a limit of 3, so up to four requests in all; the count
                        // is shared with fetchTimeZones.
                        if (retryCounter.get() < 3) {
                            switchRegion(activity, regionalCode, showDialog, callback);
                            retryCounter.incrementAndGet();
                        }
                    }
                });
    }
}
