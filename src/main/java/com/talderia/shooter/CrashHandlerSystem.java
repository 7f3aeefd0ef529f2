package com.talderia.shooter;

import android.app.Application;

import java.io.File;
import java.io.PrintWriter;

/**
 * Process crash handler: logs an uncaught exception, writes its stack trace to
 * crash-<millis>.txt in the files dir, then passes it to the handler installed before.
 */
public class CrashHandlerSystem implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandlerSystem instance;
    private Thread.UncaughtExceptionHandler mPrevious;
    private File mDir;

    public static CrashHandlerSystem getInstance(){
        if(instance == null){
            synchronized (CrashHandlerSystem.class){
                if(instance == null) instance = new CrashHandlerSystem();
            }
        }
        return instance;
    }

    public void onCreate(Application application){
        mDir = application.getFilesDir();
        // Installing twice would make this handler its own previous one.
        if(Thread.getDefaultUncaughtExceptionHandler() == this)
            return;
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex){
        Logger.Error("Uncaught exception in thread " + thread.getName());
        Logger.Exception(ex);
        try (PrintWriter out = new PrintWriter(new File(mDir, "crash-" + System.currentTimeMillis() + ".txt"))) {
            ex.printStackTrace(out);
        }catch (Exception e){
            Logger.Exception(e);
        }
        if(mPrevious != null)
            mPrevious.uncaughtException(thread, ex);
    }
}
