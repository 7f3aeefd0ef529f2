/*
 * A message dialog with a title, content and a single confirm button. Callers chain setTitle,
 * setContent and setConfirmCountdown, which return the dialog. When a countdown is set, the timer
 * starts the first time the window gains focus. Back is disabled and the back image is hidden, so
 * only the confirm button closes the dialog, and dismiss stops any running timer.
 */
package com.dradavik.gamesdk.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradavik.gamesdk.dialog.BaseDialog;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.TextViewCountDownTimer;

public class NotificationDialog extends BaseDialog {
    /**
     * Null unless a positive countdown was requested. onWindowFocusChanged and dismiss both check
     * it.
     */
    private TextViewCountDownTimer countDownTimer;

    public NotificationDialog(Context context) {
        super(context);
    }

    /**
     * A positive value builds a timer on the confirm button. For example, 5 gives 5000 ms in 1000
     * ms ticks, with the caveman_confirm text as prefix and finish text. Zero or a negative value
     * just sets the confirm label, and any timer created by an earlier call stays in place.
     */
    public NotificationDialog setConfirmCountdown(int seconds) {
        TextView textView = findViewByName("btn_confirm");
        if (seconds <= 0) {
            textView.setText(ResourceUtils.getLocalizedString("caveman_confirm"));
        } else {
            // The disabled background is used while counting and the normal login background at
            // the end. The timer is only built here and is started later.
            this.countDownTimer = new TextViewCountDownTimer(textView, seconds * 1000, 1000);
            this.countDownTimer.setFinishBackground(ResourceUtils.getDrawableId("caveman_svg_login_bg"));
            this.countDownTimer.setStartBackground(ResourceUtils.getDrawableId("caveman_svg_login_disable_bg"));
            this.countDownTimer.setFinishText(ResourceUtils.getLocalizedString("caveman_confirm"));
            this.countDownTimer.setPrefix(ResourceUtils.getLocalizedString("caveman_confirm"));
        }
        return this;
    }

    @Override
    public void dismiss() {
        // Cancelling keeps the timer from updating the button after the dialog is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * Returns this so calls can be chained before show.
     */
    public NotificationDialog setContent(String content) {
        ((TextView) findViewByName("tv_notification_content")).setText(content);
        return this;
    }

    public NotificationDialog setTitle(String title) {
        ((TextView) findViewByName("tv_title")).setText(title);
        return this;
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        // With the back image hidden and setCancelable(false), the confirm button is the only way
        // to close the dialog.
        findViewByName("img_back").setVisibility(View.GONE);
        bindClick(findAndTagView("btn_confirm"));
        setCancelable(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The timer starts only on gaining focus and only when it is not already running, so
        // losing and regaining focus mid-count does not restart it.
        if (this.countDownTimer != null && hasFocus && !this.countDownTimer.isRunning()) {
            this.countDownTimer.beginCountDown();
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        String tag = view.getTag().toString();
        // Only the confirm tag closes the dialog. The button also receives taps while the
        // countdown runs.
        if (tag.hashCode() == 729542621 && tag.equals("btn_confirm")) {
            dismiss();
        }
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_notification";
    }
}
