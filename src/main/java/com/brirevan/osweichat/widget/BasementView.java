/*
 * Stacks a main layer over a basement layer and moves both from one value, curContentScrollY. It
 * runs from screen height (main layer in place, basement hidden) down to 0 (main layer pushed a
 * full screen down, basement shown). Touch handling is a small state machine: dealMoveState
 * decides when a gesture starts opening or closing, dealMove drags the value while opening, and on
 * release startFling picks a target and hands a timed run to the Scroller. computeScroll replays
 * the Scroller's positions through setCurContentScrollY and settles the state when the run ends.
 * The header offset is sent as message 41 whenever the value is set or the bound list scrolls.
 */
package com.brirevan.osweichat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.bean.widget.HeadScrollListener;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.message.MessageSendManager;
import com.brirevan.utils.ui.ScreenUtils;

/**
 * 包含主界面和底部的自定义View.
 * 1. mainLayout: 主要内容,其中的recyclerview等为主要内容;
 * 2. basementLayout/liteBasementLayout: 底部,包含headerView.
 *
 * 在主界面列表顶部下拉时,底部随滑动展开;底部展开后上滑或右滑则回到主界面.
 */
public class BasementView extends FrameLayout {

    /**
     * The instant toMainLayout() reports a close only when the state actually changed. The
     * animated close and open report every time they start, before the animation finishes.
     */
    public interface OnChangeListener {

        /**
         * 底部展示时触发
         */
        void onBasementOpen();

        /**
         * 回到主界面时触发
         */
        void onBasementClose();

    }

    private static final String TAG = "BasementView";

    /**临界值.能够使得View拖动/释放操作生效的临界线*/
    public static final int MIN_HEIGHT = 90;

    /**底部图片透明度变化的临界值*/
    public static final int ALPHA_HEIGHT = 50;

    /**阻尼系数*/
    private static final float DAMP_RATIO = 0.6F;

    /**关闭手势判定的临界值*/
    public static final int MIN_VERTICAL_THRESHOLD = 25;

    /**
     * 整体处于空闲状态(没有滑动)
     */
    private static final int IDLE = 0;

    /**
     * 底部展示时
     */
    private static final int BASEMENT_OPENING = 1;

    /**
     * 底部往主界面滑动时
     */
    private static final int BASEMENT_CLOSING = 2;

    /**
     * 底部展示完成时
     */
    private static final int BASEMENT = 3;

    /**
     * 当前状态
     */
    private int state ;

    /**
     * 当前的滚动值.
     * 初始是HEIGHT,底部完全展开时是0.
     */
    private int curContentScrollY;

    /**
     * {@code mainLayout}的铺满布局
     */
    private FrameLayout flMain;

    /**
     * 根布局
     */
    private FrameLayout flBaseRoot;

    /**
     * {@code mainRecyclerView}的滚动监听
     */
    private HeadScrollListener recyclerScrollListener;

    /**
     * {@code basementLayout}内的,底部主图片
     */
    private ImageView ivBg;

    /**
     * {@code basementLayout}内的,老版本文字head
     */
    private TextView tvHeader;

    /**
     * {@code liteBasementLayout}内的,新版本文字head
     */
    private TextView tvLiteHeader;

    /**
     * 主界面的recyclerView
     */
    private RecyclerView mainRecyclerView;

    /**
     * 放置于{@code basementLayout}内的滑动控件.可以为多个,安置在child中
     */
    private FrameLayout flBasement;

    /**
     * 新版本的recyclerView
     */
    private RecyclerView mRvPullDownItemLite;

    /**
     * 新版本放置于{@code liteBasementLayout}内的滑动控件.可以为多个,安置在child中
     */
    private FrameLayout flLiteBasement;

