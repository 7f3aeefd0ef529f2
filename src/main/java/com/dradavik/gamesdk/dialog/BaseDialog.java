/*
 * Base for SDK dialogs that load their layout by resource name and show full screen with no title
 * bar. onCreate applies the session locale, sets up the window, inflates getLayoutName(), prepares
 * the optional loading dialog and then calls the onInit hook. Each start registers the dialog with
 * DialogManager, and dismiss removes it again. Clicks are routed by view tag: findAndTagView tags
 * a view with its id name, and onViewClick dismisses on the back tag. The loading spinner exists
 * only when a subclass returns true from isLoadingEnabled.
 */
package com.dradavik.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.manager.DialogManager;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.dradavik.gamesdk.view.LoadingDialog;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Set from the constructor's context. Toasts, locale updates and the loading dialog all use
     * it.
     */
    protected Activity activity;
    /**
     * Created lazily by getLoadingDialog. It stays null until then, and again after a failed
     * creation.
     */
    private LoadingDialog loadingDialog;

    public BaseDialog(Context context) {
        this(context,ResourceUtils.getStyleId("caveman_activity_dialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Precondition: the context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        setCanceledOnTouchOutside(false);
    }

    protected abstract String getLayoutName();

    /**
     * 设置标题
     */
    protected void setTitleBar(String title,boolean showBack){
        TextView tvTitle = findViewByName("tv_title");
        // Both the title and the back button are set only when the layout has a tv_title view.
        if(tvTitle!=null){
            tvTitle.setText(title);
            if(showBack){
                // The back image is tagged "img_back" and routed through onClick to onViewClick.
                bindClick(findAndTagView("img_back"));
            }
        }
    }

    /**
     * wrapper find view
     */
    protected <E extends View>E findViewByNameWithTag(String id,String tag){
        // Unlike findAndTagView, the tag here is whatever the caller passes, not the id name.
        E v = findViewByName(id);
        if(v!=null){
            v.setTag(tag);
        }
        return v;
    }

    @Override
    public void dismiss() {
        try {
            // The spinner is closed first so it does not stay on screen after the dialog is gone.
            if (isLoadingEnabled()) {
                dismissLoading();
            }
            // Exceptions are only printed. If super.dismiss throws, removeDialog is skipped.
            super.dismiss();
            DialogManager.getInstance().removeDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before any layout is inflated, and setLayoutByName applies it
        // again after setContentView.
        updateLocale();

        // Window features must be requested before content is added. setLayoutByName, which calls
        // setContentView, therefore comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An empty ColorDrawable gives the window a transparent background in place of the
        // theme's.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        setLayoutByName(getLayoutName());

        // The spinner is prepared before onInit so subclasses can call showLoading from onInit.
        initLoading();
        onInit();
    }

    protected boolean isLoadingEnabled(){
        // While this returns false, showLoading, dismissLoading and initLoading do nothing.
        return false;
    }

    protected void onInit() {
    }

    protected void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }


    protected <E extends View>E findAndTagView(String id){
        E v = findViewByName(id);
        if(v!=null){
            v.setTag(id);
        }
        return v;
    }

    protected <E extends View> E findViewByName(String id) {
        // The id name is turned into a resource id through ResourceUtils. The result is cast to
        // whatever view type the caller assigns it to.
        return findViewById(ResourceUtils.getIdResId(id));
    }

    protected void setLayoutByName(String layoutName) {
        // A null or empty name leaves the content view unset.
        if(TextUtils.isEmpty(layoutName)){
            return;
        }
        int resId = ResourceUtils.getLayoutId(layoutName);
        // Any id that is not positive counts as missing and is only logged.
        if (resId > 0) {
            setContentView(resId);
            updateLocale();
        } else {
            SdkLogger.error("layout not found!");
        }
    }

    protected void showToastRes(String idName) {
        int resId = ResourceUtils.getStringId(idName);
        // A name that resolves to 0 shows nothing.
        if(resId!=0){
            Toast.makeText(activity,resId,Toast.LENGTH_SHORT).show();
        }
    }

    public void updateLocale() {
        // The locale override runs only while StoragePaths.isLocaleOverridden is true.
        if(StoragePaths.isLocaleOverridden)
        {
            try {
                // The same configuration is written into the resources of the activity's base
                // context and of the application's base context. Strings loaded later from either
                // one follow the session locale.
                Resources resources = activity.getBaseContext().getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = SessionInfo.getInstance().locale;
                resources.updateConfiguration(configuration,resources.getDisplayMetrics());

                Context context = activity.getApplication().getBaseContext();
                resources = context.getResources();
                context = activity.getBaseContext();
                // The application resources are updated with the activity's display metrics.
                resources.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void bindClick(View v) {
        // A null view is logged and skipped, so callers may pass lookups that can fail.
        if (v == null) {
            SdkLogger.error("setOnClick view is null");
            return;
        }
        v.setOnClickListener(this);
    }

    protected LoadingDialog getLoadingDialog() {
        if (loadingDialog != null) {
            // The cached spinner is reused, so repeated show and dismiss calls act on one
            // instance.
            return loadingDialog;
        }

        try {
            // A spinner is created only while the activity is alive. When it is finishing, callers
            // get null and skip showing.
            if (activity != null && !activity.isFinishing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Back-key cancel closes the spinner, while touches outside it are
                        // ignored.
                        loadingDialog.dismiss();
                    }
                });
                return loadingDialog;
            } else {
                SdkLogger.warn("DialogHttpCallBack Activity is finishing");
                return null;
            }
        } catch (Exception e) {
            // Resetting to null makes the next call try creating the spinner again.
            loadingDialog = null;
            SdkLogger.warn(e.getMessage());
            return null;
        }
    }


    protected void dismissLoading() {
        if (!isLoadingEnabled()) {
            return;
        }
        // This may create the spinner lazily. Null means none can exist, so nothing is dismissed.
        if (getLoadingDialog() == null) {
            return;
        }
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initLoading() {
        if (isLoadingEnabled()) {
            getLoadingDialog();
        }
    }

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    protected void onViewClick(View view) {
        // Views bound without a tag are ignored here.
        if (view.getTag() == null) {
            return;
        }
        String tag = view.getTag().toString();
        if (tag == "img_back") {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on every start. dismiss undoes it through removeDialog.
        DialogManager.getInstance().addDialog(this);
    }

    protected void applyWindowAnimation() {
        // The animation is not applied automatically; subclasses call this when they want it.
        getWindow().setWindowAnimations(ResourceUtils.getStyleId("caveman_activity_animation"));
    }

    protected void showLoading() {
        if (!isLoadingEnabled()) {
            return;
        }

        // This lazily creates the spinner. If creation fails or the activity is finishing, the
        // call returns quietly.
        if (getLoadingDialog() == null) {
            return;
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Failures while showing, for example when the activity window is no longer valid, are
            // printed instead of crashing the host.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
