/*
 * Application that lets SuperSDK wrap its base context, then on create starts SuperSDK with
 * logging on, injects itself into CavemanGameSdk and starts AppCommon, in that order.
 */
package com.lorneren.channel;

import android.app.Application;
import android.content.Context;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.lorneren.open.SuperSDK;
import com.talderia.shooter.AppCommon;

/**
 * <pre>
 *      desc   : SDKApplication
 * </pre>
 */
public class SuperApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by SuperSDK, not base itself, becomes the application's base
        // context.
        super.attachBaseContext(SuperSDK.onAttachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SuperSDK.onAppCreate(this);
        SuperSDK.setLogEnable(this,true);
        CavemanGameSdk.getInstance().cavemanInjectApplication(this);
        AppCommon.getInatance().onCreate(this);
    }
}
