/*
 * Asks the player to confirm leaving the game and reports the answer through an
 * SdkCallbackListener. initLoading tags and binds the back image, the cancel button and the
 * confirm button. onViewClick turns the tag into one of two outcomes, calls the listener and
 * dismisses.
 */
package com.dradavik.gamesdk.dialog2;

import android.content.Context;
import android.view.View;

import com.dradavik.gamesdk.dialog.BaseDialog;
import com.dradavik.gamesdk.presenter.RolePresenter;
import com.dradavik.gamesdk.open.SdkCallbackListener;

public class ExitGameDialog extends BaseDialog {
    private SdkCallbackListener<String> sdkCallbackListener;

    public ExitGameDialog(Context context, SdkCallbackListener<String> sdkCallbackListener) {
        super(context);
        this.sdkCallbackListener = sdkCallbackListener;
    }

    @Override
    protected void onViewClick(View view) {
        // Views without a tag do nothing, and so do tagged views other than the three bound ones.
        if (view.getTag() != null) {
            String tag = view.getTag().toString();
            char c = 65535;
            int hashCode = tag.hashCode();
            if (hashCode != -1513419331) {
                if (hashCode != -695302173) {
                    if (hashCode == 729542621 && tag.equals("btn_confirm")) {
                        c = 2;
                    }
                } else if (tag.equals("img_back")) {
                    c = 0;
                }
            } else if (tag.equals("btn_cancel")) {
                c = 1;
            }
            // The back image and cancel button both count as staying in the game. A new
            // RolePresenter records the role start time before the listener hears code 11 with
            // "user cancel".
            if (c == 0 || c == 1) {
                new RolePresenter().recordRoleStartTime();
                this.sdkCallbackListener.callback(11, "user cancel");
                dismiss();
            } else if (c == 2) {
                // Confirm sends code 10 with "exit game". Nothing else is recorded on this path.
                this.sdkCallbackListener.callback(10, "exit game");
                dismiss();
            }
        }
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        bindClick(findAndTagView("img_back"));
        bindClick(findAndTagView("btn_cancel"));
        bindClick(findAndTagView("btn_confirm"));
    }

    @Override
    protected String getLayoutName() {
        // This fixed layout must contain views named img_back, btn_cancel and btn_confirm for
        // initLoading to bind.
        return "caveman_layout_exit_game_hint";
    }
}
