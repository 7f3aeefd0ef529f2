/*
 * Looks up resource IDs by name in the app's own package through Resources.getIdentifier. The
 * Context comes from ApplicationHolder, and the package name is cached after the first lookup.
 * Each getter returns 0 when no resource with that name and type exists. getLocalizedString uses
 * getStringId and applies the session locale first when the override flag is set.
 */
package com.dradavik.gamesdk.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dradavik.gamesdk.context.ApplicationHolder;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;

public class ResourceUtils {

  /**
   * Empty until the first lookup fills it; after that it is never reset.
   */
  private static String packageNameCache = "";

  private static Context getAppContext() {
    return ApplicationHolder.getInstance().getApplication();
  }

  private static String getPackageNameCached() {
    if (TextUtils.isEmpty(packageNameCache)) {
      packageNameCache = getAppContext().getPackageName();
    }
    return packageNameCache;
  }

  public static int getIdResId(String id) {
    // For example, getIdResId("btn_ok") returns the ID declared as btn_ok, or 0 if there is none.
    return getAppContext().getResources().getIdentifier(id, "id", getPackageNameCached());
  }

  public static int getLayoutId(String layout_file_name) {
    return getAppContext()
        .getResources()
        .getIdentifier(layout_file_name, "layout", getPackageNameCached());
  }

  /**
   * Returns "" for an unknown name. When isLocaleOverridden is set, the session locale is written
   * into the shared app Resources before reading, so later lookups through those Resources also
   * use that locale.
   */
  public static String getLocalizedString(String name) {
    // Returning early on 0 avoids Resources.NotFoundException, which getString throws for an ID
    // that does not exist.
    if (getStringId(name) == 0) {
      return "";
    }
    if (StoragePaths.isLocaleOverridden) {
      Resources resources = getAppContext().getResources();
      DisplayMetrics dm = resources.getDisplayMetrics();
      Configuration config = resources.getConfiguration();
      config.setLocale(SessionInfo.getInstance().locale);
      // The ID is looked up again after the update; a locale change does not alter resource IDs,
      // so it is the same ID checked above.
      resources.updateConfiguration(config, dm);
      return resources.getString(getStringId(name));
    }
    return getAppContext().getString(getStringId(name));
  }

  /**
   * getLocalizedString also relies on this for its zero check.
   */
  public static int getStringId(String entryName) {
    return getAppContext()
        .getResources()
        .getIdentifier(entryName, "string", getPackageNameCached());
  }

  public static int getStyleId(String name) {
    return getAppContext().getResources().getIdentifier(name, "style", getPackageNameCached());
  }

  public static int getColorId(String colorName) {
    return getAppContext().getResources().getIdentifier(colorName, "color", getPackageNameCached());
  }

  public static int getDrawableId(String name) {
    return getAppContext()
        .getResources()
        .getIdentifier(name, "drawable", getPackageNameCached());
  }
}
