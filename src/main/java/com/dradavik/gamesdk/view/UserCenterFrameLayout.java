/*
 * Keeps a stack of pages in a FrameLayout, with the last child as the visible top. Each page is
 * inflated from a layout, and the layout's resource name is stored as the page's tag. showView()
 * hides the current top and brings the named page up, inflating it on first use. The page's back
 * button calls removeLastView(), which pops the top page and reveals the one below. replaceView()
 * swaps a tagged child in place without changing the order.
 */
package com.dradavik.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dradavik.gamesdk.tools.ResourceUtils;

public class UserCenterFrameLayout extends FrameLayout implements View.OnClickListener {


    public UserCenterFrameLayout(Context context) {
        this(context, null);
    }

    public UserCenterFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *
     * @param tag
     * @return 当前显示的View
     */
    public View showView(String tag){
        int id = ResourceUtils.getLayoutId(tag);
        // A tag with no matching layout resource returns null and leaves the stack untouched.
        if(id == 0){
            return null;
        }
        View view = null;
        for (int i = 0, j = getChildCount(); i < j; i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() != null
                    && child.getTag().toString().equals(tag)) {
                view = child;
                break;
            }
        }
        if(getLastView() != null){
            // If the target already is the top, it is hidden here and made visible again below.
            getLastView().setVisibility(View.INVISIBLE);
        }
        if(view == null){
            view = LayoutInflater.from(getContext()).inflate(id,this,false);
            view.setTag(tag);
            this.addView(view);
            View back = view.findViewById(ResourceUtils.getIdResId("img_back"));
            if (back != null) {
                back.setOnClickListener(this);
            }
        }else{
            // Removing and re-adding moves an existing page to the top instead of inflating a
            // second copy.
            this.removeView(view);
            this.addView(view);
        }
        view.setVisibility(View.VISIBLE);

        return view;
    }

    public View getLastView(){
        // getChildAt returns null for index -1, so this is null when there are no children.
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public void onClick(View v) {
        removeLastView();
    }

    public void removeLastView(){
        int lastIndex = getChildCount() - 1;
        // The bottom page is never popped, so the last remaining page stays.
        if(lastIndex == 0){
            return;
        }
        removeViewAt(lastIndex);
        if(getLastView() != null){
            getLastView().setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param tag 要替换的tag
     * @param view 新的view
     * @return 是否替换成功
     */
    public boolean replaceView(String tag, View view){
        int index = -1;
        for (int i = 0, j = getChildCount(); i < j; i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() != null
                    && child.getTag().toString().equals(tag)) {
                index = i;
                break;
            }
        }
        if(index == -1){
            return false;
        }else{
            // The new view takes the old one's index but gets no tag or back listener here, so
            // later tag look-ups find it only if the caller tagged it.
            removeViewAt(index);
            addView(view,index);
            return true;
        }
    }
}
