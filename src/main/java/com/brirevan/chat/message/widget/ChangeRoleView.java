/*
 * Shows a two-role voice-changer panel: a RadioGroup picks one of two roles, and the preview
 * controls and role name slide to the chosen side. Role choices, play and wave taps, and cancel or
 * send taps are reported to one OnChangeViewClickListener, which drives playback and feeds
 * progress back through the setPlay* methods. The chosen role id is persisted under one
 * preferences key, and autoFocus() re-checks it on the next show. resetPlayView() hides everything
 * and unchecks both buttons, with the isCancel flag keeping that unchecking from being treated as
 * a new role choice until autoFocus() clears it.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.ui.widget.animation.progressview.RoundProgressBar;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.storage.SharedManager;

public class ChangeRoleView extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ChangeRoleView";
    /**
     * Preferences key written on every role selection and read back by autoFocus().
     */
    private static final String ROLE_ID = "role_id";

    private RadioGroup roleGroup;
    private FrameLayout roleVoiceChange;
    private ImageView playWave;
    private ImageView playStop;
    private RoundProgressBar playProgress;
    private TextView voiceTimeLength;
    private RadioButton lolitaBtn;
    private RadioButton uncleBtn;
    private FrameLayout roleNameChange;
    private TextView roleNameSelect;
    private DoubleFlatButton changeRecordVoiceBtn;

    /**
     * Cached background animation of playWave, fetched lazily in clickPlayButton() so it can be
     * stopped by clickStopButton() and resetPlayView().
     */
    private AnimationDrawable playWaveDrawable;
    private OnChangeViewClickListener mClickListener;

    /**
     * True from resetPlayView() until autoFocus(); while set, onCheckedChanged() ignores check
     * changes so that clearing the buttons does not fire onRoleSelect or overwrite the saved role.
     */
    private boolean isCancel = false;

    public interface OnChangeViewClickListener{
        void onWaveButtonClicked();
        void onPlayButtonClicked();
        void onCancelButtonClicked();
        void onSendButtonClicked();
        void onRoleSelect(VoiceRole voiceRole);
    }

    public ChangeRoleView(Context context) {
        this(context, null);
    }

    public ChangeRoleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeRoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_change_role_view, this, true);

        roleGroup = (RadioGroup) findViewById(R.id.rg_role_list);

        lolitaBtn = (RadioButton) findViewById(R.id.rb_lolita);
        uncleBtn = (RadioButton) findViewById(R.id.rb_uncle);

        roleVoiceChange = (FrameLayout) findViewById(R.id.fl_voice_change);
        playProgress = (RoundProgressBar) findViewById(R.id.change_record_voice_progress_iv);
        playWave = (ImageView) findViewById(R.id.change_record_voice_wave_iv);
        playStop = (ImageView) findViewById(R.id.change_record_voice_play_iv);
        voiceTimeLength = (TextView) findViewById(R.id.change_record_voice_length_tv);

        roleNameChange = (FrameLayout) findViewById(R.id.fl_name_change);
        roleNameSelect = (TextView) findViewById(R.id.tv_role_name_select);

        changeRecordVoiceBtn = (DoubleFlatButton) findViewById(R.id.change_record_voice_dfb);

        // Each array holds two color resource ids that DoubleFlatButton uses for one side's
        // background.
        int[] leftBtnGradientColor = new int[]{
                R.color.color_ff8178, R.color.color_ff2f7a
        };
        int[] rightBtnGradientColor = new int[]{
                R.color.color_2bdcff, R.color.color_1692fa
        };
        changeRecordVoiceBtn.setLeftBgColorIdArray(leftBtnGradientColor);
        TextView cancelBtn = changeRecordVoiceBtn.getLeftButton();
        changeRecordVoiceBtn.setRightBgColorIdArray(rightBtnGradientColor);
        TextView sendBtn = changeRecordVoiceBtn.getRightButton();

        cancelBtn.setText(getContext().getString(R.string.cancel_btn_text));
        sendBtn.setText(getContext().getString(R.string.action_send));

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel tap only notifies the listener and leaves the panel state unchanged,
                // unlike send below.
                mClickListener.onCancelButtonClicked();
            }
        });

        // Send is bound to the whole right area rather than the right TextView; after notifying,
        // the panel collapses and both role buttons are unchecked.
        changeRecordVoiceBtn.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onSendButtonClicked();
                resetPlayView();
            }
        });

        initView();
    }

    /**
     * Both the preview block and the role name start hidden; they appear only once
     * clickPlayButton() or clickStopButton() runs.
     */
    private void initView() {
        roleVoiceChange.setVisibility(GONE);
        roleNameChange.setVisibility(GONE);
        roleGroup.setOnCheckedChangeListener(this);
        playWave.setOnClickListener(this);
        playStop.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (isCancel) {
            return;
        }
        VoiceRole voiceRole = null;
        // The same LayoutParams objects are edited and set back below, so the preview and name
        // move to START for the first role or END for the second; an unknown id leaves the gravity
        // unchanged.
        FrameLayout.LayoutParams voiceParams = (FrameLayout.LayoutParams) roleVoiceChange.getLayoutParams();
        FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) roleNameChange.getLayoutParams();
        if (checkedId == lolitaBtn.getId()) {
            voiceParams.gravity = Gravity.START;
            nameParams.gravity = Gravity.START;
            voiceRole = new VoiceRole();
            voiceRole.setRoleId("role001");
            voiceRole.setName(getContext().getString(R.string.voice_role_lolita));
            voiceRole.setResId(R.drawable.ic_role_lolita);
        } else if (checkedId == uncleBtn.getId()) {
            voiceParams.gravity = Gravity.END;
            nameParams.gravity = Gravity.END;
            voiceRole = new VoiceRole();
            voiceRole.setRoleId("role002");
            voiceRole.setName(getContext().getString(R.string.voice_role_uncle));
            voiceRole.setResId(R.drawable.ic_role_uncle);
        }

        roleVoiceChange.setLayoutParams(voiceParams);
        roleNameChange.setLayoutParams(nameParams);
        // Any role change restarts the progress ring at 0, even when no role matched.
        playProgress.setProgress(0);

        // Saving and the name label happen only with a listener attached; without one, a check
        // change moves the layout but is not remembered.
        if (mClickListener != null && voiceRole != null) {
            mClickListener.onRoleSelect(voiceRole);
            SharedManager.getInstance(getContext()).saveString(ROLE_ID, voiceRole.getRoleId());
            roleNameSelect.setText(voiceRole.getName());
        }
    }

    /**
     * Clears isCancel and re-checks the stored role, defaulting to "role001" when nothing is
     * saved; a stored id matching neither role checks nothing. Checking fires onCheckedChanged(),
     * which re-announces the role to the listener.
     */
    public void autoFocus() {
        isCancel = false;
        String roleId = SharedManager.getInstance(getContext()).getString(ROLE_ID, "role001");
        if (roleId.equals("role001")) {
            lolitaBtn.setChecked(true);
        } else if (roleId.equals("role002")) {
            uncleBtn.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        // Tapping the wave (shown while playing) switches to the stopped look, and tapping the
        // play icon switches to the playing look, each after notifying the listener.
        if (v.getId() == playWave.getId()) {
            mClickListener.onWaveButtonClicked();
            clickStopButton();
        } else if (v.getId() == playStop.getId()) {
            mClickListener.onPlayButtonClicked();
            clickPlayButton();
        }
    }

    public void setPlayProgress(int nowTime){
        playProgress.setProgress(nowTime);
    }

    public void setPlayLength(int duration){
        // The duration is passed as a string into the change_record_time format resource.
        voiceTimeLength.setText(String.format(getContext().getString(R.string.change_record_time), String.valueOf(duration)));
    }

    public void setPlayTotalLength(int mTimeLength){
        playProgress.setMax(mTimeLength);
    }

    public void clickPlayButton(){
        LogUtil.i(TAG, "clickPlayButton: ");
        roleVoiceChange.setVisibility(VISIBLE);
        // The ring is hidden, reset to 0, then shown again, so a new playback starts from an empty
        // ring.
        playProgress.setVisibility(GONE);
        playProgress.setProgress(0);
        playProgress.setVisibility(VISIBLE);
        playWave.setVisibility(VISIBLE);
        voiceTimeLength.setVisibility(VISIBLE);
        playStop.setVisibility(GONE);
        roleNameChange.setVisibility(VISIBLE);

        // A cached, idle animation is restarted; otherwise, when none is cached or it is still
        // running, the background is fetched again and started. playWave's background must be an
        // AnimationDrawable or the cast throws.
        if (playWaveDrawable != null && !playWaveDrawable.isRunning()) {
            playWaveDrawable.start();
        } else {
            playWaveDrawable = (AnimationDrawable)playWave.getBackground();
            playWaveDrawable.start();
        }
    }

    public void clickStopButton(){
        LogUtil.i(TAG, "clickStopButton: ");
        playProgress.setVisibility(GONE);
        playProgress.setProgress(0);
        roleVoiceChange.setVisibility(VISIBLE);
        playWave.setVisibility(GONE);
        voiceTimeLength.setVisibility(VISIBLE);
        playStop.setVisibility(VISIBLE);
        roleNameChange.setVisibility(VISIBLE);

        if (playWaveDrawable != null && playWaveDrawable.isRunning()){
            playWaveDrawable.stop();
        }
    }

    /**
     * Returns to the initial all-hidden state, stops the wave animation and sets isCancel before
     * unchecking, so the unchecks are ignored by onCheckedChanged().
     */
    public void resetPlayView(){
        LogUtil.i(TAG, "resetPlayView: ");
        playProgress.setVisibility(GONE);
        playProgress.setProgress(0);
        roleVoiceChange.setVisibility(GONE);
        playWave.setVisibility(GONE);
        voiceTimeLength.setVisibility(GONE);
        playStop.setVisibility(GONE);
        roleNameChange.setVisibility(GONE);

        if (playWaveDrawable != null && playWaveDrawable.isRunning()) {
            playWaveDrawable.stop();
        }

        isCancel = true;
        lolitaBtn.setChecked(false);
        uncleBtn.setChecked(false);
    }

    public void setClickListener(OnChangeViewClickListener clickListener) {
        this.mClickListener = clickListener;
    }

}
