/*
 * Static hooks that the host must call from its own activity lifecycle, since the class does not
 * register itself with the platform. Resume and pause are passed on to the Adjust tracker and to
 * the IronSource manager for every activity. They also time the session of the activity whose
 * simple class name equals the tag of the current role in SessionInfo. Resuming that activity
 * stores the start time in preferences, and stopping it asks a RolePresenter to report the play
 * duration.
 */
package com.dradavik.gamesdk.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.IronSourceManager;
import com.dradavik.gamesdk.presenter.RolePresenter;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.dradavik.gamesdk.tools.SdkLogger;

public class GameActivityLifecycleCallbacks
		 {
	public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}
	public static void onActivityStarted(Activity activity) {
	}
	public static void onActivityResumed(Activity activity) {
	    // Tracker and ad SDK calls come before the role check, so they run even when no role is
	    // set.
	    AdjustTracker.resume();
		IronSourceManager.getInstance().onResume(activity);
		RoleInfo role = SessionInfo.getInstance().roleInfo;
		// Without a role in the session, no play time is recorded.
		if(role==null)
			return;
		String className = activity.getClass().getSimpleName();
		// The match uses the simple name, so an activity class com.example.GameActivity matches
		// the tag "GameActivity". A null tag never matches.
		if(className.equals(role.getTag())) {
			long startGameTime = System.currentTimeMillis();
			// Each resume of the matching activity overwrites the start time saved under this key.
			PreferencesManager.getInstance().putLong("SP_ROLE_START_GAME_TIME",startGameTime);
			SdkLogger.debug("onActivityResumed time--->"+startGameTime);
		}
	}
	public static void onActivityPaused(Activity activity) {
	    AdjustTracker.pause();
		IronSourceManager.getInstance().onPause(activity);

	}

	public static void onActivityStopped(Activity activity) {
		RoleInfo role = SessionInfo.getInstance().roleInfo;
		if(role==null)
			return;
		String className = activity.getClass().getSimpleName();
		if(className.equals(role.getTag())) {
			// A new presenter is built on every stop of the matching activity.
			new RolePresenter().reportGameDuration();
		}
	}
	public static void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
	public static void onActivityDestroyed(Activity activity) {

	}
}
