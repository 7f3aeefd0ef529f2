/*
 * Shows a dialog whose layout is picked at run time by resource name and reports which button
 * closed it. The constructor rejects a name that is empty or has no layout id, initLoading wires
 * three tagged views, and onViewClick maps the tapped view's tag to a result code sent to the
 * callback before dismissing. The callback must be non-null before any button is tapped.
 */
package com.dradavik.gamesdk.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradavik.gamesdk.dialog.BaseDialog;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.tools.ResourceUtils;

/**
 *     展示自定义布局的dialog,通过布局名称来展示dialog
 */
public class CustomLayoutDialog extends BaseDialog {
    /**
     * Receives 20 for the back image or cancel button and 21 for the confirm button. Each call
     * passes an empty string.
     */
    private SdkCallbackListener<String> callback;
    private String layoutName;

    public CustomLayoutDialog(Context context, String layoutName, SdkCallbackListener<String> callback) {
        super(context);
        this.layoutName = layoutName;
        // ResourceUtils.getLayoutId returning 0 means the name has no layout, so both an empty
        // name and an unknown name fail. Because super(context) has already run, the exception is
        // thrown after the base dialog exists.
        if (!TextUtils.isEmpty(layoutName) && ResourceUtils.getLayoutId(layoutName) != 0) {
            this.callback = callback;
            return;
        }
        throw new RuntimeException("CommAlertDialog layoutName is null");
    }

    @Override
    protected void onViewClick(View view) {
        // Untagged views are ignored, so only the three views tagged in initLoading can produce a
        // result.
        if (view.getTag() == null) {
            return;
        }
        String tag = view.getTag().toString();
        // 65535 is the "no match" value. The hash comparison only narrows the choice, and the
        // equals check on the tag decides it, so another tag with the same hash still leaves c at
        // 65535.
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
        // Indexes 0 and 1 share one outcome. For example, tag "img_back" gives c = 0, which skips
        // this block and reaches callback(20, ""). Tag "btn_confirm" gives c = 2 and returns after
        // callback(21, "").
        if (c != 0 && c != 1) {
            if (c != 2) {
                return;
            }
            this.callback.callback(21, "");
            dismiss();
            return;
        }
        this.callback.callback(20, "");
        dismiss();
    }

    @Override
    protected String getLayoutName() {
        return this.layoutName;
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        // The tag names here must match the strings in onViewClick, or the tap does nothing.
        bindClick(findAndTagView("img_back"));
        bindClick(findAndTagView("btn_cancel"));
        bindClick(findAndTagView("btn_confirm"));
    }
}
