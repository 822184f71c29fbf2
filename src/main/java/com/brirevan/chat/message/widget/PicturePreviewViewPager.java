package com.brirevan.chat.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.log.LogUtil;

/**
 * 图片预览的 ViewPager：图片缩放时子 View 处理多点触摸，父容器拦截出错时不崩溃
 */
public class PicturePreviewViewPager extends ChatViewPager {

    private static final String TAG = PicturePreviewViewPager.class.getSimpleName();

    public PicturePreviewViewPager(Context context) {
        super(context);
    }

    public PicturePreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "onInterceptTouchEvent error", e);
            return false;
        }
    }
}
