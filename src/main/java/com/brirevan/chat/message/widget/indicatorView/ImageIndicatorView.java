/*
 * Describes one indicator dot: its selected and unselected drawable ids, optional layout params, a
 * selection flag, and weak references to the ImageView it drives and the Context that built it.
 * setSelect records the flag and redraws the bound view, so setView or getView must bind a view
 * before setSelect is called.
 */
package com.brirevan.chat.message.widget.indicatorView;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.business.common.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class ImageIndicatorView {
    /**
     * Weak references let the indicator outlive its ImageView and Activity without keeping them in
     * memory. Once they are collected, getView builds a new view and setSelect does nothing.
     */
    private WeakReference<ImageView> mViewRef;
    private LinearLayout.LayoutParams layoutParams;
    private int selectDrawableResId;
    private int unSelectDrawableResId;
    private boolean isSelect;
    private WeakReference<Context> mContext;

    public ImageIndicatorView() {
    }

    public ImageIndicatorView(LinearLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Reuses the bound view while it is still reachable. Otherwise it builds a new ImageView with
     * the given context and rebinds both references.
     */
    public ImageView getView(Context context) {
        ImageView imageView = null;
        if (mViewRef != null) {
            imageView = mViewRef.get();
        }
        if (null == imageView) {
            mContext = new WeakReference<Context>(context);
            imageView = new ImageView(context);
            mViewRef = new WeakReference<ImageView>(imageView);
        }
        return imageView;
    }

    public void setView(Context context,ImageView view){
        mContext = new WeakReference<Context>(context);
        mViewRef = new WeakReference<ImageView>(view);
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setSelectDrawableRes(int selectDrawableResId) {
        this.selectDrawableResId = selectDrawableResId;
    }

    public void setUnSelectDrawableRes(int unSelectDrawableResId) {
        this.unSelectDrawableResId = unSelectDrawableResId;
    }

    public boolean isCurrent() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
        ImageView imageView = mViewRef.get();
        if(imageView == null){
            return;
        }

        Context contextRef = null;
        if(mContext != null){
            contextRef = mContext.get();
        }
        // An Activity context goes through ViewUtils.setImageResource. Any other context,
        // including one already collected, sets the drawable directly on the view.
        if (contextRef instanceof Activity) {
            setImgWithGlide(contextRef,imageView);
        } else {
            if (select) {
                imageView.setImageResource(selectDrawableResId);
            } else {
                imageView.setImageResource(unSelectDrawableResId);
            }
        }
    }

    /**
     * The drawable is chosen from the stored flag, not from an argument, so the flag must be
     * stored first, as setSelect does.
     */
    public void setImgWithGlide(Context context, ImageView imageView) {
        if (isSelect) {
            ViewUtils.setImageResource(context,imageView,selectDrawableResId);
        } else {
            ViewUtils.setImageResource(context,imageView,unSelectDrawableResId);
        }
    }

    @Override
    public String toString() {
        return "ImageIndicatorView{" +
                "mView=" + (mViewRef != null ? mViewRef.get() : null) +
                ", layoutParams=" + layoutParams +
                ", selectDrawableResId=" + selectDrawableResId +
                ", unSelectDrawableResId=" + unSelectDrawableResId +
                ", isCurrent=" + isSelect +
                '}';
    }
}
