/*
 * Hold-to-talk speech-to-text screen. Pressing the record button starts recognition through the
 * presenter, and partial and final results are appended to the VoiceToWordView. The view's text
 * listener copies the text into mAsrResultContent, cutting it at 100 characters and stopping
 * recognition when that limit is reached. When the presenter reports exit, finishAsr shows a
 * confirm dialog at most once per recording. Sending returns the text to the caller as a RESULT_OK
 * extra under VOICETOWORD and finishes the screen; cancelling, or ending with no text, restores
 * the idle layout. Audio focus and keep-screen-on are requested in startAsr and released in
 * stopAsr.
 */
package com.brirevan.chat.group.module.groupnotice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.business.common.widget.VoiceToWordDialog;
import com.brirevan.business.common.widget.VoiceToWordView;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.groupnotice.presenter.VoiceToWordPresenter;
import com.brirevan.chat.group.module.view.interfaces.SpeechToWordView;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * Description : 语音转换成文字
 */
public class VoiceToWordActivity extends BaseWeiChatActivity<SpeechToWordView, VoiceToWordPresenter> implements
        RecordImageView.OnRecordToWordListener, SpeechToWordView {
    public static final String TAG = VoiceToWordActivity.class.getSimpleName();
    /**
     * 输入框初始化结果
     */
    public static final String INIT_RESULT_CONTENT = "";


    /**
     * intent传递数据类型标识
     */
    public static final String VOICETOWORD = "VoiceToWord";

    /**
     * 语音转换成文字按钮
     */
    private RecordImageView mChatRecordIv;
    /**
     * 开始说句话的显示View
     */
    private TextView tvStartHint;
    /**
     * 语音转换成文字主体布局
     */
    private VoiceToWordView chatVoiceToWordView;
    /**
     * 语音增加文字对话框
     */
    private VoiceToWordDialog mVoiceToWordDialog;

    /**
     * 语音识别提示文本
     */
    private TextView tvChatRecord;

    /**
     * Used to request transient audio focus in startAsr and to release it in stopAsr.
     */
    private AudioManager mAudioManager;

    /**
     * 保存语音识别结果
     */
    private String mAsrResultContent;

    /**
     * 收到exit后，finishAsr是true
     */
    private boolean finishAsr;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_to_word);
        initView();
    }

    @Override
    public void initView() {
        tvChatRecord = (TextView) findViewById(R.id.chat_record_tv);
        mChatRecordIv = (RecordImageView) findViewById(R.id.chat_record_iv);
        // setRecordButtonNormal sets the image again a few lines below and picks the same resource
        // in this mode.
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            mChatRecordIv.setImageResource(R.drawable.bg_btn_lite_hold);
        }
        tvStartHint = (TextView) findViewById(R.id.tv_no_start_hint);
        chatVoiceToWordView = (VoiceToWordView) findViewById(R.id.chat_voice_to_word);
        // Puts the button and the hint label into the idle "hold to speak" state before any touch
        // arrives.
        setRecordButtonNormal();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // All touch callbacks here are no-ops except the permission request; recording starts and
        // stops through the OnRecordToWordListener registered further down.
        mChatRecordIv.setTouchListener(new RecordImageView.OnRecordTouchListener() {

            @Override
            public void onDownInRecordArea() {
            }

            @Override
            public void onUpInRecordArea() {
            }

            @Override
            public void onUpInCancelArea() {
            }

            @Override
            public void onSpaceNotEnough() {
            }

            @Override
            public void onMoveToCancelArea() {
            }

            @Override
            public void onMoveToRecordArea() {
            }

            @Override
            public void onRecordTimeTooShort() {
            }

            @Override
            public void onUpForArriveMaxTime() {
            }

            @Override
            public void onNeedRequestAudioPermission() {
                // Both permission callbacks are empty, so granting the permission does not start
                // recognition by itself.
                requestRunTimePermission(PermissionStringUtils.audioPermissions, new PermissionListener() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onPartPermissionDenied(List<String> deniedPermissionList, List<String> neverRemindList) {

                    }
                });
            }
        });

        chatVoiceToWordView.setOnTextChangedListener(new VoiceToWordView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // At 100 or more characters only the first 100 are kept and recognition is
                // stopped. For example, 130 characters keep indices 0 to 99, while the view itself
                // still holds all 130. Shorter or null text is copied as it is.
                if (!TextUtils.isEmpty(text) && text.length() >= 100) {
                    LogUtil.i(TAG, "onTextChanged: text length is " + text.length());
                    //对话框只显示100个字
                    mAsrResultContent = text.substring(0, 100);
                    stopAsr();
                } else {
                    mAsrResultContent = text;

                }
            }
        });

        mChatRecordIv.setOnRecordToWordListener(this);
        mChatRecordIv.setRecordType(2);
    }

    @Override
    public VoiceToWordPresenter createPresenter() {
        return new VoiceToWordPresenter(this);
    }

    @Override
    public void onDownListener() {
        // Press on the record button; startAsr ignores it if recognition is already running.
        startAsr();
    }

    @Override
    public void onUpListener() {
        stopAsr();

    }

    @Override
    public boolean onCheckLimitListener() {
        return false;
    }


    @Override
    public void onChatToWordPartialResult(String result) {
        // Partial and final results are both appended to the view, whose text listener then
        // updates mAsrResultContent.
        chatVoiceToWordView.appendText(result);
    }


    @Override
    public void onChatToWordFinalResult(String result) {
        chatVoiceToWordView.appendText(result);
    }

    @Override
    public void onChatToWordExit() {
        // The presenter's exit signal is the only path that opens the result dialog.
        finishAsr();
    }

    /**
     * 开始录音，开始语音转换成文字
     */
    private void startAsr() {
        // Guards against a second press while a session is running, so the text is not reset
        // mid-recording.
        if (presenter.isAsrStarted()) {
            LogUtil.w(TAG, "startAsr: asr is already started.");
            return;
        }
        LogUtil.i(TAG, "startAsr. ");
        tvStartHint.setVisibility(View.GONE);
        chatVoiceToWordView.setVisibility(View.VISIBLE);
        chatVoiceToWordView.resetText();
        mAsrResultContent = INIT_RESULT_CONTENT;
        finishAsr = false;
        // Any earlier recognition is stopped before a new one starts, so two sessions never run at
        // once.
        getPresenter().stopAsrRecognize();
        getPresenter().startAsrRecognize();
        tvChatRecord.setKeepScreenOn(true);
        setRecordButtonPressSend();
        // Focus is requested with a null listener; the matching abandonAudioFocus(null) in stopAsr
        // releases it.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager
                .AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 结束录音，结束语音转换成文字
     */
    private void stopAsr() {
        LogUtil.i(TAG, "stopAsr. ");
        // This path has no started check. It can run twice per recording: once from the
        // 100-character limit and again when the button is released.
        getPresenter().stopAsrRecognize();
        tvChatRecord.setKeepScreenOn(false);
        setRecordButtonNormal();
        mAudioManager.abandonAudioFocus(null);
        //当识别结果为空时，还原界面状态
        if (TextUtils.isEmpty(mAsrResultContent)) {
            reduceViewState();
        }

    }

    /**
     * 结束语音转换成文字，弹出给出结果的对话框
     */
    private void finishAsr() {
        // Only the first exit after startAsr shows a dialog, because startAsr clears this flag.
        if (finishAsr) {
            LogUtil.i(TAG, "finishAsr: value finishAsr is true. ");
            return;
        }
        finishAsr = true;
        // The dialog needs both the presenter's result and the local copy to be non-empty. It
        // shows the local copy, which may be truncated to 100 characters.
        if (!TextUtils.isEmpty(presenter.getAsrResult())) {
            if (TextUtils.isEmpty(mAsrResultContent)) {
                return;
            }
            showVoiceToWordDialog(mAsrResultContent);
        }
    }

    /**
     * 展示语音识别给出的文本事物
     *
     * @param voiceToWordContent 语音识别文本内容
     */
    private void showVoiceToWordDialog(String voiceToWordContent) {
        LogUtil.i(TAG, "showVoiceToWordDialog: content: " + voiceToWordContent);
        // The dialog and its listener are created once, on first use, and then reused for later
        // recordings.
        if (null == mVoiceToWordDialog) {
            mVoiceToWordDialog = new VoiceToWordDialog(this);
            mVoiceToWordDialog.setOnClickListener(new VoiceToWordDialog.IDialogOnClickListener() {
                @Override
                public void onSendClick(String content) {
                    LogUtil.i(TAG, "onSendClick: content: " + content);
                    sendText(content);
                    mVoiceToWordDialog.dismiss();
                    reduceViewState();
                }

                @Override
                public void onCancelClick() {
                    LogUtil.i(TAG, "onCancelClick: ");
                    chatVoiceToWordView.resetText();
                    mVoiceToWordDialog.dismiss();
                    reduceViewState();
                }
            });
        }
        if (null == mVoiceToWordDialog) {
            return;
        }
        // Arguments are the content, the cancel button text and the confirm button text, in that
        // order.
        mVoiceToWordDialog.setTvContent(voiceToWordContent, getResources().getString(R.string.cancel_btn_text),
                getResources().getString(R.string.manage_group_sure));
        mVoiceToWordDialog.show();
    }

    /**
     * 发文字消息
     */
    private void sendText(String content) {
        Intent intent = new Intent();
        intent.putExtra(VOICETOWORD, content);
        // Hands the text back to the caller and closes the screen. The reduceViewState call after
        // this in onSendClick therefore runs on a finishing activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 对话框关闭后的view状态还原
     */
    private void reduceViewState() {
        tvStartHint.setVisibility(View.VISIBLE);
        chatVoiceToWordView.setVisibility(View.GONE);
        chatVoiceToWordView.resetText();
        // Clearing the copy means that a later stopAsr without new text resets the layout again.
        mAsrResultContent = "";
    }

    /**
     * 长按结束后语音录入按钮恢复普通状态
     */
    private void setRecordButtonNormal() {
        mChatRecordIv.setImageResource(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.bg_btn_lite_hold :
                R.drawable.bg_btn_hold);
        // setCompoundDrawables uses the bounds already set on the drawable, so the bounds must be
        // given before it is attached.
        Drawable topHoldDrawable = getResources().getDrawable(R.drawable.ic_chat_voice);
        topHoldDrawable.setBounds(0, 0, topHoldDrawable.getMinimumWidth(), topHoldDrawable.getMinimumHeight());
        tvChatRecord.setCompoundDrawables(topHoldDrawable, null, null, null);
        tvChatRecord.setTextColor(getResources().getColor(R.color.white));
        tvChatRecord.setText(R.string.hold_to_speak);
    }

    /**
     * 长按语音录入按钮时切换为发送、取消状态
     */
    private void setRecordButtonPressSend() {
        mChatRecordIv.setImageResource(ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.bg_btn_lite_send_or_cancel :
                R.drawable.bg_btn_send_or_cancel);
        Drawable topPressDrawable = getResources().getDrawable(
                ModeStatusUtil.isCurrentPrimaryOsType() ? R.drawable.ic_lite_chat_voice_click :
                R.drawable.ic_chat_voice_click);
        topPressDrawable.setBounds(0, 0, topPressDrawable.getMinimumWidth(),
                topPressDrawable.getMinimumHeight());
        tvChatRecord.setCompoundDrawables(topPressDrawable, null, null, null);
        tvChatRecord.setTextColor(getResources().getColor(
                ModeStatusUtil.isCurrentPrimaryOsType() ? R.color.white : R.color.color_bcddef));
        tvChatRecord.setText(R.string.release_to_send);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVoiceToWordDialog != null) {
            // The dialog is dismissed and its reference dropped here.
            mVoiceToWordDialog.dismiss();
            mVoiceToWordDialog = null;
        }
        // The presenter is released after the dialog is dismissed and the superclass teardown has
        // run.
        presenter.onDestroy();
    }


}
