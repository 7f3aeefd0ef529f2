package com.dradavik.gamesdk.context;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.tools.DeviceUtils;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Singleton that holds and initializes session-related information.
 * <p>
 * Includes SDK configuration, role data, device identifiers, and timezone info.
 * Lazily initialized via a private singleton instance.
 * </p>
 */
public final class SessionInfo {

    // ========== Singleton ==========
    /** Single instance, lazy-initialized with double-checked locking. */
    private static volatile SessionInfo instance;

    /**
     * Returns the singleton SessionInfo instance, creating and initializing it if necessary.
     *
     * @return the SessionInfo instance
     */
    public static final SessionInfo getInstance() {
        if (instance == null) {
            synchronized (SessionInfo.class) {
                if (instance == null) {
                    SessionInfo created = new SessionInfo();
                    // Requires ApplicationHolder.setApplication to have run already. Otherwise
                    // getApplication throws NullPointerException from inside this block.
                    created.initDeviceInfo();
                    // Published only once filled, so no other thread sees empty device fields.
                    instance = created;
                }
            }
        }
        return instance;
    }

    // ========== Basic Identifiers ==========
    /** Game identifier from resources. */
    public String gameId = "";

    /** Marker filename used for first-run detection. */
    public String markerFileName = "";

    // ========== Session Data ==========
    /** Current user's binding info. */
    private BindUserInfo bindUserInfo;

    /** Current role information. */
    public RoleInfo roleInfo;

    /** Google advertising id. */
    public String googleAdId = "";

    /** SDK version. */
    public String sdkVersion = "";

    // ========== Flags & Unique Identifiers ==========
    /** Flag indicating first-run status ("1" or "0"). */
    private String firstRunFlag = "";

    /** Unique identifier for this device/session. */
    private String uniqueId = "";

    // ========== Device Details ==========
    /** Package name of the app. */
    public String packageName = "";

    /** Version name of the app. */
    public String versionName = "";

    /** Version code of the app. */
    public String versionCode = "";

    /** Device manufacturer. */
    public String manufacturer = "";

    /** Device model. */
    public String model = "";

    /** Platform name (e.g., "android"). */
    public String platform = "";

    /** Operating system version string. */
    public String osVersion = "";

    // ========== Other Fields ==========
    /** Android ID. */
    public String androidId = "";

    /** Current device locale. */
    public Locale locale = Locale.getDefault();

    // ========== SDK-specific fields ==========
    /** SDK configuration POJO. */
    private CavemanGameSdkConfigPojo configPojo = new CavemanGameSdkConfigPojo();

    /** Time zone identifier or offset. */
    private String timeZone = "";

    // ========== Initialization ==========

    /** Private constructor to enforce singleton usage. */
    private SessionInfo() {
    }

    /**
     * Populates static device-related information from system services and resources.
     * Called only once when the singleton is created.
     */
    private void initDeviceInfo() {
        Application application = ApplicationHolder.getInstance().getApplication();

        gameId = ResourceUtils.getLocalizedString("game_id");
        if (TextUtils.isEmpty("gameID")) {
            throw new RuntimeException("caveman gameID is null");
        }

        // The marker file name is derived from gameId. For example, gameId "42" gives "caveman42",
        // which markFirstRunDone creates under DATA_DIR.
        markerFileName = "caveman" + gameId;

        sdkVersion = CavemanGameSdk.getInstance().cavemanGetSdkVersion();

        packageName = DeviceUtils.getPackageName(application);

        versionName = DeviceUtils.getVersionName(application);

        versionCode = DeviceUtils.getVersionCode(application);

        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        platform = "android";
        osVersion = Build.VERSION.RELEASE;
    }

    // ========== Setters & Getters ==========

    /** Sets the unique session identifier. */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Returns the unique session identifier, generating one if necessary.
     *
     * @return the unique identifier
     */
    public String getUniqueId() {
        // A UUID is generated on first read and kept only in memory. Nothing here persists it, so
        // a new process gets a new one unless setUniqueId is called.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = DeviceUtils.generateUuid();
        }
        return uniqueId;
    }

    /**
     * Determines whether this is the first run.
     *
     * @return "1" for first run, "0" otherwise
     */
    public String getFirstRunFlag() {
        File markerFile = new File(StoragePaths.DATA_DIR, markerFileName);
        // First run is reported only when the marker file is absent and IS_FIRST is not 0.
        // IS_FIRST defaults to 1 when never stored. Either signal alone means the app has run
        // before. The flag is recomputed on every call.
        int isFirst = PreferencesManager.getInstance().getInt("IS_FIRST", 1);
        if (!markerFile.exists() && isFirst != 0) {
            firstRunFlag = "1";
        } else {
            firstRunFlag = "0";
        }
        return firstRunFlag;
    }

    /** Returns the SDK configuration POJO. */
    public CavemanGameSdkConfigPojo getConfigPojo() {
        return configPojo;
    }

    /** Sets the SDK configuration POJO. */
    public void setConfigPojo(CavemanGameSdkConfigPojo configPojo) {
        this.configPojo = configPojo;
    }

    /** Returns the current bind user information. */
    public BindUserInfo getBindUserInfo() {
        return bindUserInfo;
    }

    /** Sets the bind user information. */
    public void setBindUserInfo(BindUserInfo bindUserInfo) {
        this.bindUserInfo = bindUserInfo;
    }

    /** Returns the session time zone identifier. */
    public String getTimeZone() {
        // While the cache is empty, every call re-reads preferences. If nothing is stored, the
        // result is "".
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = PreferencesManager.getInstance().getString("TIME_ZONE_KEY", "");
        }
        return timeZone;
    }

    /**
     * Marks the app as having been run before, updating both flag and persistent storage.
     */
    public void markFirstRunDone() {
        // Set flag to "0"
        firstRunFlag = "0";
        // Update preferences
        PreferencesManager.getInstance().putInt("IS_FIRST", 0);
        // Ensure data directory exists
        File dataDirectory = new File(StoragePaths.DATA_DIR);
        // The mkdirs result is not checked. If the directory still does not exist, createNewFile
        // below throws IOException and the method returns after logging.
        if (!dataDirectory.exists()) {
            dataDirectory.mkdirs();
        }
        // Create marker file if missing
        File file = new File(dataDirectory, markerFileName);
        if (!file.exists()) {
            // A false return from createNewFile is retried up to 5 times. An IOException stops at
            // once. IS_FIRST is already 0 by now, so the app counts as run even if the marker is
            // never created.
            int attempt = 0;
            while (attempt < 5) {
                try {
                    boolean created = file.createNewFile();
                    if (created) {
                        break;
                    }
                    attempt++;
                } catch (IOException e) {
                    SdkLogger.error(e.getLocalizedMessage());
                    return;
                }
            }
        }
    }

    /**
     * Sets the device time zone identifier and saves it in preferences.
     *
     * @param timeZone the time zone identifier to set; ignored if null or empty
     */
    public void setTimeZone(String timeZone) {
        // Null or empty input keeps the previous value and leaves preferences untouched.
        if (TextUtils.isEmpty(timeZone)) {
            return;
        }
        this.timeZone = timeZone;
        PreferencesManager.getInstance().putString("TIME_ZONE_KEY", timeZone);
    }
}
