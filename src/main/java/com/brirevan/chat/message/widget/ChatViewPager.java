package com.brirevan.chat.message.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页的 ViewPager：页面选中时同时告知上一页和选中方式，可禁止手势滑动
 */
public class ChatViewPager extends ViewPager {

    /** 手势滑动选中 */
    public static final int SELECT_BY_SCROLL = 0;
    /** 代码调用 setCurrentItem 选中 */
    public static final int SELECT_BY_CODE = 1;

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private boolean mForbidScroll = false;
    private int mLastPosition = 0;
    private int mSelectMode = SELECT_BY_SCROLL;

    public ChatViewPager(Context context) {
        this(context, null);
    }

    public ChatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int oldPosition = mLastPosition;
                mLastPosition = position;
                for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageSelected(oldPosition, position, mSelectMode);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter, Context context) {
        mLastPosition = 0;
        super.setAdapter(adapter);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void setForbidScroll(boolean forbidScroll) {
        mForbidScroll = forbidScroll;
    }

    public boolean isForbidScroll() {
        return mForbidScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectMode = SELECT_BY_CODE;
        super.setCurrentItem(item);
        mSelectMode = SELECT_BY_SCROLL;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        mSelectMode = SELECT_BY_CODE;
        super.setCurrentItem(item, smoothScroll);
        mSelectMode = SELECT_BY_SCROLL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mForbidScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mForbidScroll && super.onTouchEvent(ev);
    }

    /**
     * 页面变化监听：onPageSelected 带上一页位置和选中方式（SELECT_BY_SCROLL / SELECT_BY_CODE）
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int oldPosition, int position, int selectMode);

        void onPageScrollStateChanged(int state);
    }
}
