/*
 * Shows one audio-file message, first as a download view and then as a player. parseIntent turns
 * the JSON extra into an AudioMsg on an IO thread. On the main thread, initData then picks the
 * download or player layout from the message's file state. Download progress, errors and
 * completion come back through the IAudioFileView methods. Playback goes through the
 * PlayAudioFileManager singleton, keyed by message id, and its OnPlayAudioFileCallBack updates the
 * button, the time text and the seek bar. The play button's tag (ic_audio_play or ic_audio_stop)
 * is the shared play state: the stop icon means playing. releaseData runs on back and on destroy.
 */
package com.brirevan.chat.message.module.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.NumTipSeekBar;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.audiofile.OnPlayAudioFileCallBack;
import com.brirevan.chat.message.module.presenter.AudioFilePresenter;
import com.brirevan.chat.message.module.view.interfaces.IAudioFileView;
import com.brirevan.chat.message.util.AudioDownloadManager;
import com.brirevan.chat.message.util.AudioFileBehavior;
import com.brirevan.chat.message.util.AudioFileUtil;
import com.brirevan.chat.message.util.PlayAudioFileManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.deal.message.serve.UploadProgressManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.utils.encode.JSONUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 音频文件
 */
public class AudioFileActivity extends BaseWeiChatActivity<IAudioFileView, AudioFilePresenter> implements View.OnClickListener, IAudioFileView {
    private static final String TAG = "AudioFileActivity";

    TextView audioFileName;

    RelativeLayout downLoadRoot;

    TextView downLoadSize;

    TextView downLoadingText;

    NumTipSeekBar downLoadProgress;

    RelativeLayout audioPlayRoot;

    NumTipSeekBar seekBar;

    TextView audioCurrentTime;

    TextView audioEndTime;

    ImageView audoPlayState;

    RelativeLayout downLoadErrorRoot;

    ViewStub viewStub;

    /**
     * Set when playback reaches the end; the next play tap passes it to play() and then clears it.
     */
    private boolean isFinishPlay = false;

    /**
     * Keeps onDwonLoadFinish from switching views and auto-playing more than once; releaseData
     * resets it.
     */
    private boolean isFinishDown = false;

    /**
     * Lets onDownLoadProgress set the "downloading" text only once per dealDownLoadState pass
     * instead of on every progress tick.
     */
    private boolean isRefreshLodingText = false;

    /**
     * Intent extra holding the AudioMsg as a JSON string.
     */
    public static final String AUDIO_FILE_ACTIVITY_DATA = "audio_file_activity_data";

    /**
     * Boolean intent extra; it selects enter type 1 (true) or 2 (false, also the default) for the
     * behavior report.
     */
    public static final String AUDIO_FILE_IS_ENTER_LAUNCHER = "audio_file_is_enter_launcher";

    /**
     * Each instance of this activity holds its own message, set by parseIntent.
     */
    private com.brirevan.msg.bean.AudioMsg audioMsg;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public AudioFilePresenter createPresenter() {
        // Built with the application context rather than the activity.
        return new AudioFilePresenter(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed");
        // releaseData runs here and again from onDestroy, so it must tolerate running twice.
        releaseData();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_file);
        initView();
        parseIntent();
    }

