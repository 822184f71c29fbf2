/*
 * Horizontal row of indicator dots kept in step with a ChatViewPager. setTabs builds one
 * ImageIndicatorView per page object, looking it up in the AnnotationViewManage singleton's map by
 * the object's simple class name, or falling back to a default dot. Each dot gets a fresh
 * ImageView added here, so mTabList indices match child order. Page-selection callbacks unselect
 * the previous dot and select the new one.
 */
package com.brirevan.chat.message.widget.indicatorView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.widget.ChatViewPager;
import com.brirevan.chat.message.widget.indicatorView.annotation.AnnotationViewManage;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面选择指示控件
 * 通过注解可以设置各个页面的选择图片
 * 如果没有绑定 ViewPager 的话，通过手动调用 开始选择中的事务
 */
public class TabIndicatorView extends LinearLayout implements ChatViewPager.OnPageChangeListener {
    private static final String TAG = TabIndicatorView.class.getSimpleName();
    private List<ImageIndicatorView> mTabList;
    private ChatViewPager mViewPager;
    private AnnotationViewManage manage;

    /**
     * 当前即将选择的 position
     */
    private int currentPosition;
    /**
     * 上一个 positon
     */
    private int lastPosition;

    public TabIndicatorView(Context context) {
        super(context);
        initView();
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        manage = AnnotationViewManage.getInstance();
        mTabList = new ArrayList<>();
    }


    /**
     * 开始绑定
     */
    public void setViewPager(Context context, ChatViewPager viewPager) {
        this.mViewPager = viewPager;
        // Registers this view for page changes; the annotation scan starts only when a context is
        // given.
        this.mViewPager.addOnPageChangeListener(this);
         if(context != null) {
             manage.startScanAnnotationValue(context);
         }
    }

    public void setCurrentPostion(int currentPostion) {
        // Selects a dot without unselecting the previous one. An index at or past the tab count is
        // ignored with a warning.
        if (currentPostion >= mTabList.size()) {
            LogUtil.w(TAG, "no position can select");
            return;
        }
        this.currentPosition = currentPostion;
        mTabList.get(currentPosition).setSelect(true);
    }

    /**
     * 设置多个 Tab  一般情况下 注解配置就好了
     */
    public void setTabs(Context context, List objectList) {
        if (objectList == null) {
            return;
        }
        // Locks on this view while the list and children are rebuilt. Positions reset to 0, but no
        // dot is selected until a page change or setCurrentPostion.
        synchronized (this) {
            mTabList.clear();
            removeAllViews();
            currentPosition = 0;
            lastPosition = 0;
            boolean isFirst = true;
            for (Object object : objectList) {
                if (object == null) {
                    continue;
                }
                String key = object.getClass().getSimpleName();
                HashMap<String, ImageIndicatorView> map = manage.getAnnotationViewMap();
                // Indicators from the map are shared instances, so binding one here replaces any
                // view it was bound to before.
                if (map != null && map.containsKey(key)) {
                    ImageIndicatorView imageIndicatorView = map.get(key);
                    mTabList.add(imageIndicatorView);
                    addView(context, imageIndicatorView, isFirst);
                } else {
                    ImageIndicatorView indicatorView = createDefaultView(context);
                    LogUtil.i(TAG, "指示器注解缓存池未找到此指示器配置,使用默认配置 indicatorView:" + indicatorView);
                    if (indicatorView != null) {
                        mTabList.add(indicatorView);
                        addView(context, indicatorView, isFirst);
                    }
                }
                // Null entries skip this line, so they never use up the first-dot spacing. For
                // example, in [null, A, B], A gets the first-dot params.
                isFirst = false;
            }
        }
    }

    /**
     * 在已有 tab 的基础上添加一个新的 tab
     */
    public void addTab(Context context, ImageIndicatorView imageIndicatorView) {
        if (imageIndicatorView == null) {
            return;
        }
        synchronized (this) {
            // contains uses ImageIndicatorView's default identity equality, so the same instance
            // is not added twice. A new tab always gets non-first spacing.
            if (!mTabList.contains(imageIndicatorView)) {
                mTabList.add(imageIndicatorView);
                addView(context, imageIndicatorView, false);
            }
        }
    }


