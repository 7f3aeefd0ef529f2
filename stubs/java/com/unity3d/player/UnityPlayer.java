// Stand-in for the Unity engine player (com.unity3d.player.UnityPlayer): a plain dark view in place
// of the engine. Lifecycle calls do nothing; UnitySendMessage logs each message (tag "Unity") and
// hands it to the listener the host sets.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    private static volatile MessageListener sListener;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 20, 28));
    }

    public static void setMessageListener(MessageListener listener) {
        sListener = listener;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
        MessageListener listener = sListener;
        if (listener != null) listener.onMessage(gameObject, method, message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
