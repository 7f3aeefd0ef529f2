/*
 * Builder-style entry point for runtime permissions. getManager binds to an Activity and reuses or
 * attaches the shared PermissionsFragment, withPermissions stores the list, and execute filters it
 * and hands what is left to the fragment. Below API 23 every permission counts as held, so execute
 * reports true at once. withPermissions must run before execute, because execute requests the
 * array it stored.
 */
package com.dradavik.gamesdk.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    private PermissionsFragment fragment;
    /**
     * Set by withPermissions and read by execute.
     */
    private String[] permissions;

    private PermissionsManager(final Activity activity) {
        fragment = getOrAddFragment(activity);
        Log.e("TAG", fragment.toString());
    }


    /**
     * Each call builds a new manager, but the fragment is shared per activity through its tag; a
     * context that is not an Activity is rejected.
     */
    public static PermissionsManager getManager(Context context) {

        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("PermissionsManager.getManager/Context can not cast to Activity");
        }
        Activity activity = (Activity) context;

        return new PermissionsManager(activity);
    }

    /**
     * Rejects null or empty input and returns this so execute can be chained.
     */
    public PermissionsManager withPermissions(String... permissions) {
        checkNotEmpty(permissions);

        this.permissions = permissions;
        fragment.setPermissions(permissions);
        return this;
    }

    public boolean isRevoked(String permission) {
        return isMarshmallowOrAbove() && fragment.isPermissionRevoked(permission);
    }

    private PermissionsFragment getOrAddFragment(Activity activity) {
        PermissionsFragment permissionsFragment = findFragment(activity);

        boolean newInstance = permissionsFragment == null;

        if (newInstance) {
            permissionsFragment = PermissionsFragment.newInstance();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, and executePendingTransactions attaches the fragment at once so its
            // getActivity calls work right after.
            fragmentManager.beginTransaction().add(permissionsFragment, "PERMISSIONS_SDK").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();


        }

        return permissionsFragment;
    }

    public void execute(PermissionCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("PermissionsManager.execute/PermissionsCallback must not be null");
        } else {
            requestPermissions(permissions, callback);
        }
    }

    /**
     * Always true below API 23, so nothing gets requested there.
     */
    public boolean hasPermission(String permission) {
        return !isMarshmallowOrAbove() || fragment.isPermissionGranted(permission);
    }

    private PermissionsFragment findFragment(Activity activity) {
        return (PermissionsFragment) activity.getFragmentManager().findFragmentByTag("PERMISSIONS_SDK");
    }

    private void checkNotEmpty(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("PermissionsManager.request/requestEach requires at least one input permission");
        }
    }

    private void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> pendingPermissions = new ArrayList<>();

        for (String permission : permissions) {

            fragment.logDebug("Requesting permission " + permission);
            // Permissions already held or revoked by policy are left out, e.g. CAMERA held and
            // LOCATION not means only LOCATION is requested.
            if (hasPermission(permission) || isRevoked(permission)) {

                continue;
            }

            pendingPermissions.add(permission);
        }

        // When nothing is left, the callback runs synchronously with true and the fragment is not
        // involved.
        if (pendingPermissions.isEmpty()) {

            callback.onPermissionResult(true);
        } else {
            String[] requestPermissions = pendingPermissions.toArray(new String[0]);

            fragment.requestWithCallback(requestPermissions, callback);

        }
    }

    private boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
