/*
 * Hosts a main layer and a pull-down basement layer in one FrameLayout and switches between them
 * with a vertical drag. Touch events first pass through onInterceptTouchEvent, which claims the
 * gesture only once dealMoveState changes the state. After that, onTouchEvent lets dealMove follow
 * the finger while opening, and on release startFling chooses whether to animate to the basement
 * or back to main. The position lives in curContentScrollY, from 0 (basement shown) to the screen
 * height (main shown), and setCurContentScrollY turns it into scroll offsets for both layers.
 * Scroller and computeScroll run the animations and settle the final state, and gestures are
 * ignored unless isLiteMode is true and isForbid is false.
 */
package com.brirevan.conversation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.conversation.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ScreenUtils;

/**
 * Description : 微信的自定义布局, 包括主界面、下拉区域, 如果当前是1.0平台，需要通过setForbidMode禁止其相关逻辑
 */

public class WeichatBasementView extends FrameLayout {

    private static final String TAG = "WeichatBasementView";

    /**
     * Pixel distance a release must have moved, rightward or upward from the down point, for
     * startFling to finish closing rather than return to the basement.
     */
    public static final int MIN_VERTICAL_THRESHOLD = 25;
    /**
     * Damped pull that must be exceeded to commit to opening; with DAMP_RATIO 0.6 this needs a raw
     * drag over 150 px, since 150 * 0.6 is exactly 90.
     */
    public static final int MIN_HEIGHT = 90;
    public static final int ALPHA_HEIGHT = 50;

    /**
     * Fraction of finger movement applied to the content while pulling, so a 20 px move shifts the
     * content by 12 px.
     */
    private static final float DAMP_RATIO = 0.6F;

    /**
     * Anchor of the current gesture, used for the slop and threshold tests in dealMoveState,
     * dealMove and startFling.
     */
    private float downX;
    private float downY;
    /**
     * Previous event position, updated by both touch handlers, so dealMove can apply per-event
     * deltas.
     */
    private float lastX;
    private float lastY;
    /**
     * Twice the platform touch slop; a drag must exceed it before dealMoveState changes state.
     */
    private int touchSlop;
    /**
     * Holds one of the STATE_ constants; its default 0 is STATE_MAIN.
     */
    private int state;
    /**
     * Shared by both touch handlers and cleared on up and cancel, so each gesture measures its own
     * velocity.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Screen height means main is fully shown and 0 means the basement fills the view; values
     * between occur mid-drag or mid-animation.
     */
    private int curContentScrollY;
    /**
     * Cached screen height; 0 means it has not been read yet.
     */
    private int HEIGHT = 0;

    /**
     * OPENING covers both the finger-driven pull and the opening animation; CLOSING is entered as
     * soon as a closing drag is recognised, though the content only moves once startFling animates
     * it.
     */
    public static final int STATE_MAIN = 0;
    public static final int STATE_BASEMENT_OPENING = 1;
    public static final int STATE_BASEMENT_CLOSING = 2;
    public static final int STATE_BASEMENT = 3;

    private FrameLayout flBasement;
    private FrameLayout flMain;
    private FrameLayout liteHead;

    private TextView tvHeader;
    private RecyclerView mRvPullDownItemLite;
    private RecyclerView mainRecyclerView;

    /**
     * When true, both touch handlers return false at once, so gestures pass straight to children
     * and ancestors.
     */
    private boolean isForbid;
    private OnChangeListener mOnChangeListener;
    boolean isLiteMode = false;


