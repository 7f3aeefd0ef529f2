/*
 * Keeps one process-wide stack of open dialogs so they can all be dismissed together, newest
 * first.
 */
package com.dradavik.gamesdk.manager;

import android.app.Dialog;

import java.util.Stack;

public class DialogManager {
    private Stack<Dialog> dialogs;
    private static volatile DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null){
            synchronized (DialogManager.class){
                if (instance == null){
                    instance = new DialogManager();
                    instance.dialogs = new Stack<>();
                }
            }
        }
        return instance;
    }

    public void addDialog(Dialog dialog){
        dialogs.add(dialog);
    }

    public void dismissAll(){
        // Each pass dismisses the newest dialog without popping it, so the loop ends only if each
        // dismissal removes that dialog from the stack through removeDialog.
        while (dialogs.size()>0){
            dialogs.lastElement().dismiss();

        }
    }

    public void removeDialog(Dialog dialog){
        dialogs.remove(dialog);
    }

}
