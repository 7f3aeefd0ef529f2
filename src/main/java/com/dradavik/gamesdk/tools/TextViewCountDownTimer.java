/*
 * Runs a count-down on a TextView. beginCountDown disables the view, optionally swaps its
 * background and starts the timer. onTick shows the remaining whole seconds, and onFinish restores
 * the finish text and background and re-enables the view. The view is held through a
 * WeakReference, so each callback does nothing once the view has been collected.
 */
package com.dradavik.gamesdk.tools;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextViewCountDownTimer extends CountDownTimer {

    private WeakReference<TextView> viewRef;
    /**
     * 0 means "leave the background unchanged", because both background fields are applied only
     * when non-zero.
     */
    private int finishBackgroundRes = 0;
    private int startBackgroundRes = 0;
    private String prefix = "";
    private String finishText = "";
    private boolean running = false;

    public TextViewCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        viewRef = new WeakReference<>(view);

    }

    public void setFinishBackground(int bgId) {
        finishBackgroundRes = bgId;
    }

    public void setStartBackground(int bgId) {
        startBackgroundRes = bgId;
    }

    /**
     * Set the prefix, finish text and backgrounds before calling this, since the callbacks read
     * them while the timer runs.
     */
    public void beginCountDown() {
        final TextView v = viewRef.get();
        if (v == null) {
            return;
        }
        v.setEnabled(false);
        if (startBackgroundRes != 0) {
            v.setBackgroundResource(startBackgroundRes);
        }
        this.start();
        running = true;

    }

    @Override
    public void onFinish() {
        final TextView v = viewRef.get();
        if (v == null) {
            return;
        }
        if (finishBackgroundRes != 0) {
            v.setBackgroundResource(finishBackgroundRes);
        }
        v.setText(finishText);
        v.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        final TextView v = viewRef.get();
        if (v == null) {
            return;
        }
        // With less than one second left, the view is restored early, because integer division
        // would otherwise show "0 s". For example, 999 ms left gives the finish state, while 1999
        // ms shows "1 s".
        if (millisUntilFinished < 1000) {
            if (finishBackgroundRes != 0) {
                v.setBackgroundResource(finishBackgroundRes);
            }
            v.setText(finishText);
            v.setEnabled(true);
        } else {
            // With the prefix "Resend" and 5400 ms left the text is "Resend(5s)"; without a prefix
            // it is "5 s".
            if (TextUtils.isEmpty(prefix)) {
                viewRef.get().setText((millisUntilFinished / 1000) + " s");
            } else {
                viewRef.get().setText(prefix + "(" + (millisUntilFinished / 1000) + "s)");
            }
        }
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isRunning() {
        return running;
    }

}