    public WeichatBasementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as parent, so the findViewById calls below find children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.fragment_wei_chat, this);
        tvHeader = findViewById(R.id.tv_lite_header);
        flBasement = findViewById(R.id.fl_lite_basement);
        flMain = findViewById(R.id.fl_weichat_main_root);
        liteHead = findViewById(R.id.fl_lite_head);
        mRvPullDownItemLite = findViewById(R.id.rv_pull_down_item_lite);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        velocityTracker = VelocityTracker.obtain();
        // Deferred through the message queue, so the initial snap to main runs after the
        // constructor returns; until then both layers keep scroll offset 0.
        post(new Runnable() {
            @Override
            public void run() {
                toMainLayout();
            }
        });
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Fixed here for the life of the view; when false the touch handlers ignore every event.
        isLiteMode = ModeStatusUtil.isCurrentPrimaryOsType();
        liteHead.setVisibility(isLiteMode ? View.VISIBLE : View.GONE);

    }

    public WeichatBasementView(Context context) {
        this(context, null);
    }

    public WeichatBasementView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Example with a 1920 px screen: 1920 gives basement 1920 and main 0, so main is in place; 0
     * gives basement 0 and main -1920, pushing main a full screen down.
     */
    public void setCurContentScrollY(int curContentScrollY) {
        this.curContentScrollY = curContentScrollY;
        flBasement.setScrollY(curContentScrollY);
        flMain.setScrollY(curContentScrollY - getCurrentHeight());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isForbid) {
            //如果当前是1.0主机(不支持二级页面)，则不响应
            return false;
        }
        if (!isLiteMode) {
            // 如果当前是非lite主机，则不响应
            return false;
        }
        final int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        final ViewParent parent = getParent();
        // Every event also reaches the tracker here, so the velocity read in startFling includes
        // the moves seen before the gesture was intercepted.
        velocityTracker.addMovement(ev);
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Stops ancestors from taking the gesture until dealMoveState decides; a
                // horizontal drag in main state hands it back.
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Interception hinges on comparing the state before and after dealMoveState: only
                // a move that starts opening or closing sends later events to onTouchEvent.
                int oldState = state;
                dealMoveState(ev);
                int newState = state;
                if (oldState != newState) {
                    //状态已经改变
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.clear();
                break;
        }
        // Recorded on every event, so the first move handled by onTouchEvent measures its delta
        // from the move that triggered interception.
        lastX = x;
        lastY = y;
        return intercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isForbid) {
            //如果当前是1.0主机(不支持二级页面)，则不响应
            return false;
        }
        if (!isLiteMode) {
            // 如果当前是非lite主机，则不响应
            return false;
        }
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The state check runs first, so a move that has just entered
                // STATE_BASEMENT_OPENING is applied by dealMove in the same event.
                dealMoveState(event);
                dealMove(event);
                break;
            case MotionEvent.ACTION_UP:
                startFling(event);
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel settles the same way as release, so an interrupted drag still ends in an
                // animation or a return to the basement.
                startFling(event);
                velocityTracker.clear();
                break;
        }
        lastX = x;
        lastY = y;
        // Consumes every event while enabled, which keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * Only moves MAIN to OPENING or BASEMENT to CLOSING, always measured from the down point; the
     * other states are left unchanged.
     */
    private void dealMoveState(MotionEvent event) {
        ViewParent parent = getParent();
        float x = event.getX();
        float y = event.getY();
        float dx = x - downX;
        float dy = y - downY;
        float absdx = Math.abs(dx);
        float absdy = Math.abs(dy);
        if (state == STATE_MAIN) {
            // A mostly horizontal drag beyond the slop lets ancestors intercept again.
            if (absdx > touchSlop && absdx > absdy) {
                parent.requestDisallowInterceptTouchEvent(false);
            } else {
                // Opening needs a downward drag beyond touchSlop that is more vertical than
                // horizontal while the main list is at its top, so scrolling the list is not taken
                // for a pull.
                boolean dragForBasement = dy >= touchSlop && absdx < absdy && isMainTop();
                if (dragForBasement) {
                    setState(STATE_BASEMENT_OPENING);
                }
            }
        } else if (state == STATE_BASEMENT) {
            // Either an upward drag or a rightward swipe beyond touchSlop starts closing.
            boolean closeBasement = dy < -touchSlop || dx > touchSlop;
            if (closeBasement) {
                setState(STATE_BASEMENT_CLOSING);
            }
        }
    }

    /**
     * Only STATE_BASEMENT_OPENING moves the content with the finger; in every other state the
     * position changes only through animation.
     */
    private void dealMove(MotionEvent event) {
        float y = event.getY();
        if (state == STATE_BASEMENT_OPENING) {
            dealLiteHeadState(true);
            // Pulling down lowers the value: with lastY 500 and y 520 the step is round(-20 * 0.6)
            // = -12, and the result is then clamped to 0..screen height.
            int targetCurContentY = curContentScrollY + Math.round((lastY - y) * DAMP_RATIO);
            targetCurContentY = SystemUtil.clamp(targetCurContentY, 0, getCurrentHeight());
            setCurContentScrollY(targetCurContentY);
            // Picks the header text from the total drag since the down point; startFling applies
            // the same test on release to decide whether to open.
            if (((int) (y - downY)) * DAMP_RATIO > MIN_HEIGHT) {
                tvHeader.setText(R.string.text_srl_header_secondary);
            } else {
                tvHeader.setText(R.string.text_srl_header_pulling);
            }
        }
    }

    /**
     * 处理liteRecyclerView的标题页的显示状态
     *
     * @param show true：隐藏;false：显示
     */
    private void dealLiteHeadState(boolean show) {
        if (!isLiteMode) {
            return;
        }
        // Each branch acts only when the visibility differs, so calling this on every move changes
        // nothing after the first call.
        if (show && liteHead != null && liteHead.getVisibility() == View.VISIBLE) {
            liteHead.setVisibility(GONE);
            return;
        }
        if (!show && liteHead != null && liteHead.getVisibility() == View.GONE) {
            liteHead.setVisibility(View.VISIBLE);
            return;
        }

    }

    private void startFling(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dx = x - downX;
        float dy = y - downY;
        // Units of 1000 give pixels per second, which getFlingDuration expects.
        velocityTracker.computeCurrentVelocity(1000);
        int flingDuration;
        if (state == STATE_BASEMENT_CLOSING) {
            //还在向上滚动

            boolean reachThreshold = dx > MIN_VERTICAL_THRESHOLD
                    || dy < -MIN_VERTICAL_THRESHOLD;
            // Uses the raw 25 px threshold rather than touchSlop; the horizontal velocity is taken
            // for a rightward swipe and the vertical one otherwise.
            if (reachThreshold) {
                //到达一定阈值，根据手指的速度和剩余的距离来计算动画时间
                float velocity;
                if (dx > MIN_VERTICAL_THRESHOLD) {
                    velocity = velocityTracker.getXVelocity();
                } else {
                    velocity = velocityTracker.getYVelocity();
                }
                int maxSlop = getCurrentHeight();
                // Closing drags never move the content, so coming from the open basement the
                // position is still 0 and the full screen height remains.
                int remainSlop = maxSlop - curContentScrollY;
                flingDuration = getFlingDuration(remainSlop, velocity);
                toMainLayout(flingDuration);
            } else {
                //没到阈值，重新回到二级页
                setState(STATE_BASEMENT);
            }

        } else if (state == STATE_BASEMENT_OPENING) {
            //还在向下滚动
            float yVelocity = velocityTracker.getYVelocity();
            // Below the threshold the pull springs back to main; above it the remaining distance
            // is curContentScrollY itself, down to 0.
            if (dy * DAMP_RATIO > MIN_HEIGHT) {
                //开启二级页
                flingDuration = getFlingDuration(curContentScrollY, yVelocity);
                toBasement(flingDuration);
            } else {
                //重新回到主页
                int maxSlop = getCurrentHeight();
                int remainSlop = maxSlop - curContentScrollY;
                flingDuration = getFlingDuration(remainSlop, yVelocity);
                toMainLayout(flingDuration);
            }
        }
    }


    /**
     * Snaps to main without animation and calls onBasementClose only if the state changed, so the
     * call posted from the constructor, with state already MAIN, stays silent.
     */
    public void toMainLayout() {
        int oldState = state;
        setCurContentScrollY(getCurrentHeight());
        setState(STATE_MAIN);
        mRvPullDownItemLite.setAlpha(0f);
        tvHeader.setVisibility(View.VISIBLE);
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            liteHead.setVisibility(View.VISIBLE);
        }
        if (oldState != state && mOnChangeListener != null) {
            //状态已经改变，需要回调
            mOnChangeListener.onBasementClose();
        }
    }

    /**
     * Animates up to the screen height and calls onBasementClose at the start; computeScroll later
     * sets STATE_MAIN and hides the basement list.
     */
    private void toMainLayout(int duration) {
        setState(STATE_BASEMENT_CLOSING);
        int maxSlop = getCurrentHeight();
        int remainSlop = maxSlop - curContentScrollY;
        fling(remainSlop, duration);
        // 重新显示标题
        tvHeader.setVisibility(VISIBLE);
        if (mOnChangeListener != null) {
            mOnChangeListener.onBasementClose();
        }
        dealLiteHeadState(false);
    }

    /**
     * Makes the basement list opaque before animating the position to 0; onBasementOpen fires at
     * the start, and computeScroll sets STATE_BASEMENT at the end.
     */
    private void toBasement(int duration) {
        mRvPullDownItemLite.setAlpha(1f);
        setState(STATE_BASEMENT_OPENING);
        int remainSlop = -curContentScrollY;
        fling(remainSlop, duration);
        tvHeader.setVisibility(INVISIBLE);
        if (mOnChangeListener != null) {
            mOnChangeListener.onBasementOpen();
        }
    }

    /**
     * Animates only the y value, starting at curContentScrollY; invalidate leads to computeScroll
     * calls that read frames from the scroller.
     */
    private void fling(int slop, int duration) {
        scroller.startScroll(0, curContentScrollY, 0, slop, duration);
        invalidate();
    }

    private int getFlingDuration(int slop, float velocity) {
        int absslop = Math.abs(slop);
        float absvelocity = Math.abs(velocity);
        // The negated test also catches NaN, so a zero or undefined velocity becomes 1 px/s, whose
        // huge duration the clamp reduces to 250 ms.
        if (!(absvelocity > 0.0f)) {
            absvelocity = 1.0F;
        }
        float unitV = absvelocity / 1000F;
        // Example: 600 px at 3000 px/s gives unitV 3 px/ms and 200 ms, inside 140..250; at 1000
        // px/s it gives 600 ms, clamped to 250.
        float duration = Math.round(absslop / unitV);
        int serverDuration = (int) duration;
        serverDuration = SystemUtil.clamp(serverDuration, 140, 250);
        return serverDuration;
    }

    /**
     * Until a list is bound, isMainTop reports true, so any qualifying downward pull can open the
     * basement.
     */
    public void bindScrollAbleView(RecyclerView scrollAbleView) {
        this.mainRecyclerView = scrollAbleView;
    }

    private boolean isMainTop() {
        if (mainRecyclerView == null) {
            LogUtil.d("WeichatBasementView", "isMainTop:mainRecyclerView is null");
            return true;
        }
        // Direction -1 asks whether the list can still scroll toward its top; only when it cannot
        // is main treated as at its top.
        return !ViewCompat.canScrollVertically(mainRecyclerView, -1);

    }

    @Override
    public void computeScroll() {
        boolean isfling = scroller.computeScrollOffset();
        // Frames are applied only while OPENING or CLOSING, so after a return to STATE_BASEMENT or
        // a snap to main any remaining frames are ignored.
        boolean scrolling = state == STATE_BASEMENT_OPENING || state == STATE_BASEMENT_CLOSING;
        if (scrolling && isfling) {
            LogUtil.d(TAG, "computeScroll:state=" + stateString(state));
            int newCurContentY = scroller.getCurrY();
            // On the step where the scroller reports it has finished, the state settles, and the
            // final position is still applied below.
            if (scroller.isFinished()) {
                //动画结束
                if (state == STATE_BASEMENT_OPENING) {
                    setState(STATE_BASEMENT);
                } else if (state == STATE_BASEMENT_CLOSING) {
                    setState(STATE_MAIN);
                    mRvPullDownItemLite.setAlpha(0f);
                }
            }
            setCurContentScrollY(newCurContentY);
            // Asks for another frame, so computeScroll keeps running until the condition above
            // fails.
            invalidate();
        }
    }

    /**
     * Only logs and stores; it neither moves content nor calls the listener, so callers pair it
     * with setCurContentScrollY or fling.
     */
    public void setState(int state) {
        LogUtil.d(TAG, "setState:state=" + stateString(state));
        this.state = state;
    }

    public FrameLayout getBasementLayout() {
        return flBasement;
    }

    public FrameLayout getMainLayout() {
        return flMain;
    }

    public FrameLayout getLiteHead() {
        return liteHead;
    }

    /**
     * 二级界面是否开启
     */
    public boolean isOpenBasement() {
        return state == STATE_BASEMENT;
    }

    /**
     * 如果当前是1.0主机(不支持二级页面)，则不响应
     */
    public void setForbidMode(boolean forbid) {
        LogUtil.d(TAG, "setForbidMode:isForbid=" + forbid);
        // Whether enabling or disabling, the view snaps to main, calling onBasementClose only if
        // it was not already in STATE_MAIN.
        isForbid = forbid;
        toMainLayout();
    }

    /**
     * 集成方设置打开、关闭二级界面的状态变更事件
     */
    public void setOnChangedListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }


    /**
     * 状态更新回调接口
     */
    public interface OnChangeListener {

        /**
         * 二级界面开启
         */
        void onBasementOpen();

        /**
         * 二级界面关闭
         */
        void onBasementClose();
    }

    /**
     * Read once from the screen size and cached, so later rotations or resizes do not change the
     * range.
     */
    private int getCurrentHeight() {
        if (HEIGHT == 0) {
            HEIGHT = ScreenUtils.getScreenHeight(getContext());
        }
        return HEIGHT;
    }

    /**
     * Checks min first, so if min exceeds max the result is min; clamp(7, 1, 5) returns 5 and
     * clamp(3, 1, 5) returns 3.
     */
    public static short clamp(short value, short min, short max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Used only for log text; any value outside the four constants maps to the fallback string.
     */
    private static String stateString(int state) {
        switch (state) {
            case STATE_MAIN:
                return "MAIN";
            case STATE_BASEMENT_OPENING:
                return "BASEMENT_OPENING";
            case STATE_BASEMENT_CLOSING:
                return "BASEMENT_CLOSING";
            case STATE_BASEMENT:
                return "BASEMENT";
            default:
                return "UNKOWN";
        }
    }
}
