/*
 * Shows a centered modal dialog holding the spinner and ties the spinner's animation to the
 * dialog. show() finds the LVCircular once and starts it, hide() stops and hides it, and dismiss()
 * stops it and drops the reference so the next show() finds it again.
 */
package com.dradavik.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dradavik.gamesdk.tools.ResourceUtils;

public class LoadingDialog extends Dialog {
    private LVCircular loadingView;
    public LoadingDialog(Context context) {
        super(context, ResourceUtils.getStyleId("caveman_progrss_dialog"));

        setContentView(ResourceUtils.getLayoutId("caveman_view_progress_dialog"));

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Touches outside the dialog do not close it, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(loadingView != null){
            loadingView.stop();
            loadingView = null;
        }
    }

    @Override
    public void hide() {
        super.hide();
        if(loadingView != null){
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        if(loadingView == null){
            // The layout must hold an LVCircular under this id; the view is kept until dismiss().
            loadingView = findViewById(ResourceUtils.getIdResId("caveman_progress_dialog_loading"));
        }
        loadingView.start();
        loadingView.setVisibility(View.VISIBLE);
    }
}
