package com.dradavik.gamesdk.context;

import android.app.Application;

import com.dradavik.gamesdk.tools.PreferencesManager;

/**
 * Maintains a global reference to the application context and performs
 * early initialization of persistent storage.
 * <p>
 * Obtain the singleton via {@link #getInstance()} and call
 * {@link #setApplication(Application)} during SDK startup.
 * </p>
 */
public class ApplicationHolder {

    // ========== Fields ==========

    /** Singleton instance with volatile for double-checked locking. */
    private static volatile ApplicationHolder instance;

    /** Cached application reference; non-null after initialization. */
    private Application application;

    // ========== Singleton Access ==========

    /**
     * Returns the singleton instance, creating it on first call.
     * Uses double-checked locking for lazy, thread-safe initialization.
     *
     * @return the global {@code ApplicationHolder} instance
     */
    public static ApplicationHolder getInstance() {
        // The unsynchronized first check keeps later calls lock-free. The volatile field makes the
        // fully built instance visible to other threads.
        if (instance == null) {
            synchronized (ApplicationHolder.class) {
                // This second check, inside the lock, stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ApplicationHolder();
                }
            }
        }
        return instance;
    }

    // ========== Application Reference ==========

    /**
     * Returns the {@link Application} instance previously set via
     * {@link #setApplication(Application)}.
     *
     * @return the stored application context
     * @throws NullPointerException if {@link #setApplication(Application)} has not been called
     */
    public Application getApplication() {
        // Fails fast with a message instead of handing null to code that runs before
        // setApplication.
        if (application == null) {
            throw new NullPointerException("application not inject\uff0cis null");
        }
        return application;
    }

    // ========== Initialization ==========

    /**
     * Initializes early-needed components such as persistent storage.
     *
     * @param application the application context
     */
    private void initialize(Application application) {
        PreferencesManager.init(application);
    }

    /**
     * Sets the application reference and runs one-time initialization.
     * <p>
     * If {@code application} is already set, subsequent calls are no-ops.
     * </p>
     *
     * @param app the application context to store
     */
    public void setApplication(Application app) {
        // Only the first non-null app is kept, and PreferencesManager.init runs once for it. A
        // null argument leaves the field null, so the next call passes this check again.
        if (this.application == null) {
            this.application = app;
            initialize(app);
        }
    }
}
