/*
 * Turns an ImageView into a press-to-talk button whose touch handling depends on the record type
 * set by the caller. onTouchEvent first requires a touch listener, the RECORD_AUDIO permission and
 * an enabled view, then routes each event to voice-message or voice-to-text handling. Voice
 * recording reports through OnRecordTouchListener in one of two ways: hold-and-release with two
 * areas split by a Y border, or click mode, where one tap starts and another stops. The host feeds
 * back call, activity-stop and max-time flags through setters, and these flags change how later
 * MOVE and UP events are handled.
 */
package com.brirevan.business.common.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.VibrateHelper;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;
import com.brirevan.utils.date.SystemDateUtil;

/**
 * description：录音按钮（根据类型的不同有不同的功能）
 *
 */
public class RecordImageView extends ImageView {

    private static final String TAG = "RecordImageView";
    /**
     * Unknown types fall back to RECORD_VOICE in onTouchEvent.
     */
    public static final int RECORD_VOICE = 1;//语音留言
    public static final int RECORD_TO_WORD = 2;//语音转文字



    /**
     * 最小录音时间
     */
    private static final long MIN_RECORD_DURATION = 500L;
    /**
     * 如果两次按下的时间小于这个间隔时间，不响应这次按下
     */
    private static final long INTERVAL_LAST_ACTION_DOWN = 500L;
    //点击录音间隔时间
    private static final long INTERVAL_LAST_CLICK = 1200L;
    /**
     * 距上次 CANCEL 的最小间隔时间
     */
    private static final long INTERVAL_LAST_CANCEL = 500L;
    //off call State  for record
    private boolean isOnCall = false;
    //off activity onStop for record
    private boolean isOnActivityStop = false;
    /**
     * Set by the host when recording hits its length limit. While true, MOVE is ignored and UP
     * reports onUpForArriveMaxTime. It is cleared when each new recording starts.
     */
    private boolean isArriveMaxTime = false;
    //标记是否录音按钮显示
    private boolean isRecordVisible = true;

    /**
     * Wall-clock start of the current recording in ms, compared with System.currentTimeMillis on
     * UP; reset to 0 after a release in the recording area.
     */
    private long startRecordTime;
    /**
     * These three use SystemDateUtil's clock to throttle presses. For example, a down at 10,000 ms
     * after one at 9,700 ms is 300 ms apart, below 500, so it is cancelled.
     */
    private long lastDownTime;
    private long lastClickTime;
    private long lastCancelTime;

    //按下时的手指位置（获取的Y轴坐标值）
    private float mDownY;
    private float mDownX;

    /**
     * Previous raw screen Y of the finger, used on MOVE to detect a crossing of the cancel border
     * in either direction.
     */
    private float mLastY;
    private float mLastX;

    private Vibrator mVibrator;

    private OnRecordTouchListener mTouchListener;
    private OnRecordToWordListener mOnRecordToWordListener;
    private Rect mRect;//保存 RecordImageView 的范围

    /**
     * Selects the touch handler. It stays 0 until setRecordType is called, and 0 takes the default
     * branch.
     */
    private int     mRecordType;
    /**
     * In click mode a DOWN is only consumed and each UP toggles recording; isClickRecording tracks
     * whether a click-started recording is running.
     */
    private boolean isClickRecordMode = false;
    private boolean isClickRecording = false;

    //是否需要检查网络
    private boolean isNeedCheckNet = false;

    //录音按钮高于该Y轴坐标值视为“录音区域”，低于该Y轴坐标值则视为“取消区域”
    private float getCancelBorderY() {
        // Read from resources on every call. A raw Y greater than this value counts as the
        // recording area, and a smaller one as the cancel area.
        return getContext().getResources().getDimension(R.dimen.record_cancel_border);
    }

