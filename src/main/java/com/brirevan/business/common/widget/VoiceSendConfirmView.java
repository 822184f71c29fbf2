/*
 * Shows a full-screen popup for previewing a recorded voice clip, with the user's round portrait,
 * a playback ring, a wave animation and cancel/send buttons. The constructor inflates the layout,
 * wires the clicks, then looks up the portrait path on the io scheduler and loads it with Glide on
 * the main thread. Playback itself runs elsewhere: play and wave taps notify the listener and swap
 * the play button and the wave animation, while the caller feeds setPlayTotalLength,
 * setPlayProgress and setVoiceDuration. Cancel notifies and then dismisses, but send only
 * notifies. Cancel and send call the listener without a null check, so setClickListener must be
 * called before either can be tapped.
 */
package com.brirevan.business.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.business.common.R;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.progressview.RoundProgressBar;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Explain 语音内容编辑框
 */
public class VoiceSendConfirmView {

    private static final String TAG = VoiceSendConfirmView.class.getSimpleName();

    private Context mContext;
    private View mRootView;
    private PopupWindow mPopupWindow;
    private ImageView mIvPortrait; //头像
    private RoundProgressBar mIvRecordVoiceProgress; //播放进度条
    private ImageView mIvRecordVoiceWave; //语音播放的水波纹
    private ImageView mIvRecordVoicePlay; //播放按钮
    private TextView mTvRecordVoiceDuration;
    /**
     * Background of the wave view, cached on the first play so that later starts and stops act on
     * the same animation.
     */
    private AnimationDrawable mPlayWaveDrawable;
    private OnSendConfirmViewClickListener mClickListener;
    /**
     * Set on the main thread once the io lookup in initData returns. Until then it stays null.
     */
    private String mPortraitPath;

    public VoiceSendConfirmView(Context context) {
        mContext = context;
        // Inflated with a null parent, so the root's layout params are not applied. The popup
        // below sizes the view to MATCH_PARENT in both directions instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_send_voice_confirm_view, null);
        // The last argument makes the popup not focusable. With outside touches also off, it
        // closes only through dismiss().
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setOutsideTouchable(false);
        // initView must run first, because the portrait callback started by initData loads into
        // mIvPortrait.
        initView();
        initData();
    }

