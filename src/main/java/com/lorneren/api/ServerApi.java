/*
 * Builds JSON bodies for the super backend's init, user, share, collect and report calls, and
 * sends each of them through post on one shared client. Every body gets the common fields that
 * init stores in a static map. Calls made before init therefore go out without the app, packet,
 * channel and package ids. The helpers user, session, role and collect each add keys to a map and
 * return that same map, so they nest: an outer helper adds to what an inner one built. Response
 * data is parsed into the caller's type only after the envelope's code is known.
 */
package com.lorneren.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.lorneren.bean.InitData;
import com.lorneren.bean.ShareResult;
import com.lorneren.bean.UserData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.channel.open.ChannelUtils;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.InitConfig;
import com.lorneren.open.PayConfig;
import com.lorneren.open.ShareConfig;
import com.lorneren.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls of the super backend: JSON posts answered with {"code":200,"message":"...","data":...}.
 * Callbacks run on OkHttp's thread. A code other than 200 comes with the backend's message;
 * ERROR_NETWORK and ERROR_SERVER come with no message (see ErrorMessages).
 */
public class ServerApi {
    /**
     * Given when OkHttp reports a failure, so no answer arrived at all.
     */
    public static final int ERROR_NETWORK = 10001;
    public static final int ERROR_PARAM = 10002;
    /**
     * Given when the answer body is missing, is not an envelope, or its data cannot be read as the
     * requested type.
     */
    public static final int ERROR_SERVER = 10003;

    private static final String TAG = LogUtil.makeLogTag("ServerApi");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Underscore naming maps a response field such as openId to the key open_id when data is read
     * into InitData, UserData or ShareResult; map keys in request bodies are written as they are.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * Sent with every request; set by init.
     */
    private static final Map<String, Object> COMMON = new HashMap<>();

    /**
     * The common ids are stored before posting, so the init request already carries them; calling
     * init again overwrites them.
     */
    public static void init(Context ctx, InitConfig config, int channelId,
            ResultCallback<InitData> callback) {
        COMMON.put("app_id", config.getAppId());
        COMMON.put("packet_id", config.getPacketId());
        COMMON.put("channel_id", channelId);
        COMMON.put("package", ctx.getPackageName());
        // The body is empty apart from the common fields that post adds.
        post("init", new HashMap<String, Object>(), InitData.class, callback);
    }

    public static void fetchUserData(Context ctx, ChannelUserInfo info,
            ResultCallback<UserData> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("channel_user_id", info.getOpenId());
        body.put("channel_token", info.getToken());
        post("user/data", body, UserData.class, callback);
    }

    public static void submitCollectInfo(Context ctx, CollectInfo info,
            ResultCallback<Void> callback) {
        // A null type means no data is parsed, so onSuccess receives null.
        post("collect", collect(info), null, callback);
    }

    public static void share(Activity activity, ShareConfig config,
            ResultCallback<ShareResult> callback) {
        // user() starts the map with open_id; platform and type go into that same map.
        Map<String, Object> body = user();
        body.put("platform", config.getPlatform());
        body.put("type", config.getType());
        post("share", body, ShareResult.class, callback);
    }

    public static void reportSessionStart(Context ctx, long sessionId,
            ResultCallback<Void> callback) {
        // Session start and end send the same body, open_id plus session_id, and differ only in
        // path.
        post("report/session/start", session(user(), sessionId), null, callback);
    }

    public static void reportSessionEnd(Context ctx, long sessionId,
            ResultCallback<Void> callback) {
        post("report/session/end", session(user(), sessionId), null, callback);
    }

    public static void reportLogin(Context ctx, ChannelUserInfo info, UserData userData,
            long sessionId, ResultCallback<Void> callback) {
        // Starts from a fresh map rather than user(), because open_id here comes from userData and
        // not from ChannelUtils.
        Map<String, Object> body = session(new HashMap<String, Object>(), sessionId);
        body.put("open_id", userData.getOpenId());
        body.put("channel_user_id", info.getOpenId());
        body.put("new_user", info.isNewUser());
        post("report/login", body, null, callback);
    }