    public RecordImageView(Context context) {
        this(context, null);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passed to VibrateHelper.startVibrate when a recording begins.
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * @return mRecordType
     */
    public int getRecordType() {
        return mRecordType;
    }

    /**
     * 设置按钮功能
     * @param recordType 录音类型
     */
    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public long getStartRecordTime() {
        return startRecordTime;
    }

    /**
     * In click mode the DOWN path never stamps the start time, so the stopping tap compares
     * against the value stored here.
     */
    public void setStartRecordTime(long startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public void setRecordVisible(boolean recordVisible) {
        this.isRecordVisible = recordVisible;
    }

    public void setOnCall(boolean isOnCall) {
        this.isOnCall = isOnCall;
    }

    public boolean isOnCall() {
        return isOnCall;
    }

    public void setOnActivityStop(boolean isOnStop) {
        this.isOnActivityStop = isOnStop;
    }

    public boolean isOnActivityStop() {
        return isOnActivityStop;
    }

    public void setArriveMaxTime(boolean arriveMaxTime) {
        this.isArriveMaxTime = arriveMaxTime;
    }

    public boolean isArriveMaxTime() {
        return isArriveMaxTime;
    }

    public void setClickRecording(boolean clickRecording) {
        isClickRecording = clickRecording;
    }

    //获取当前按键功能是否为点击录音模式 true 是
    public boolean isClickRecordMode() {
        return isClickRecordMode;
    }

    //设置按键功能为点击录音模式
    public void setClickRecordMode(boolean needLongPress) {
        // True makes a DOWN only get consumed and lets each UP inside the view start or stop
        // recording.
        this.isClickRecordMode = needLongPress;
    }

    /**
     * 设置触屏监听器
     */
    public void setTouchListener(OnRecordTouchListener listener) {
        mTouchListener = listener;
        LogUtil.d(TAG, "setTouchListener: touchListener = " + listener);
    }

    public OnRecordTouchListener getTouchListener() {
        return mTouchListener;
    }

    public OnRecordToWordListener getOnRecordToWordListener() {
        return mOnRecordToWordListener;
    }

    public void setOnRecordToWordListener(OnRecordToWordListener recordToWordListener){
        this.mOnRecordToWordListener = recordToWordListener;
    }

    /**
     * 开始震动
     */
    private void startVibrator() {
        VibrateHelper.startVibrate(mVibrator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i(TAG, "RecordImageView onTouchEvent:" + event.getAction() + ", recordType: " + mRecordType);
        // Returning false from a DOWN stops Android from sending the rest of the gesture to this
        // view. A missing listener, missing permission or disabled view therefore drops the whole
        // press.
        if (mTouchListener == null) {
            LogUtil.e(TAG, "onTouchEvent: mTouchListener == null");
            return false;
        }
        // 检查录音权限，若没有，则重新申请
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
            mTouchListener.onNeedRequestAudioPermission();
            return false;
        }
        //控件屏蔽触摸事件
        if (!isEnabled()) {
            LogUtil.e(TAG, "onTouchEvent: not Enabled");
            return false;
        }
        switch (mRecordType) {
            case RECORD_VOICE:
                return recordVoice(event);
            case RECORD_TO_WORD:
                return recordToWord(event);
            default:
                LogUtil.w(TAG, "onTouchEvent: recordType error. value = " + mRecordType);
                return recordVoice(event);
        }
    }

    /**
     * 按住语音转文字按钮开始录音，松开按钮结束录音
     */
    private boolean recordToWord(MotionEvent event){
        // A DOWN with a limit in force is consumed without calling onDownListener, yet the
        // gesture's UP or CANCEL still reaches onUpListener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(null != mOnRecordToWordListener && mOnRecordToWordListener.onCheckLimitListener()){
                    return true;
                }
                // When the button is hidden or no listener is set, the DOWN returns false and the
                // rest of the gesture is not delivered.
                if (isRecordVisible) {//record按钮可见
                    if(null != mOnRecordToWordListener){
                        mOnRecordToWordListener.onDownListener();
                        return true;
                    }
                }
                LogUtil.i(TAG, "recordToWord: isRecordVisible: " + isRecordVisible);
                break;
            case MotionEvent.ACTION_MOVE:
                // Consumed so the gesture stays with this view; finger position plays no part in
                // this mode.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(null != mOnRecordToWordListener){
                    mOnRecordToWordListener.onUpListener();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 长按发起语音留言
     */
    private boolean recordVoice(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Click mode keeps the DOWN so the matching UP arrives; no checks or feedback
                // happen until that UP.
                if (isClickRecordMode) {
                    return true;
                }
                // With no network the press is handled like an immediate cancel. Stamping
                // lastCancelTime also rejects presses for the next 500 ms.
                if (isNeedCheckNet && !NetworkUtil.isConnected(WeiChatApp.getAppContext())) { // 需要判断网络是否连接
                    ToastUtil.showShortCover(getContext(), R.string.network_error_tip);
                    LogUtil.w(TAG, "无网络停止录音");
                    if (mTouchListener != null) {
                        mTouchListener.onUpInCancelArea();// 处理与 ACTION_UP 一样的功能
                        lastCancelTime = SystemDateUtil.getCurrentTime();
                    }
                    return false;
                }

                // For instance, a press 300 ms after the previous press, or 300 ms after a cancel,
                // is cancelled. Each rejection restarts the 500 ms cancel window.
                long intervalFromLastDown = SystemDateUtil.getCurrentTime() - lastDownTime;
                long intervalFromLastCancel = SystemDateUtil.getCurrentTime() - lastCancelTime;
                if (intervalFromLastDown < INTERVAL_LAST_ACTION_DOWN || intervalFromLastCancel < INTERVAL_LAST_CANCEL) {
                    LogUtil.w(TAG, "按下时间间隔太短、录音按钮还未初始化完成，直接取消此次录音");
                    if (!(mTouchListener == null)) {
                        mTouchListener.onUpInCancelArea();// 处理与 ACTION_UP 一样的功能
                        lastCancelTime = SystemDateUtil.getCurrentTime();
                    }
                    return false;
                }
                // Checked before any vibration, so a full disk yields only onSpaceNotEnough.
                if (!StorageUtil.isSystemSpaceEnough()) {//空间不足
                    if (mTouchListener != null) {
                        mTouchListener.onSpaceNotEnough();
                    }
                    return false;
                }

                // Stamped before the vibration and 100 ms pause, so that pause counts toward the
                // 500 ms minimum.
                startRecordTime = System.currentTimeMillis();
                // 开启震动
                startVibrator();
                // 给震动让出一点时间
                SystemClock.sleep(100);

                lastDownTime = SystemDateUtil.getCurrentTime();
                // Raw screen coordinates make the border test independent of where the view sits
                // in its parent.
                mLastY = mDownY = event.getRawY();
                mLastX = mDownX = event.getRawX();
                // 初始化标记
                isArriveMaxTime = false;
                // Together with isArriveMaxTime, these clear flags left by the previous recording,
                // which would otherwise block MOVE and UP handling.
                isOnCall = false;
                isOnActivityStop = false;
                // A press whose raw Y is not greater than the border breaks out and returns false,
                // so no recording callback fires.
                if (mDownY > getCancelBorderY() && !isClickRecordMode) {
                    if (mTouchListener != null) {
                        mTouchListener.onDownInRecordArea();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the host has flagged max time or a call, border crossings are no longer
                // reported.
                if (isArriveMaxTime || isOnCall) {
                    LogUtil.d(TAG, "到达最大时间:" + isArriveMaxTime + ",来电:" + isOnCall);
                    return false;
                }
                if (isClickRecordMode) {
                    return false;
                }
                // Only strict crossings between the previous and current Y fire a callback. For
                // example, a move from Y 900 to 1100 with a border of 1000 gives
                // onMoveToRecordArea, while landing exactly on 1000 fires neither.
                if (mLastY < getCancelBorderY() && event.getRawY() > getCancelBorderY()) {
                    if (mTouchListener != null) {
                        mTouchListener.onMoveToRecordArea();
                    }
                }
                if (mLastY > getCancelBorderY() && event.getRawY() < getCancelBorderY()) {
                    if (mTouchListener != null) {
                        mTouchListener.onMoveToCancelArea();
                    }
                }
                mLastY = event.getRawY();
                mLastX = event.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
                // In hold mode, a call or activity-stop flag makes the release end with no
                // callback at all.
                if ((isOnCall || isOnActivityStop) && !isClickRecordMode) {
                    LogUtil.d(TAG, "来电返回~");
                    return false;
                }
                if (isArriveMaxTime) {
                    if (mTouchListener != null) {
                        mTouchListener.onUpForArriveMaxTime();// 录音到达最大时间后收到的 ACTION_UP,不计时
                    }
                    return false;
                } else if (isClickRecordMode) {
                    // Lifting the finger outside the view's screen bounds neither starts nor stops
                    // a click recording.
                    if (!isInRecordViewZone((int) event.getRawX(), (int) event.getRawY())) {
                        LogUtil.d(TAG, "点击录音模式，不在View范围内抬起直接忽略");
                        return false;
                    }
                    if (!StorageUtil.isSystemSpaceEnough()) {//空间不足
                        if (mTouchListener != null) {
                            mTouchListener.onSpaceNotEnough();
                        }
                        return false;
                    }
                    // Second tap: ends the running recording with a strict 500 ms minimum. For
                    // example, a start at 1,000 and a stop at 1,500 gives 500, which is not
                    // greater, so onRecordTimeTooShort fires.
                    if (isClickRecording && mTouchListener != null) {
                        if (System.currentTimeMillis() - startRecordTime > MIN_RECORD_DURATION) {
                            mTouchListener.onUpInRecordArea();// 录音结束，发送语音文件
                        } else {
                            LogUtil.i(TAG, "isClickRecordMode onRecordTimeTooShort " + startRecordTime);
                            mTouchListener.onRecordTimeTooShort();// 录音时长过短
                        }
                        isClickRecording = false;
                        startRecordTime = 0L;
                        // Stamps the stop time, so a new start needs more than 1,200 ms to pass; a
                        // tap 800 ms after stopping is ignored.
                        lastClickTime = SystemDateUtil.getCurrentTime();
                    } else if (mTouchListener != null && SystemDateUtil.getCurrentTime() - lastClickTime > INTERVAL_LAST_CLICK) {
                        // First tap: starts recording with the same vibration and flag reset as a
                        // hold-mode press. isClickRecording is set only after onDownInRecordArea
                        // returns.
                        startVibrator();
                        // 给震动让出一点时间
                        SystemClock.sleep(100);
                        isArriveMaxTime = false;
                        isOnCall = false;
                        isOnActivityStop = false;
                        mTouchListener.onDownInRecordArea(); // 开始录音
                        isClickRecording = true;
                    }
                    // Click-mode UP breaks out and returns false after the toggle work is done.
                    break;
                } else {
                    // Hold mode: the release position chooses between cancelling and sending. A
                    // release exactly on the border counts as the recording area.
                    if (event.getRawY() < getCancelBorderY()) { // 最后手指落在“取消区域”
                        if (mTouchListener != null) {
                            mTouchListener.onUpInCancelArea();// 录音结束,取消录音
                        }
                    } else {
                        if (System.currentTimeMillis() - startRecordTime > MIN_RECORD_DURATION) {
                            LogUtil.i(TAG, "onUpInRecordArea " + startRecordTime);
                            if (mTouchListener != null) {
                                mTouchListener.onUpInRecordArea();// 录音结束，发送语音文件
                            }
                        } else if (mTouchListener != null) {
                            LogUtil.i(TAG, "onRecordTimeTooShort " + startRecordTime);
                            mTouchListener.onRecordTimeTooShort();// 录音时长过短
                        }
                        startRecordTime = 0L;
                    }
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
                // Any system-cancelled gesture ends in onUpInCancelArea, click mode included, and
                // isClickRecording is left unchanged.
                if (mTouchListener != null) {
                    mTouchListener.onUpInCancelArea();// 录音结束,取消录音
                }
                return true;
        }
        return false;
    }

    //判断当前Action事件落在RecordImageView控件的范围内
    private boolean isInRecordViewZone(int rawX, int rawY) {
        //1.获得录音按钮的范围
        if (mRect == null) {
            // The rect is reused between calls and refilled from getLocationOnScreen each time, so
            // it follows the view's current screen position.
            mRect = new Rect();
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = getWidth() + location[0];
        // Rect.contains treats right and bottom as exclusive, so a point on those edges counts as
        // outside.
        mRect.bottom = getHeight() + location[1];

        //2.判断ACTION_UP的是否在该区域中
        return mRect.contains(rawX, rawY);
    }

    /**
     * 设置是否需要检查网络
     * @param needCheckNet true 需要
     */
    public void setNeedCheckNet(boolean needCheckNet) {
        isNeedCheckNet = needCheckNet;
    }

    //录音触屏监听器
    public interface OnRecordTouchListener {

        void onDownInRecordArea();// 按下时手指在”录音区域“启动的回调

        void onUpInRecordArea();// 松开时手指在”录音区域“启动的回调

        void onUpInCancelArea();// 松开时手指在”取消区域“启动的回调

        /**
         * Called on the release after the host reported max time; the duration is not checked.
         */
        void onUpForArriveMaxTime();

        void onMoveToCancelArea();// 将手指从”录音区域“移动到”取消区域“的回调

        void onMoveToRecordArea();// 将手指从”取消区域“移动到”录音区域“的回调

        void onRecordTimeTooShort(); // 录音时长过短

        void onNeedRequestAudioPermission(); // 请求录音权限

        void onSpaceNotEnough(); // 录音空间不足
    }
    //录音转文字回调接口
    public interface OnRecordToWordListener{

        void onDownListener();// 长按此按钮开始录音

        void onUpListener();// 松开按钮结束录音

        /**
         * A true result makes DOWN skip onDownListener.
         */
        boolean onCheckLimitListener();// 检查输入方式限制
    }


}