    private void initView() {
        mIvPortrait = (ImageView)mRootView.findViewById(R.id.iv_portrait);
        mIvRecordVoiceProgress = (RoundProgressBar) mRootView.findViewById(R.id.iv_record_voice_progress);
        mIvRecordVoiceWave = (ImageView) mRootView.findViewById(R.id.iv_record_voice_wave);
        mTvRecordVoiceDuration = (TextView) mRootView.findViewById(R.id.tv_record_voice_duration);
        mIvRecordVoicePlay = (ImageView) mRootView.findViewById(R.id.iv_record_voice_play);

        DoubleFlatButton doubleFlatButton = (DoubleFlatButton) mRootView.findViewById(R.id.dfb_record_voice);
        TextView leftButton = doubleFlatButton.getLeftButton();
        leftButton.setText(mContext.getString(R.string.cancel_btn_text));
        TextView rightButton = doubleFlatButton.getRightButton();
        rightButton.setText(mContext.getString(R.string.action_send));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps in quick succession are dropped. The listener is told about the
                // cancel before the popup is dismissed.
                if (SystemUtil.isFastDoubleClick()){
                    return;
                }
                mClickListener.onCancelButtonClicked();
                dismiss();
            }
        });
        // The click is bound to the whole right area rather than only its text view. Unlike
        // cancel, it leaves the popup open.
        doubleFlatButton.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastDoubleClick()){
                    return;
                }
                mClickListener.onSendButtonClicked();
            }
        });

        mIvRecordVoicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored and the UI does not switch to the
                // playing state.
                if (null != mClickListener) {
                    mClickListener.onPlayButtonClicked();
                    clickPlayButton();
                }
            }
        });

        mIvRecordVoiceWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickListener) {
                    mClickListener.onWaveButtonClicked();
                    clickStopButton();
                }
            }
        });
    }

    private void initData() {
        // The icon path is looked up on the Schedulers.io() scheduler. The result is handled on the
        // main thread, where Glide and the views are touched.
        Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return UserInfoImpl.getInstance(mContext).getLocalIconPath();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        mPortraitPath = path;
                        // If the file is missing, the built-in friend portrait is shown instead,
                        // with the same circle crop.
                        if (FileUtils.isFileExists(mPortraitPath)) {
                            File file = new File(mPortraitPath);
                            GlideApp.with(mContext).load(file)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(mIvPortrait);
                        } else {
                            LogUtil.i(TAG, "initData: local portrait is not exist.");
                            GlideApp.with(mContext).load(Integer.valueOf(R.drawable.ic_portrait_friend))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(mIvPortrait);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the portrait keeps whatever the layout gave it.
                        LogUtil.e(TAG, "getLocalIconPath error : ", throwable);
                    }
                });
    }

    public void setClickListener(OnSendConfirmViewClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Sets the ring's maximum, and later setPlayProgress values are measured against it. For
     * example, with a max of 60, a progress of 30 fills half the ring.
     */
    public void setPlayTotalLength(int totalLength) {
        mIvRecordVoiceProgress.setMax(totalLength);
    }

    public void setPlayProgress(int progress) {
        mIvRecordVoiceProgress.setProgress(progress);
    }

    public void setVoiceDuration(int duration) {
        String length = mContext.getString(R.string.change_record_time);
        // The number is passed as a String, so the resource template's placeholder must take a
        // string. With a duration of 12, "12" is substituted.
        String showLength = String.format(length, String.valueOf(duration));
        mTvRecordVoiceDuration.setText(showLength);
        LogUtil.d(TAG, "homework dialog show voiceLength: " + showLength);
    }

    private void clickPlayButton() {
        mIvRecordVoiceProgress.setVisibility(View.GONE);
        // The ring is reset to 0 so that each new playback starts from empty.
        mIvRecordVoiceProgress.setProgress(0);
        mIvRecordVoiceProgress.setVisibility(View.VISIBLE);
        mIvRecordVoiceWave.setVisibility(View.VISIBLE);
        mTvRecordVoiceDuration.setVisibility(View.VISIBLE);
        mIvRecordVoicePlay.setVisibility(View.GONE);

        // The first play takes the wave view's background, which must be an AnimationDrawable or
        // the cast fails. Later plays restart the cached drawable, and if it is already running it
        // is fetched again and started.
        if (mPlayWaveDrawable != null && !mPlayWaveDrawable.isRunning()) {
            mPlayWaveDrawable.start();
        } else {
            mPlayWaveDrawable = (AnimationDrawable) mIvRecordVoiceWave.getBackground();
            mPlayWaveDrawable.start();
        }
    }

    /**
     * Public, so the UI can also be returned to its idle state when playback ends without a wave
     * tap. The progress resets to 0 and the play button comes back.
     */
    public void clickStopButton() {
        mIvRecordVoiceProgress.setVisibility(View.GONE);
        mIvRecordVoiceProgress.setProgress(0);
        mIvRecordVoiceWave.setVisibility(View.GONE);
        mTvRecordVoiceDuration.setVisibility(View.VISIBLE);
        mIvRecordVoicePlay.setVisibility(View.VISIBLE);
        if (mPlayWaveDrawable != null && mPlayWaveDrawable.isRunning()) {
            mPlayWaveDrawable.stop();
        }
    }

    public void show(View parent) {
        // Calling show while the popup is already visible does nothing. Otherwise it is centred on
        // the parent's window with no offset.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnSendConfirmViewClickListener {
        /**
         * 取消语音微聊
         */
        void onCancelButtonClicked();

        /**
         * 播放语音
         */
        void onPlayButtonClicked();

        /**
         * 停止播放
         */
        void onWaveButtonClicked();

        /**
         * 发送语音
         */
        void onSendButtonClicked();
    }
}
