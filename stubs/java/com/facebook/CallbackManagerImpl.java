/*
 * Stand-in for the Facebook SDK: the CallbackManager, one route per request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public interface Route {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, Route> routes = new HashMap<>();

    /** A null route removes the one registered for the code. */
    public void register(int requestCode, Route route) {
        if (route == null) routes.remove(requestCode);
        else routes.put(requestCode, route);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Route route = routes.get(requestCode);
        if (route == null) return false;
        route.onResult(resultCode, data);
        return true;
    }
}