    private void parseIntent() {
        // The intent is read and the JSON parsed off the main thread. Because of observeOn,
        // initData runs on the main thread only after audioMsg has been written. With no intent,
        // or an extra that parses to null, audioMsg stays null and initData returns early. A
        // thrown error instead shows a toast and closes the screen.
        Observable.just((Object) null)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        Intent intent = getIntent();
                        if (intent == null) {
                            return null;
                        }
                        boolean isEnterLauncher = intent.getBooleanExtra(AUDIO_FILE_IS_ENTER_LAUNCHER, false);
                        AudioFileBehavior.uploadAudioEnterType(AudioFileActivity.this, isEnterLauncher ? 1 : 2);
                        String data = intent.getStringExtra(AUDIO_FILE_ACTIVITY_DATA);
                        audioMsg = JSONUtil.fromJson(data, AudioMsg.class);
                        return audioMsg;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "parseIntent error", throwable);
                        ToastUtil.showShort(AudioFileActivity.this, getString(R.string.image_invalid));
                        finish();
                    }
                });
    }

    @Override
    public void initData() {
        LogUtil.i(TAG, "initData, audioMsg = " + audioMsg);
        super.initData();
        // Covers a missing intent or extra in parseIntent; the screen stays open with empty views.
        if (audioMsg == null) {
            LogUtil.i(TAG, "audioMsg is null");
            return;
        }
        audioFileName.setText(audioMsg.getFileName());
        dealDownLoadState(audioMsg.getAudioFileState());
    }

    /**
     * deal download page
     *
     * @param audioFileState
     */
    private void dealDownLoadState(int audioFileState) {
        LogUtil.i(TAG, "dealDownLoadState, audioFileState = " + audioFileState);

        // Resetting this lets the first progress update of this pass write the "downloading" text
        // again.
        isRefreshLodingText = false;
        // The deadline is compared with server-synced time, not the device clock, and only when
        // the state is not 4. So a file already in state 4 stays playable after its deadline.
        boolean isOverDue = (4 != audioFileState)
                && (audioMsg.getDeadline() < ServerTimeSyncUtil.getCurrentMillTime(getApplicationContext()));
        if (isOverDue) {
            AudioFileBehavior.uploadFileOverDue(this);
            ToastUtil.showShortCover(getApplicationContext(), getString(R.string.string_audio_file_overdue));
            finish();
            return;
        }
        // Only state 4 opens the player. Every other state shows the download view, including
        // values such as 2 that the switch below leaves at default.
        dealDownLoadPage(4 == audioFileState);
        downLoadSize.setText(AudioFileUtil.convertBytesToMBOrKB(audioMsg.getAudioSize()));
        switch (audioFileState) {
            //未开始下载
            case 0:
                startDownLoadAudioFile();
                break;
            //下载失败,请重新加载
            case 1:
                onDownLoadError();
                break;
            //下载中
            case 3:
                // State 3 with no live task in AudioDownloadManager restarts the download instead
                // of waiting for progress that would never come.
                boolean isHasTask = AudioDownloadManager.getInstance(this).hasDownLoadTask(audioMsg);
                if (isHasTask) {
                    onDownLoadProgress();
                } else {
                    startDownLoadAudioFile();
                }
                break;
            //下载完成
            case 4:
                onDwonLoadFinish();
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        super.initView();
        audioFileName = (TextView) findViewById(R.id.tv_activity_audio_file_name);
        downLoadRoot = (RelativeLayout) findViewById(R.id.rl_audio_file_download_root);
        downLoadSize = (TextView) findViewById(R.id.tv_download_size);
        downLoadingText = (TextView) findViewById(R.id.tv_audio_download_state);
        downLoadProgress = (NumTipSeekBar) findViewById(R.id.pb_audio_download_progress);
        // The download bar only displays progress; disabling it stops the user from dragging it.
        downLoadProgress.setEnabled(false);
        audioPlayRoot = (RelativeLayout) findViewById(R.id.rl_audio_play_root);
        seekBar = (NumTipSeekBar) findViewById(R.id.sb_audio_play_progress);
        seekBar.setOnProgressChangeListener(seekProgressChangeListener);
        seekBar.setEnabled(true);
        audioCurrentTime = (TextView) findViewById(R.id.tv_audio_current_time);
        audioEndTime = (TextView) findViewById(R.id.tv_audio_end_time);
        audoPlayState = (ImageView) findViewById(R.id.iv_audio_file_play_state);
        // The tag starts at the play icon, so the Integer casts used elsewhere never unbox a null
        // after initView.
        audoPlayState.setTag(R.drawable.ic_audio_play);
        audoPlayState.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LogUtil.i(TAG, "onClick, ID = " + view.getId());
        // Tapping the error view retries and hides the error. If startDownLoadAudioFile finds no
        // network, the screen still closes.
        if (view.getId() == R.id.rl_audio_down_load_error_root) {
            startDownLoadAudioFile();
            showDownLoadState(false);
        } else if (view.getId() == R.id.iv_audio_file_play_state) {
            // The stop icon means audio is playing, so a tap pauses. The play icon starts
            // playback, passing whether the previous play ran to the end.
            boolean isPlay = (Integer) audoPlayState.getTag() == R.drawable.ic_audio_stop;
            if (isPlay) {
                audoPlayState.setImageResource(R.drawable.ic_audio_play);
                audoPlayState.setTag(R.drawable.ic_audio_play);
                PlayAudioFileManager.getInstance(this).pause();
            } else if ((Integer) audoPlayState.getTag() == R.drawable.ic_audio_play) {
                audoPlayState.setImageResource(R.drawable.ic_audio_stop);
                audoPlayState.setTag(R.drawable.ic_audio_stop);
                startPlayAuido(isFinishPlay);
                if (isFinishPlay) {
                    isFinishPlay = false;
                }
            }
        }
    }

    @Override
    public void onDownLoadError() {
        // A ViewStub can be inflated only once, so the error view is inflated on the first error
        // and reused after that.
        if (downLoadErrorRoot == null) {
            initErrorViewStub();
        }
        showDownLoadState(true);
    }

    private void initErrorViewStub() {
        viewStub = (ViewStub) findViewById(R.id.vs_audio_error);
        viewStub.setLayoutResource(R.layout.item_audio_file_error);
        View rootView = viewStub.inflate();
        downLoadErrorRoot = (RelativeLayout) rootView.findViewById(R.id.rl_audio_down_load_error_root);
        downLoadErrorRoot.setOnClickListener(this);
    }

    @Override
    public void onDownLoadProgress() {
        // The stored progress is divided by the file size, so it is read as downloaded bytes. For
        // example, 512000 of 1024000 gives 51200000 / 1024000 = 50. Negative results are clamped
        // to 0.
        double downLoadProgressSize = UploadProgressManager.getInstance().getUploadProgress(audioMsg.getMsgId());
        // A progress update can arrive while the player is showing, so the download view is
        // brought back to front.
        if (downLoadRoot.getVisibility() != View.VISIBLE) {
            downLoadRoot.setVisibility(View.VISIBLE);
            audioPlayRoot.setVisibility(View.GONE);
        }

        if (!isRefreshLodingText) {
            downLoadingText.setText(getString(R.string.string_audio_down_loading));
            isRefreshLodingText = true;
        }
        double totalSize = audioMsg.getAudioSize();
        double percentage = downLoadProgressSize * 100;
        int downLoadProgressValue = (int) (percentage / totalSize);
        downLoadProgressValue = Math.max(downLoadProgressValue, 0);
        downLoadProgress.setSelectProgress(downLoadProgressValue);
    }

    @Override
    public void onDwonLoadFinish() {
        if (isFinishDown) {
            LogUtil.i(TAG, "already downloadFinish");
            return;
        }
        isFinishDown = true;
        downLoadRoot.setVisibility(View.GONE);
        audioPlayRoot.setVisibility(View.VISIBLE);
        // getLength is treated as whole seconds here and in the time formatting.
        audioEndTime.setText(convertSecondsToTimeFormat(audioMsg.getLength()));
        // 自动播放
        boolean isNeedAutoPlay = PlayAudioFileManager.getInstance(this).checkNeedAutoPlay(audioMsg);
        if (isNeedAutoPlay) {
            audoPlayState.setImageResource(R.drawable.ic_audio_stop);
            audoPlayState.setTag(R.drawable.ic_audio_stop);
            startPlayAuido(false);
        } else {
            LogUtil.i(TAG, "当前其他音频正在播放");
            audioCurrentTime.setText(convertSecondsToTimeFormat(0));
            audoPlayState.setImageResource(R.drawable.ic_audio_play);
            audoPlayState.setTag(R.drawable.ic_audio_play);
        }
    }

    private void startPlayAuido(boolean isFinish) {
        // Records that playback was started from this screen, which cancelNotification requires.
        isHasPlayState = true;
        // The callback is registered under this message id before play, so progress and finish
        // events reach this screen.
        PlayAudioFileManager.getInstance(this).setPlayCallBack(audioMsg.getMsgId(), callBack);
        PlayAudioFileManager.getInstance(this).play(isFinish, audioMsg);
    }

    @Override
    public void onDownLoadOverDue() {
        AudioFileBehavior.uploadFileOverDue(this);
        ToastUtil.showShortCover(getApplicationContext(), getString(R.string.string_audio_file_overdue));
        finish();
    }

    @Override
    public com.brirevan.msg.bean.AudioMsg getAudioMsg() {
        return audioMsg;
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        releaseData();
        super.onDestroy();
    }

    /**
     * Removes this screen's playback callback and clears the finish flag. It also cancels the
     * notification when playback is paused and tells the presenter to release its work.
     */
    private void releaseData() {
        if (audioMsg != null) {
            PlayAudioFileManager.getInstance(this).removeCallBack(audioMsg.getMsgId());
        }
        isFinishDown = false;
        cancelNotification();
        presenter.onDestroyAsync();
    }

    /**
     * deal download page
     *
     * @param downLoadFinish
     */
    private void dealDownLoadPage(boolean downLoadFinish) {
        // Also re-shows the progress bar and text that showDownLoadState(true) may have hidden.
        downLoadRoot.setVisibility(downLoadFinish ? View.GONE : View.VISIBLE);
        audioPlayRoot.setVisibility(downLoadFinish ? View.VISIBLE : View.GONE);
        downLoadingText.setVisibility(View.VISIBLE);
        downLoadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Splits seconds into minutes and seconds without capping minutes. For example, 125 gives
     * "02:05" and 3725 gives "62:05".
     */
    private String convertSecondsToTimeFormat(int seconds) {
        int minutes = seconds / 60;
        int remainSeconds = seconds % 60;
        return String.format("%02d:%02d", minutes, remainSeconds);
    }

    private void cancelNotification() {
        // Runs only if views exist and playback was started here.
        if (audoPlayState == null || audoPlayState.getTag() == null) {
            return;
        }
        if (!isHasPlayState) {
            return;
        }
        // The play icon is the state the click handler uses for paused or not playing. The
        // notification is cancelled only in that state, not while audio plays.
        boolean isPlaying = (Integer) audoPlayState.getTag() == R.drawable.ic_audio_play;
        if (isPlaying) {
            PlayAudioFileManager.getInstance(this).cancelMusicNotification();
        }
    }

    /**
     * show download state
     *
     * @param isError
     */
    private void showDownLoadState(boolean isError) {
        downLoadRoot.setVisibility(View.VISIBLE);
        // The error view and progress views are swapped only once the error view exists; before
        // that, only the download root is made visible.
        if (isError) {
            if (downLoadErrorRoot != null) {
                downLoadErrorRoot.setVisibility(View.VISIBLE);
                downLoadProgress.setVisibility(View.GONE);
                downLoadingText.setVisibility(View.GONE);
            }
        } else {
            downLoadProgress.setVisibility(View.VISIBLE);
            downLoadingText.setVisibility(View.VISIBLE);
            if (downLoadErrorRoot != null) {
                downLoadErrorRoot.setVisibility(View.GONE);
            }
        }
    }

    private void startDownLoadAudioFile() {
        //网络不可用
        if (!NetworkUtil.isNetworkAvailable(this)) {
            AudioFileBehavior.uploadFileDownLoadState(this, 2, 0L, audioMsg.getLength(), "网络异常");
            ToastUtil.showShortCover(this, getString(R.string.net_work_exception));
            finish();
            return;
        }
        // 内存不足
        boolean isMemorySureciy = StorageUtil.isSystemSpaceEnough();
        if (!isMemorySureciy) {
            AudioFileBehavior.uploadFileDownLoadState(this, 2, 0L, audioMsg.getLength(), "内存不足");
            ToastUtil.showLong(AudioFileActivity.this, getString(R.string.string_audio_space_error));
        } else {
            PlayAudioFileManager.getInstance(this).getAudioConfig(audioMsg);
        }
    }

    /**
     * A seek-bar position p is sent as length × p, the inverse of updateProgress's progress /
     * length. For example, with length 60, position 500 seeks to 30000, which updateProgress maps
     * back to 500. The callback is registered again because seeking can start playback, which the
     * icon change then reflects.
     */
    NumTipSeekBar.OnProgressChangeListener seekProgressChangeListener = new NumTipSeekBar.OnProgressChangeListener() {
        @Override
        public void onChange(int progress) {
            PlayAudioFileManager.getInstance(AudioFileActivity.this).setPlayCallBack(audioMsg.getMsgId(), callBack);
            PlayAudioFileManager.getInstance(AudioFileActivity.this).seekTo(audioMsg, audioMsg.getLength() * progress);
            if ((Integer) audoPlayState.getTag() == R.drawable.ic_audio_play) {
                audoPlayState.setImageResource(R.drawable.ic_audio_stop);
                audoPlayState.setTag(R.drawable.ic_audio_stop);
            }
        }
    };

    private boolean isHasPlayState = false;

    /**
     * Playback events from PlayAudioFileManager for this message id keep the button tag, the time
     * text and the seek bar in step with the real player.
     */
    OnPlayAudioFileCallBack callBack = new OnPlayAudioFileCallBack() {
        @Override
        public void onPlayError() {
            LogUtil.i(TAG, "onPlayError");
            ToastUtil.showShortCover(AudioFileActivity.this, getString(R.string.play_fail));
            finish();
        }

        @Override
        public void onPlayFinish() {
            LogUtil.i(TAG, "onPlayFinish");
            // Lets the next play tap pass true to play().
            isFinishPlay = true;
            audioCurrentTime.setText(convertSecondsToTimeFormat(0));
            audoPlayState.setImageResource(R.drawable.ic_audio_play);
            audoPlayState.setTag(R.drawable.ic_audio_play);
            seekBar.setSelectProgress(0);
        }

        @Override
        public void updateProgress(int progress) {
            if ((Integer) audoPlayState.getTag() != R.drawable.ic_audio_stop) {
                audoPlayState.setImageResource(R.drawable.ic_audio_stop);
                audoPlayState.setTag(R.drawable.ic_audio_stop);
            }
            // Progress is in milliseconds and rounded up to whole seconds, so 1500 shows "00:02".
            int currentSeconds = (int) Math.ceil((double) progress / 1000);
            audioCurrentTime.setText(convertSecondsToTimeFormat(currentSeconds));
            // Uses the same length scaling as the seek listener: 30000 with length 60 gives
            // position 500.
            int value = (int) Math.ceil(progress / ((double) audioMsg.getLength()));
            seekBar.setSelectProgress(value, false);
        }

        @Override
        public void onPauseMusic() {
            // Views may already be gone when the manager reports a pause, so a missing view or tag
            // is ignored.
            if (audoPlayState == null || audoPlayState.getTag() == null) {
                return;
            }
            if ((Integer) audoPlayState.getTag() == R.drawable.ic_audio_stop) {
                audoPlayState.setImageResource(R.drawable.ic_audio_play);
                audoPlayState.setTag(R.drawable.ic_audio_play);
            }
        }

        @Override
        public void onPlay() {
            // Switches the button to the stop icon when the manager starts playback, such as after
            // a seek or auto-play.
            if (audoPlayState == null || audoPlayState.getTag() == null) {
                return;
            }
            if ((Integer) audoPlayState.getTag() == R.drawable.ic_audio_play) {
                audoPlayState.setImageResource(R.drawable.ic_audio_stop);
                audoPlayState.setTag(R.drawable.ic_audio_stop);
            }
        }
    };
}
