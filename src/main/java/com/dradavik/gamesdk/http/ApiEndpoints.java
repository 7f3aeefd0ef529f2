package com.dradavik.gamesdk.http;

import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.tools.ResourceUtils;

/**
 * Unified hub of all API endpoint URLs and common localized messages.
 * Provides both production and test endpoints, selected at class
 * initialization by the {@code StoragePaths.isTestEnv} flag.
 */
public final class ApiEndpoints {

    // ========== Error & Status Messages ==========

    /** Localized message for no network connectivity. */
    public static final String NO_NETWORK_TIP = ResourceUtils.getLocalizedString("caveman_no_network_tips");
    /** Localized message for generic operation failure. */
    public static final String OPERATE_FAILED_TIP = ResourceUtils.getLocalizedString("caveman_operate_failed");
    /** Localized message for connection timeout. */
    public static final String NET_TIMEOUT_TIP = ResourceUtils.getLocalizedString("caveman_net_connect_time_out");
    /** Pre-formatted JSON for expired/invalid tokens (code 402). */
    public static final String TOKEN_INVALID_JSON = String.format(
            "{\"code\": 402, \"message\": \"%s\",\"data\": []}",
            ResourceUtils.getLocalizedString("caveman_token_invalid")
    );

    // ========== Base URLs ==========

    /** Base URL for selected environment (test vs. production). */
    private static String BASE_URL;

    // ========== Endpoint URLs ==========


    // User & device reporting
    public static String PRIVACY_POLICY_URL;
    public static String REPORT_DEVICE_URL;
    public static String CONFIG_URL;

    // Authentication
    public static String GOOGLE_SIGN_IN_URL;
    public static String FACEBOOK_SIGN_IN_URL;
    public static String REFRESH_TOKEN_URL;
    public static String EMAIL_SIGN_IN_URL;
    public static String EMAIL_SIGN_UP_URL;
    public static String GUEST_SIGN_IN_URL;
    public static String EMAIL_SEND_CODE_URL;
    public static String EMAIL_VERIFY_CODE_URL;
    public static String RETRIEVE_PASSWORD_URL;

    // User account
    public static String ACCOUNT_INFO_URL;
    public static String BIND_GOOGLE_URL;
    public static String BIND_FACEBOOK_URL;

    // Orders
    public static String CREATE_ORDER_URL;
    public static String GOOGLE_PAYMENT_URL;
    public static String CANCEL_ORDER_URL;

    // Feedback / game-role processing
    public static String FEEDBACK_URL;
    public static String ROLE_REPORT_URL;
    public static String ROLE_DURATION_URL;
    public static String CHECK_QUESTIONNAIRE_URL;
    public static String LOGIN_REPORT_URL;

    // Zone management
    public static String ZONE_LIST_URL;
    public static String CHANGE_ZONE_URL;

    // Miscellaneous
    public static String LAST_LOGIN_URL;
    // ========== Static Initialization ==========

    static {
        // Choose environment based on StoragePaths flag
        if (StoragePaths.isTestEnv) {
            // The environment flag is read once, when the class loads. Changing
            // StoragePaths.isTestEnv afterwards changes no URL here. The URL fields are public and
            // not final, so other code can reassign them after this block runs.
            BASE_URL = "https://staging.backend.example/";
        } else {
            BASE_URL = "https://prod.backend.example/";
        }
        BASE_URL = System.getProperty("caveman.base.url", BASE_URL);

        // Every endpoint is BASE_URL plus a relative path. BASE_URL ends with a slash, so the
        // paths must not start with one.
        PRIVACY_POLICY_URL = BASE_URL + "privacy/policy/android/";
        REPORT_DEVICE_URL = BASE_URL + "api/report/device";
        CONFIG_URL = BASE_URL + "api/config";
        GOOGLE_SIGN_IN_URL = BASE_URL + "api/google/signIn";
        FACEBOOK_SIGN_IN_URL = BASE_URL + "api/facebook/signIn";
        REFRESH_TOKEN_URL = BASE_URL + "api/refresh/token";
        EMAIL_SIGN_IN_URL = BASE_URL + "api/email/signIn";
        EMAIL_SIGN_UP_URL = BASE_URL + "api/email/signUp";
        GUEST_SIGN_IN_URL = BASE_URL + "api/guest/signIn";
        EMAIL_SEND_CODE_URL = BASE_URL + "api/email/sendCode";
        EMAIL_VERIFY_CODE_URL = BASE_URL + "api/email/verifyCode";
        RETRIEVE_PASSWORD_URL = BASE_URL + "api/user/retrievePassword";
        ACCOUNT_INFO_URL = BASE_URL + "api/account/info";
        BIND_GOOGLE_URL = BASE_URL + "api/user/bindGoogle";
        BIND_FACEBOOK_URL = BASE_URL + "api/user/bindFacebook";
        CREATE_ORDER_URL = BASE_URL + "api/order/create";
        // Unlike most endpoints, this path has no "api/" segment.
        GOOGLE_PAYMENT_URL = BASE_URL + "google/payment";
        CANCEL_ORDER_URL = BASE_URL + "api/order/cancel";
        FEEDBACK_URL = BASE_URL + "api/user/feedback";
        ROLE_REPORT_URL = BASE_URL + "api/role/report";
        ROLE_DURATION_URL = BASE_URL + "api/role/duration";
        CHECK_QUESTIONNAIRE_URL = BASE_URL + "api/questionnaire/checkWrite";
        LOGIN_REPORT_URL = BASE_URL + "api/login/report";
        ZONE_LIST_URL = BASE_URL + "api/user/getZoneList";
        CHANGE_ZONE_URL = BASE_URL + "api/user/changeZone";
        LAST_LOGIN_URL = BASE_URL + "api/last/login";

    }
}
