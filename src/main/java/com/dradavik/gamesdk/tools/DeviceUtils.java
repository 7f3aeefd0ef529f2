/*
 * Reads package, version and Android ID details from a Context, and keeps one persistent device ID
 * in two stores: the shared preferences key DEVICE_ID and the file device_id.dat in
 * StoragePaths.ROOT_DIR. getDeviceId checks preferences first, then the file, then generates a
 * UUID, and writes the result back so later calls return the same value. saveDeviceId copies the
 * preferences value to the file when the file is empty. PreferencesManager.init must run before
 * either of these, because getInstance returns null until then.
 */
package com.dradavik.gamesdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dradavik.gamesdk.context.StoragePaths;

import java.util.UUID;

public class DeviceUtils {

  /**
   * Any exception, including one caused by a null context, ends in "", and so does a null or empty
   * setting.
   */
  public static String getAndroidId(Context context) {
    String android_id = "";
    try {
      android_id =
          Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

      if (!TextUtils.isEmpty(android_id)) {
        return android_id;
      } else return "";
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /** 获取包名 */
  public static String getPackageName(Context context) {
    String packageNames = "";
    try {
      String packageName = context.getPackageName();
      packageNames =
          context.getPackageManager().getPackageInfo(packageName, 0).packageName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageNames;
  }

  /** 获取app版本代码 */
  public static String getVersionCode(Context context) {
    // The int versionCode is returned as a decimal string, for example 42 becomes "42"; the result
    // is "" if the package lookup fails.
    String versioncode = "";
    try {
      String packageName = context.getApplicationContext().getPackageName();
      versioncode =
          ""
              + context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versioncode;
  }

  /** 获取app版本名 */
  public static String getVersionName(Context context) {
    String versionname = "";
    try {
      String packageName = context.getApplicationContext().getPackageName();
      versionname =
          context.getApplicationContext().getPackageManager().getPackageInfo(packageName,  0).versionName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionname;
  }

  public static String generateUuid(){
    return UUID.randomUUID().toString();
  }


  /**
   * Does nothing when preferences hold no ID, and never overwrites a non-empty file, so the file
   * keeps the ID that was written first.
   */
  public static void saveDeviceId(){
    String deviceId = PreferencesManager.getInstance().getString("DEVICE_ID", "");
    if(TextUtils.isEmpty(deviceId)){
      return ;
    }

    String cacheId = FileStorage.readFile(StoragePaths.ROOT_DIR, "device_id.dat");
    if(TextUtils.isEmpty(cacheId)){
      FileStorage.writeFile(StoragePaths.ROOT_DIR, "device_id.dat", deviceId);
    }
  }

  public static String getDeviceId(){
    String deviceId = PreferencesManager.getInstance().getString("DEVICE_ID", "");
    if(!TextUtils.isEmpty(deviceId)){
      return deviceId;
    }

    // Reached only when preferences hold no ID; an ID found in the file is reused and copied into
    // preferences below.
    String cacheId = FileStorage.readFile(StoragePaths.ROOT_DIR, "device_id.dat");
    if(TextUtils.isEmpty(cacheId)){
      cacheId = generateUuid();
      if(TextUtils.isEmpty(cacheId)){
        String ts = System.currentTimeMillis() + "";
        cacheId = HashUtils.hash(ts);
      }
      FileStorage.writeFile(StoragePaths.ROOT_DIR, "device_id.dat", cacheId);
    }
    // Stores the ID in preferences whether it came from the file or was just generated, so the
    // next call returns at the first check.
    PreferencesManager.getInstance().putString("DEVICE_ID", cacheId);
    return cacheId;
  }
}