    private void addView(Context context, ImageIndicatorView imageIndicatorView, boolean isFirst) {
        ImageView defaultImageView = new ImageView(context);
        LinearLayout.LayoutParams defaultlayoutParams = null;
        if (imageIndicatorView.getLayoutParams() == null) {
            defaultlayoutParams = getDefaultLayoutParams(context);
        } else {
            defaultlayoutParams = imageIndicatorView.getLayoutParams();
        }
        LinearLayout.LayoutParams layoutParams = null;
        // The indicator's own params take precedence. Otherwise the first dot gets no left margin,
        // and later dots get indicator_margin_left; both are 8 dp square with a dp_2 top margin.
        if (imageIndicatorView.getLayoutParams() == null && isFirst == false) {
            layoutParams = getDefaultLayoutParams(context);
        } else if (imageIndicatorView.getLayoutParams() == null && isFirst) {
            layoutParams = getFirstLayoutParams(context);
        } else {
            layoutParams = imageIndicatorView.getLayoutParams();
        }
        imageIndicatorView.setView(context, defaultImageView);
        // The view is bound first because setSelect reads it. Each new dot starts unselected.
        imageIndicatorView.setSelect(false);
        addView(defaultImageView, layoutParams);
    }

    /**
     * 间距
     */
    private LinearLayout.LayoutParams getDefaultLayoutParams(Context context) {
        int dp = DimenUtil.dp2px(context, 8.0F);
        LinearLayout.LayoutParams defaultlayoutParams = new LayoutParams(dp, dp);
        float margin_left = getResources().getDimension(R.dimen.indicator_margin_left);
        float margin_top = getResources().getDimension(R.dimen.dp_2);
        defaultlayoutParams.setMargins((int) margin_left, (int) margin_top, 0, 0);
        return defaultlayoutParams;
    }

    /**
     * 第一个指示器的间距
     */
    private LinearLayout.LayoutParams getFirstLayoutParams(Context context) {
        int dp = DimenUtil.dp2px(context, 8.0F);
        LinearLayout.LayoutParams defaultlayoutParams = new LayoutParams(dp, dp);
        float margin_left = getResources().getDimension(R.dimen.dp_5);
        float margin_top = getResources().getDimension(R.dimen.dp_2);
        defaultlayoutParams.setMargins(0, (int) margin_top, 0, 0);
        return defaultlayoutParams;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 即将选中时
     */
    @Override
    public void onPageSelected(int parentPosition, int position, int mode) {
        dealPageSelected(position);
    }

    /**
     * 即将选中时
     *
     * @param position 即将选中的位置
     */
    public void dealPageSelected(int position) {
        LogUtil.d(TAG, " TabIndicatorView will selected:" + position);
        int childCount = getChildCount();

        // Positions past the tab list are ignored, and the current selection stays as it was.
        if (position >= mTabList.size() || position > childCount) {
            LogUtil.d(TAG, " position 大于 当前容器 Tab 不处理 ");
            return;
        }
        // For example, with the current dot at 0 and position 2, lastPosition becomes 0 and
        // currentPosition becomes 2. Dot 0 is unselected and dot 2 is selected.
        lastPosition = currentPosition;
        currentPosition = position;
        mTabList.get(lastPosition).setSelect(false);
        mTabList.get(currentPosition).setSelect(true);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private ImageIndicatorView createDefaultView(Context context) {
        // Returns null without a context, and setTabs then adds no dot for that object. The
        // default dot uses one drawable for both the selected and unselected states.
        if (context == null) {
            return null;
        }
        ImageIndicatorView imageIndicatorView = new ImageIndicatorView();
        imageIndicatorView.setSelectDrawableRes(R.drawable.ic_chat_page_tag_current);
        imageIndicatorView.setUnSelectDrawableRes(R.drawable.ic_chat_page_tag_current);
        return imageIndicatorView;
    }

}