    /**
     * {@link ModeStatusUtil#isCurrentPrimaryOsType()}时,操作{@link #flLiteBasement},
     * 反之操作{@link #flBasement}
     * @param scrollY 滑动值
     */
    private void setBaseMentScrollY(int scrollY) {
        // The mode is read on every scroll update, so whichever container is current gets the
        // offset and the other is hidden. An offset of HEIGHT hides the content and 0 shows it
        // fully.
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            flBasement.setVisibility(GONE);
            flLiteBasement.setVisibility(VISIBLE);
            flLiteBasement.setScrollY(scrollY);
        } else {
            flBasement.setVisibility(VISIBLE);
            flLiteBasement.setVisibility(GONE);
            flBasement.setScrollY(scrollY);
        }
    }

    /**
     * 当布局全部展示时的高度
     */
    private int HEIGHT = 0;

    /**
     * 触摸判定值
     */
    private int touchSlop;

    /**
     * Position of the previous event. dealMove scales each step from here, not from the down
     * point.
     */
    private float lastX;
    private float lastY;
    /**
     * Where the gesture began. The slop checks, the image fade and the release thresholds all
     * measure from here.
     */
    private float downX;
    private float downY;

    /**
     * Obtained once and reused. It is cleared at each up or cancel so the next gesture starts with
     * no history.
     */
    private VelocityTracker velocityTracker;

    private Scroller scroller;

    /**
     * 收缩/展开时,UI状态监听
     */
    private OnChangeListener mOnChangeListener;

    /**
     * 是否禁止滑动
     */
    private boolean isForbid;

    public BasementView(@NonNull Context context) {
        this(context, null);
    }

    public BasementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BasementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_basement, this);
        ivBg = findViewById(R.id.iv_bg);
        tvHeader = findViewById(R.id.tv_header);
        tvLiteHeader = findViewById(R.id.tv_lite_header);
        flBasement = findViewById(R.id.fl_basement);
        flLiteBasement = findViewById(R.id.fl_lite_basement);
        flMain = findViewById(R.id.fl_main);
        flBaseRoot = findViewById(R.id.fl_base_root);
        mRvPullDownItemLite = findViewById(R.id.rv_pull_down_item_lite);
        // Twice the system slop, so a finger must travel further than usual before it opens or
        // closes the basement or hands a horizontal swipe to the parent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        velocityTracker = VelocityTracker.obtain();
        // Scrolling the bound list recomputes the header offset. While the basement is closed,
        // that offset comes from this listener.
        recyclerScrollListener = new HeadScrollListener(context, () -> dealHeaderScrollY());
        // Posted to run after construction. It sets the value to screen height, the closed
        // position, and leaves the state at IDLE.
        post(this::toMainLayout);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void setCurContentScrollY(int curContentScrollY) {
        this.curContentScrollY = curContentScrollY;
        setBaseMentScrollY(curContentScrollY);
        // The main layer offset is the value minus the height: 0 when closed, -HEIGHT when open.
        // On a 2000 px screen with the value at 1400, the basement scrolls to 1400 and the main
        // layer to -600, so it sits 600 px lower.
        flMain.setScrollY(curContentScrollY - getCurrentHeight());
        dealHeaderScrollY();
    }

    /**
     * 计算头部滚动数据并发送
     */
    public void dealHeaderScrollY() {
        // Distance pulled so far. At the closed position this is 0, and the list's own header
        // scroll is sent instead.
        float headHeight = Math.abs(getCurrentHeight() - curContentScrollY) * 1.0f;
        if (headHeight == 0) {
            headHeight = recyclerScrollListener.getHeadScrollY();
        }
        MessageSendManager.getInstance().sendMsg(41, headHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isForbid) {
            return false;
        } else {
            boolean shouldIntercept = false;
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            ViewParent parent = getParent();
            velocityTracker.addMovement(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    // Claims the gesture from the parent at once. dealMoveState gives it back if
                    // the move turns out to be horizontal.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int preState = state;
                    dealMoveState(event);
                    // Intercepts only on the move that starts opening or closing, so children keep
                    // taps and ordinary list scrolls. Later moves then arrive in onTouchEvent.
                    if (state != preState) {
                        shouldIntercept = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.clear();
                    break;
                case MotionEvent.ACTION_UP:
                    velocityTracker.clear();
                    break;
            }
            // Updated for every event, so the first drag step after interception measures from the
            // last intercepted position.
            lastX = x;
            lastY = y;
            return shouldIntercept;
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isForbid) {
            return false;
        } else {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            velocityTracker.addMovement(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The state check runs first, so a move that starts opening is already dragged
                    // in the same event.
                    dealMoveState(event);
                    dealMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel settles like a release, so an interrupted drag still ends up opened
                    // or closed.
                    startFling(event);
                    velocityTracker.clear();
                    break;
                case MotionEvent.ACTION_UP:
                    startFling(event);
                    velocityTracker.clear();
                    break;
            }
            lastX = x;
            lastY = y;
            // Every event is consumed while not forbidden, including a down that reaches here
            // because no child took it.
            return true;
        }
    }

    /**
     * 触摸处理.来回滑动,修改状态(底部开启/主页面开启)
     * @param event {@link MotionEvent}
     */
    private void dealMoveState(MotionEvent event) {
        ViewParent parent = getParent();
        float x = event.getX();
        float y = event.getY();
        float xDiff = x - downX;
        float yDiff = y - downY;
        float xAbsDiff = Math.abs(xDiff);
        float yAbsDiff = Math.abs(yDiff);
        boolean isStateChange;
        switch (state) {
            case IDLE:
                // Horizontal swipes beyond slop are handed back to the parent. Otherwise only a
                // mostly vertical downward pull, with the list at its top, starts opening.
                if (xAbsDiff > touchSlop && xAbsDiff > yAbsDiff) {
                    parent.requestDisallowInterceptTouchEvent(false);
                    //左右滑动超过范围,允许父View拦截事件
                } else {
                    isStateChange = yDiff >= touchSlop && xAbsDiff < yAbsDiff && isMainTop();
                    if (isStateChange) {
                        setState(BASEMENT_OPENING);
                    }
                }
                break;
            case BASEMENT:
                // Closing starts on an upward or a rightward move beyond slop. Leftward and
                // downward moves keep the basement open.
                isStateChange = yDiff < -touchSlop
                        || xDiff > touchSlop;
                if (isStateChange) {
                    setState(BASEMENT_CLOSING);
                }
                break;
            // Opening and closing are left unchanged here until the release resolves them in
            // startFling.
            default:
                break;
        }
    }

    /**
     * 触摸处理.滑动处理
     * @param event {@link MotionEvent}
     */
    private void dealMove(MotionEvent event) {
        float y = event.getY();
        switch (state) {
            case BASEMENT_OPENING:
                // The reverse of the finger step, damped to 60%. A 10 px downward step gives
                // round(-6) = -6, lowering the value toward 0, and the clamp keeps it within
                // 0..height.
                int moveDiff = Math.round((lastY - y) * DAMP_RATIO);
                setCurContentScrollY(SystemUtil.clamp(curContentScrollY + moveDiff, 0, getCurrentHeight()));
                // Total pull from the down point after damping. It drives the image fade and the
                // header text, not the per-step value.
                float scrollDistance = (int) (y - downY) * DAMP_RATIO;

                // The image is fully opaque once the damped pull reaches 50 px. A 50 px finger
                // pull gives 30 / 50 = 0.6 alpha.
                float alphaParam = SystemUtil.clamp(scrollDistance / ALPHA_HEIGHT, 0.0f, 1.0f);
                boolean currentLiteOsType = ModeStatusUtil.isCurrentPrimaryOsType();
                // A damped pull past 90 px, meaning more than 150 px of finger travel, shows the
                // release text. This matches the threshold startFling uses to open.
                if (scrollDistance > MIN_HEIGHT) {
                    if (currentLiteOsType) {
                        tvLiteHeader.setText(R.string.text_srl_header_secondary);
                    } else {
                        tvHeader.setText(R.string.text_srl_header_secondary);
                    }
                } else {
                    if (currentLiteOsType) {
                        tvLiteHeader.setText(R.string.text_srl_header_pulling);
                    } else {
                        tvHeader.setText(R.string.text_srl_header_pulling);
                    }
                }
                ivBg.setAlpha(alphaParam);
                break;
        }
    }

    /**
     * 触摸处理.快速滑动到底部主页面/底部开启界面
     * @param event {@link MotionEvent}
     */
    private void startFling(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float yDiff = y - downY;
        float xDiff = x - downX;
        // Velocities come out in pixels per second, the unit getFlingDuration expects.
        velocityTracker.computeCurrentVelocity(1000);
        float velocity;
        if (state == BASEMENT_CLOSING) {
            // Closing needs more than 25 px to the right or upward from the down point. A
            // rightward close uses the X velocity, otherwise the Y velocity is used. A shorter
            // move returns to BASEMENT without animation, since closing never moved the value.
            if (xDiff > MIN_VERTICAL_THRESHOLD || yDiff < -MIN_VERTICAL_THRESHOLD) {
                velocity = (xDiff > MIN_VERTICAL_THRESHOLD) ?
                        velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                toMainLayout(getFlingDuration(getCurrentHeight() - curContentScrollY, velocity));
            } else {
                setState(BASEMENT);
            }
        } else if (state == BASEMENT_OPENING) {
            velocity = velocityTracker.getYVelocity();
            // Same 90 px damped threshold as the header text. Beyond it the basement animates
            // fully open; otherwise it springs back closed.
            if (yDiff * DAMP_RATIO > MIN_HEIGHT) {
                toBasement(getFlingDuration(curContentScrollY, velocity));
            } else {
                toMainLayout(getFlingDuration(getCurrentHeight() - curContentScrollY, velocity));
            }
        }
    }

    /**
     * 直接回到主界面.常用于初始化/关闭面板
     */
    public void toMainLayout() {
        LogUtil.i(TAG, "toMainLayout");
        int preState = state;
        // Jumps straight to the closed position with no animation, then hides the basement
        // visuals.
        setCurContentScrollY(getCurrentHeight());
        setState(IDLE);
        ivBg.setAlpha(0.0f);
        flBaseRoot.setAlpha(0.0f);
        mRvPullDownItemLite.setAlpha(0.0f);
        tvHeader.setVisibility(VISIBLE);
        tvLiteHeader.setVisibility(VISIBLE);
        // preState is compared so the listener hears of a close only if the view was not already
        // IDLE.
        if (preState != state && mOnChangeListener != null) {
            mOnChangeListener.onBasementClose();
        }
    }

    /**
     * 快速移动到主界面
     * @param duration 滚动时长,ms
     */
    private void toMainLayout(int duration) {
        setState(BASEMENT_CLOSING);
        // Positive distance back up to height. computeScroll switches to IDLE and hides the root
        // when the run ends.
        fling(getCurrentHeight() - curContentScrollY, duration);
        int alphaDuration = duration;
        // The image fades over the same duration as the scroll, so both finish together.
        ivBg.animate()
                .alpha(0.0f)
                .setDuration(alphaDuration)
                .start();
        tvHeader.setVisibility(VISIBLE);
        tvLiteHeader.setVisibility(VISIBLE);
        if (mOnChangeListener != null) {
            mOnChangeListener.onBasementClose();
        }
    }

    /**
     * 快速移动底部到可见位置
     * @param duration 滚动时长,ms
     */
    private void toBasement(int duration) {
        // The basement root is shown before the scroll starts. The image alpha stays where the
        // drag left it.
        flBaseRoot.setAlpha(1.0f);
        mRvPullDownItemLite.setAlpha(1.0f);
        setState(BASEMENT_OPENING);
        // Negative distance down to 0, the fully open position. computeScroll sets BASEMENT when
        // the run ends.
        fling(-curContentScrollY, duration);
        tvHeader.setVisibility(INVISIBLE);
        tvLiteHeader.setVisibility(INVISIBLE);
        if (mOnChangeListener != null) {
            mOnChangeListener.onBasementOpen();
        }
    }

    private void fling(int distance, int duration) {
        scroller.startScroll(0, curContentScrollY, 0, distance, duration);
        // The redraw leads to computeScroll, which applies the animation frame by frame.
        invalidate();
    }

    private int getFlingDuration(int distance, float velocity) {
        distance = Math.abs(distance);
        velocity = Math.abs(velocity);
        velocity = (velocity > 0) ? velocity : 1.0f;

        // Milliseconds needed to cover the distance at that speed: 600 px at 3000 px/s gives 600 /
        // 3 = 200 ms. A zero velocity becomes 1 px/s, so the result hits the 250 ms cap; anything
        // under 140 ms is raised to 140.
        float proportion = distance / (velocity / 1000);
        return SystemUtil.clamp(Math.round(proportion), 140, 250);
    }

    private boolean isMainTop() {
        // With no list bound, the main layer counts as being at its top, so a pull can open the
        // basement.
        if(mainRecyclerView==null){
            LogUtil.d(TAG,"isMainTop:mainRecyclerView is null");
            return true;
        }
        // The list is at its top when it cannot scroll further up.
        return !ViewCompat.canScrollVertically(mainRecyclerView, -1);
    }

    @Override
    public void computeScroll() {
        // Advances the Scroller. Positions are applied only while the state is opening or closing.
        boolean allowScroll = scroller.computeScrollOffset();
        boolean scrollState = state == BASEMENT_OPENING || state == BASEMENT_CLOSING;
        if (scrollState && allowScroll) {
            LogUtil.d(TAG, "computeScroll:state=" + stateString(state));
            int currentScrollY = scroller.getCurrY();
            // On the step where the run reaches its end, the state settles before the final
            // position is applied. The next redraw then finds the Scroller done and stops.
            if (scroller.isFinished()) {
                if (state == BASEMENT_OPENING) {
                    setState(BASEMENT);
                } else if (state == BASEMENT_CLOSING) {
                    setState(IDLE);
                    flBaseRoot.setAlpha(0.0f);
                    mRvPullDownItemLite.setAlpha(0.0f);
                }
            }
            setCurContentScrollY(currentScrollY);
            // Keeps requesting frames until the Scroller reports no further offsets.
            invalidate();
        }
    }

    public void setState(int state) {
        LogUtil.d(TAG, "setState:state=" + stateString(state));
        // No checks are made: any int is stored, and values outside the four states match no
        // branch in the handlers.
        this.state = state;
    }

    public FrameLayout getBasementLayout() {
        return flBasement;
    }

    public FrameLayout getLiteBasementLayout() {
        return flLiteBasement;
    }

    public FrameLayout getMainLayout() {
        return flMain;
    }

    /**
     * True only once an opening animation has finished, not while opening or closing.
     */
    public boolean isOpenBasement() {
        return state == BASEMENT;
    }

    /**
     * 绑定主界面的滚动列表.
     * @param recyclerView 被滑动的RecycleView
     */
    public void bindScrollAbleView(RecyclerView recyclerView) {
        this.mainRecyclerView = recyclerView;
        // Each call adds the listener again. The field keeps only the latest list for the top
        // check.
        this.mainRecyclerView.addOnScrollListener(recyclerScrollListener);
    }

    public void setForbidMode(boolean isForbid) {
        LogUtil.d(TAG, "setForbidMode:isForbid=" + isForbid);
        // Both enabling and disabling snap back to the main layer. While forbidden, both touch
        // handlers return false, so the view takes no part in gestures.
        this.isForbid = isForbid;
        this.toMainLayout();
    }

    public void setOnChangedListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    private int getCurrentHeight() {
        // Screen height is read lazily and cached. A zero result is read again on the next call.
        if (HEIGHT == 0) {
            HEIGHT = ScreenUtils.getScreenHeight(getContext());
        }
        return HEIGHT;
    }

    /**
     * 取值范围内矫正
     * @param origin 初始值
     * @param min 最小值
     * @param max 最大值
     * @return 矫正后的数
     */
    public static short clamp(short origin, short min, short max) {
        // Assumes min <= max. With origin 5 and a range of 0..3, the result is 3.
        if (origin < min) {
            return min;
        } else if (origin > max) {
            return max;
        }
        return origin;
    }

    /**
     * 状态描述
     * @param state 状态
     * @return 状态描述
     */
    private static String stateString(int state) {
        // IDLE is logged as MAIN, the name used for the closed position.
        if (state == IDLE) {
            return "MAIN";
        } else if (state == BASEMENT_OPENING) {
            return "BASEMENT_OPENING";
        } else if (state == BASEMENT_CLOSING) {
            return "BASEMENT_CLOSING";
        } else if (state == BASEMENT) {
            return "BASEMENT";
        } else {
            return "UNKOWN";
        }
    }

}
