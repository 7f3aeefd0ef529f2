/*
 * Stand-in for the Facebook SDK (login + share): routes the result of the login or share screen,
 * which the host hands to onActivityResult, to the callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