    public static void reportPay(Context ctx, PayConfig config, String orderId, long sessionId,
            ResultCallback<Void> callback) {
        // Helpers nest from the inside out: user adds open_id, role adds the role fields when game
        // info is given, session adds session_id, and then the order fields follow.
        Map<String, Object> body = session(role(user(), config.getGameInfo()), sessionId);
        body.put("order_id", orderId);
        body.put("cp_order", config.getCpOrder());
        body.put("product_id", config.getProductId());
        body.put("price", config.getPrice());
        body.put("currency", config.getCurrency());
        post("report/pay", body, null, callback);
    }

    public static void reportCollect(Context ctx, CollectInfo info, long sessionId,
            ResultCallback<Void> callback) {
        // Same body as submitCollectInfo, plus session_id.
        post("report/collect", session(collect(info), sessionId), null, callback);
    }

    private static Map<String, Object> user() {
        Map<String, Object> body = new HashMap<>();
        body.put("open_id", ChannelUtils.getOpenId());
        return body;
    }

    /**
     * Changes and returns the map it is given, so it can wrap another helper's result.
     */
    private static Map<String, Object> session(Map<String, Object> body, long sessionId) {
        body.put("session_id", sessionId);
        return body;
    }

    private static Map<String, Object> collect(CollectInfo info) {
        Map<String, Object> body = role(user(), info.getGameInfo());
        body.put("event_type", info.getEventType());
        body.put("extra", info.getExtra());
        return body;
    }

    /**
     * With null gameInfo the six role keys are left out entirely rather than sent as null.
     */
    private static Map<String, Object> role(Map<String, Object> body, GameInfo gameInfo) {
        if (gameInfo != null) {
            body.put("server_id", gameInfo.getServerId());
            body.put("server_name", gameInfo.getServerName());
            body.put("role_id", gameInfo.getRoleId());
            body.put("role_name", gameInfo.getRoleName());
            body.put("role_level", gameInfo.getRoleLevel());
            body.put("vip_level", gameInfo.getVipLevel());
        }
        return body;
    }

    /**
     * Mirrors the response wrapper; data stays a raw JsonElement until the code shows it should be
     * read as the caller's type.
     */
    private static class Envelope {
        int code;
        String message;
        JsonElement data;
    }

    /**
     * Posts body (with the common fields) to path and hands data, read as type (null for Void),
     * to callback. A null callback drops the outcome.
     */
    private static <T> void post(final String path, Map<String, Object> body,
            final Class<T> type, final ResultCallback<T> callback) {
        // The common fields go in last, so they overwrite any body key of the same name, and the
        // caller's map is changed as well.
        body.putAll(COMMON);
        // The base can be replaced through the super.base.url system property; path is appended as
        // is, so the base needs its trailing slash.
        Request request = new Request.Builder()
                .url(System.getProperty("super.base.url", "https://super.backend.example/") + path)
                .post(RequestBody.create(JSON, GSON.toJson(body)))
                .build();
        LogUtil.d(TAG, "POST " + path + " " + body);
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(TAG, "POST " + path + " failed", e);
                // With no callback a failure is only logged.
                if (callback != null) {
                    callback.onError(ERROR_NETWORK, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Envelope envelope;
                // Stays null for Void calls and for every code other than 200, since only a 200
                // with a type is parsed.
                T data = null;
                try {
                    // Success is decided by the envelope's code field, not by the HTTP status. An
                    // empty body parses to null, and reading its code then throws inside this try,
                    // so the empty body also ends as ERROR_SERVER.
                    envelope = GSON.fromJson(response.body().string(), Envelope.class);
                    if (type != null && envelope.code == 200) {
                        // If data cannot be read as type, the whole answer becomes ERROR_SERVER
                        // even though the backend sent 200.
                        data = GSON.fromJson(envelope.data, type);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "POST " + path + " bad answer", e);
                    // Drops the envelope even if it was read before the failure, so the caller
                    // gets ERROR_SERVER with no message.
                    envelope = null;
                } finally {
                    // Closes the response in every case, whether parsing worked or not, which
                    // releases the connection.
                    response.close();
                }
                // For example, an answer {"code":403,"message":"x"} leads to onError(403, "x"),
                // while unreadable text leads to onError(10003, null).
                int code = envelope == null ? ERROR_SERVER : envelope.code;
                LogUtil.d(TAG, "POST " + path + " -> " + code);
                // A 200 reaches onSuccess even when data is null, as for Void calls or an answer
                // without data.
                if (callback != null && code == 200) {
                    callback.onSuccess(data);
                } else if (callback != null) {
                    callback.onError(code, envelope == null ? null : envelope.message);
                }
            }
        });
    }
}
