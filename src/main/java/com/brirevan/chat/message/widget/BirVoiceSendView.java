/*
 * Shows a recorded voice clip for review before sending. The constructor inflates the layout and
 * colours part of an illegal-content tip. It also sets up a two-part button whose left side
 * re-records and whose right side sends. Three methods switch the screen between the loading,
 * clip-ready and illegal-tip states by toggling the same three views. Taps are forwarded to the
 * listener given in setClickListener. The clip-area tap is ignored while no listener is set, but
 * the two button handlers call it directly, so the listener must be set before those buttons can
 * be tapped.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * FileName: BirVoiceSendView
 * Description: 录音发送控件
 */

public class BirVoiceSendView extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "Voice_Wish_BirVoiceSendView";
    private TextView tvIllegalityWish;
    private TextView tvVoiceTimeLength;
    private RelativeLayout rlVoiceChatMsg;
    private RelativeLayout rlIllegalityWishTip;
    private RelativeLayout rlBirSend;
    private LinearLayout llLoadingView;
    private WaveImageView voiceWaveIv;
    private OnChangeViewClickListener mClickListener;
    private DoubleFlatButton changeRecordVoiceBtn;
    private boolean isCancel = false;

    public BirVoiceSendView(Context context) {
        this(context, null);
    }

    public BirVoiceSendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirVoiceSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_send_view,this, true);
        tvIllegalityWish = (TextView) findViewById(R.id.tv_illegality_wish);
        tvVoiceTimeLength = (TextView) findViewById(R.id.tv_record_voice_length);
        rlVoiceChatMsg = (RelativeLayout) findViewById(R.id.rl_voice_chat_msg);
        rlIllegalityWishTip = (RelativeLayout) findViewById(R.id.rl_illegality_wish);
        rlBirSend = (RelativeLayout) findViewById(R.id.ll_bir_send);
        llLoadingView = (LinearLayout) findViewById(R.id.ll_bir_progress_loading);
        voiceWaveIv = (WaveImageView) findViewById(R.id.chat_msg_item_voice_wave_iv);
        String str = getResources().getString(R.string.str_an_illegal_tips_first);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
        // The span covers characters 6 to 9 (end exclusive), so the tip string must be at least 10
        // characters long or setSpan throws.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc9836")), 6,
                10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIllegalityWish.setText(mSpannableStringBuilder);

        changeRecordVoiceBtn = findViewById(R.id.change_record_voice_dfb);
        // Each array holds two colour resource ids, not resolved colours, and is passed to the
        // button as its background colour ids.
        int[] colorBgGradientLeftArr = new int[2];
        colorBgGradientLeftArr[0] = R.color.color_555555;
        colorBgGradientLeftArr[1] = R.color.color_444444;

        int[] colorBgGradientRightArr = new int[2];
        colorBgGradientRightArr[0] = R.color.color_2bdcff;
        colorBgGradientRightArr[1] = R.color.color_1692fa;

        changeRecordVoiceBtn.setLeftBgColorIdArray(colorBgGradientLeftArr);
        TextView leftButton = changeRecordVoiceBtn.getLeftButton();
        changeRecordVoiceBtn.setRightBgColorIdArray(colorBgGradientRightArr);
        leftButton.setText(getContext().getString(R.string.re_recording));
        changeRecordVoiceBtn.getRightButton().setText(getContext().getString(R.string.ensure));

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onCancelButtonClicked();
            }
        });
        // The send handler is attached to the whole right area rather than only its text button.
        // After notifying the listener, it hides the duration text through resetPlayView.
        changeRecordVoiceBtn.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onSendButtonClicked();
                resetPlayView();
            }
        });

        initView();
    }

    private void initView() {
        rlVoiceChatMsg.setOnClickListener(this);
    }

    /**
     * Illegal-tip state: the send area stays visible together with the tip, and the loading
     * indicator is hidden.
     */
    public void showIllegalReminder() {
        rlBirSend.setVisibility(VISIBLE);
        rlIllegalityWishTip.setVisibility(VISIBLE);
        llLoadingView.setVisibility(GONE);
    }

    /**
     * Clip-ready state: the tip and loading indicator are hidden and only the send area shows.
     */
    public void showVoiceMsg() {
        rlIllegalityWishTip.setVisibility(GONE);
        llLoadingView.setVisibility(GONE);
        rlBirSend.setVisibility(VISIBLE);
    }

    /**
     * Loading state: both the send area and the tip are hidden while the loading indicator shows.
     */
    public void resetSendView() {
        rlBirSend.setVisibility(GONE);
        rlIllegalityWishTip.setVisibility(GONE);
        llLoadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) return;
        // The view is matched by id against the clip area; this is the only source of
        // onPlayButtonClicked here.
        if (v.getId() == rlVoiceChatMsg.getId()) {
            mClickListener.onPlayButtonClicked();
            clickPlayButton();
        }
    }


    public void setPlayLength(int length) {
        // The length is inserted as a String, so the format resource needs a %s placeholder; a %d
        // placeholder would throw at runtime.
        tvVoiceTimeLength.setText(String.format(getContext().getString(R.string.change_record_time),
                        String.valueOf(length)));
    }



    /**
     * Only makes the duration text visible; clickStopButton does the same apart from its log line.
     */
    public void clickPlayButton() {
        LogUtil.i(TAG, "clickPlayButton: ");
        tvVoiceTimeLength.setVisibility(VISIBLE);
    }

    public void clickStopButton() {
        LogUtil.i(TAG, "clickStopButton: ");
        tvVoiceTimeLength.setVisibility(VISIBLE);
    }

    /**
     * Hides the duration text again and sets isCancel. The send handler calls this after
     * onSendButtonClicked.
     */
    public void resetPlayView() {
        LogUtil.i(TAG, "resetPlayView: ");
        tvVoiceTimeLength.setVisibility(GONE);
        isCancel = true;
    }

    // 暂时不用
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    public void autoFocus() {
    }

    public void setPlayTotalLength(int time) {

    }

    public void setPlayProgress(int progress) {

    }

    /**
     * Swaps in the animated wave drawable before starting the animation, so the animation runs on
     * that image.
     */
    public void startPlayVoice() {
        voiceWaveIv.setImageResource(R.drawable.ic_right_voice_play_wave);
        voiceWaveIv.startAnimation();
    }

    /**
     * Stops the animation first, then restores the static wave image shown while idle.
     */
    public void finishPlayVoice() {
        voiceWaveIv.stopAnimation();
        voiceWaveIv.setImageResource(R.drawable.ic_right_voice_wave_3);
    }

    public void setClickListener(OnChangeViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * In this view, the re-record button calls onCancelButtonClicked, the clip area calls
     * onPlayButtonClicked, and the send area calls onSendButtonClicked.
     */
    public interface OnChangeViewClickListener {

        /**
         * 点击重录
         */
        void onCancelButtonClicked();

        /**
         * 点击试听
         */
        void onPlayButtonClicked();

        /**
         * 点击语音波形
         */
        void onWaveButtonClicked();

        /**
         * 点击发送按钮
         */
        void onSendButtonClicked();

        /**
         * 选择角色的回调
         *
         * @param role VoiceRole
         */
        void onRoleSelect(VoiceRole role);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window ends the wave animation and restores the static image.
        finishPlayVoice();
    }
}
