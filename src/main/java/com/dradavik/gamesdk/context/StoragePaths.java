package com.dradavik.gamesdk.context;

import android.os.Environment;

/**
 * Holds SDK-wide flags and the file system paths for SDK storage directories.
 * <p>
 * Defines the root directory, data directory, and guest data directory paths.
 * </p>
 */
public class StoragePaths {

    /**
     * These flags are mutable statics. isTestEnv must be set before ApiEndpoints first loads,
     * because its static block reads the flag only once.
     */
    public static boolean isInitialized = false;
    public static boolean isSignedIn = false;
    /** Selects the test backend in {@link com.dradavik.gamesdk.http.ApiEndpoints}. */
    public static boolean isTestEnv = false;
    public static boolean isLocaleOverridden = false;

    // ========== Directory Paths ==========

    /** Root directory for all SDK storage. */
    public static final String ROOT_DIR =
            Environment.getExternalStorageDirectory() + "/CyberShooter/";

    /** Directory for user data files. */
    public static final String DATA_DIR = ROOT_DIR + "data";

    /** Directory for guest data files. */
    public static final String GUEST_DIR = ROOT_DIR + "guest";
}
