/*
 * Receives the single yes-or-no outcome of a runtime permission request.
 */
package com.dradavik.gamesdk.permission;

public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
