/*
 * Headless fragment that runs the runtime permission dialog and reports one boolean to a
 * PermissionCallback. PermissionsManager stores the full permission list through setPermissions
 * and starts a request with requestWithCallback. The system result arrives in
 * onRequestPermissionsResult, which reports true when all are granted and otherwise shows a dialog
 * offering the app settings page. Coming back from that page lands in onActivityResult, which
 * checks the stored list again. The callback and the stored list live in fields that
 * setRetainInstance keeps across activity recreation.
 */
package com.dradavik.gamesdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.tools.ResourceUtils;

import java.util.ArrayList;

public class PermissionsFragment extends Fragment {

    /**
     * These codes keep the permission-dialog result (42) apart from the return from the settings
     * page (43).
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private static final int APP_DETAILS_REQUEST_CODE = 43;

    /**
     * Set by requestWithCallback and null until then; notifyResult does nothing while it is null.
     */
    private PermissionCallback callback;
    /**
     * Full list from setPermissions, including permissions that were already granted and so not
     * requested again; onActivityResult checks all of them.
     */
    private ArrayList<String> pendingPermissions;

    public static PermissionsFragment newInstance() {
        return new PermissionsFragment();
    }

    /**
     * Only reached through PermissionsManager.isRevoked after its API 23 check, the level where
     * isPermissionRevokedByPolicy exists; needs an attached activity.
     */
    boolean isPermissionRevoked(String permission) {
        PackageManager packageManager = getActivity().getPackageManager();
        String myPackageName = getActivity().getPackageName();
        return packageManager.isPermissionRevokedByPolicy(permission, myPackageName);
    }

    void logDebug(String message) {
        Log.d("PERMISSIONS_SDK", message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from the app settings page opened by the dialog: the result code is ignored and
        // the grant state is read again.
        if (requestCode == APP_DETAILS_REQUEST_CODE) {

            // With no stored list there is nothing to check, so the request counts as failed.
            if (pendingPermissions == null) {
                notifyResult(false);
                return;
            }

            // One permission still not granted makes the result false, e.g. CAMERA granted but
            // RECORD_AUDIO not gives false.
            boolean allAllowed = true;
            for (String permission : pendingPermissions) {
                if (!isPermissionGranted(permission)) {
                    allAllowed = false;
                    break;
                }
            }
            notifyResult(allAllowed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its callback and pending list, across activity recreation so a
        // late result still reaches the callback.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_CODE) {

            // An empty result array is reported as a denial without showing the settings dialog.
            if (permissions == null || permissions.length == 0) {
                notifyResult(false);
                return;
            }

            boolean allGranted = true;

            // grantResults is read at the same index as permissions; a single denial sends the
            // flow to the settings dialog instead of reporting.
            for (int i = 0, size = permissions.length; i < size; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    logDebug("onRequestPermissionsResult: " + permissions[i] + " is Granted");
                } else {
                    logDebug("onRequestPermissionsResult: " + permissions[i] + " is Denied");
                    allGranted = false;
                }
            }

            if (allGranted) {
                notifyResult(true);
            } else {
                showSettingsDialog();
            }
        }
    }

    /**
     * Non-cancelable dialog whose two buttons end the flow: cancel reports false, settings opens
     * this app's details page and the outcome arrives later in onActivityResult.
     */
    private void showSettingsDialog() {

        try {
            Activity activity = getActivity();
            if (activity == null) {
                Log.e("PermissionsFragment", "Activity is null");
                return;
            }

            // Points the activity's and the application's resources at the session locale so
            // strings read afterwards follow it; a failure here is only logged and the dialog is
            // still shown.
            Resources resources = activity.getBaseContext().getResources();

            Configuration configuration = resources.getConfiguration();
            configuration.locale = SessionInfo.getInstance().locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            activity.getApplication().getBaseContext().getResources().updateConfiguration(configuration,
                    activity.getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(ResourceUtils.getLocalizedString("caveman_permission_dialog_title"))
                .setMessage(ResourceUtils.getLocalizedString("caveman_permission_required"))
                .setNegativeButton(ResourceUtils.getLocalizedString("caveman_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyResult(false);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(ResourceUtils.getLocalizedString("caveman_setting"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No result is reported here; the callback fires once the user returns
                        // from the settings page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getContext().getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, APP_DETAILS_REQUEST_CODE);
                    }
                })
                .create()
                .show();
    }

    /**
     * Replaces any earlier list with a fresh copy of the array.
     */
    public void setPermissions(String[] permissions) {
        pendingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            pendingPermissions.add(permission);
        }
    }

    /**
     * The callback is stored before the request so the result handler finds it; the array may be a
     * subset of the stored list.
     */
    void requestWithCallback(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    boolean isPermissionGranted(String permission) {
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    void notifyResult(boolean result) {
        if (callback != null) callback.onPermissionResult(result);
    }
}
