/*
 * Plays downloaded voice files through one shared MediaPlayer, drives a music notification and
 * relays playback events to callbacks registered per message id. play compares the message id with
 * the previous one and checks the completion flag to decide whether to prepare the file afresh or
 * resume it. startPlayAudioFile requests audio focus, prepares asynchronously and rebuilds the
 * notification, and the prepared listener starts playback and applies any pending seek. A handler
 * tick pushes the current position to the active callback every second. cancelMusicNotification
 * releases the player, focus and notification and reports session counters, after which play or
 * seekTo rebuild the player. getAudioConfig checks a message's format and length against a cached
 * or fetched server config before starting its download.
 */
package com.brirevan.chat.message.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.audiofile.OnPlayAudioFileCallBack;
import com.brirevan.chat.message.module.bean.AudioConfig;
import com.brirevan.chat.message.serve.AudioFileServeImpl;
import com.brirevan.chat.message.service.AudioFilePlayService;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.system.music.notification.MusicNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类描述：播放语音管理类
 */

public class PlayAudioFileManager {

    private String TAG = "PlayAudioFileManager";

    private Context context;

    private MediaPlayer player;

    /**
     * Message currently loaded in the player, and the only one whose callback receives events.
     * cancelMusicNotification clears it, and a null value makes checkNeedAutoPlay return true.
     */
    private AudioMsg audioMsg;

    private AudioManager audioManager;

    /**
     * Id of the last message passed to startPlayAudioFile. play and seekTo compare against it to
     * tell a resume from a new file, and cancelMusicNotification does not reset it.
     */
    private String preMsgId = "";

    /**
     * Callbacks keyed by message id. Each event is looked up under the current audioMsg id. A
     * second setPlayCallBack for the same id replaces the first, and an entry stays until
     * removeCallBack.
     */
    private Map<String, OnPlayAudioFileCallBack> callBackMap = new HashMap<>();

    /**
     * Created and registered only while null, so initPlayer running again after a release does not
     * register a second receiver.
     */
    private ClassModeReceiver classModeReceiver;

    /**
     * Broadcast actions that can end playback; ClassModeReceiver routes each one.
     */
    private static final String ACTION_MODE_CHANGED = "com.brirevan.launcher.mode.changed";

    private static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";

    private static final String ACTION_MODE_HEIGH_TEMP = "android.intent.action.KILL_APP";

    private static final String SLEEP_MODE_ACTION = "com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE";

    /**
     * Boolean extras read by ClassModeReceiver; only a true value stops playback.
     */
    private static final String CLASS_EXTRA_STATE = "com.brirevan.setting.extra.STATE";

    private static final String SLEEP_MODE_STATE_EXTRA = "com.brirevan.i3launcher.extra.SLEEP_MODE_STATE_EXTRA";

    private static final String ACTION_LONG_BATTERY_LIFE_CHANGE = "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE";

    private static final String EXTRA_IS_LONG_BATTERY_LIFE = "com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE";

    private static final int SHOW_NOTIFICATION_ID = 54553;

    /**
     * Server config kept after the first successful fetch. Later getAudioConfig calls check
     * against it without a request, for the life of the singleton.
     */
    private AudioConfig audioConfigCache;

    /**
     * Rebuilt by every showNotification call. Pause, finish and same-file-playing paths only
     * switch its play state and show it again.
     */
    private MusicNotification musicNotification;

    private static volatile PlayAudioFileManager instance = null;

    /**
     * Created with no looper argument, so it uses the looper of the thread that first calls
     * getInstance. The progress tick and the receiver's work run there.
     */
    Handler handler = new Handler();

    /**
     * Set by the completion listener and also after errors, since onError returns false. play uses
     * it to prepare the same file again rather than call start on a completed player.
     */
    boolean isComplete = false;

    /**
     * Reschedules itself every 1000 ms from construction on. onProgressUpdate filters out the
     * ticks where nothing is playing or no callback is registered.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(audioMsg != null) {
                onProgressUpdate(audioMsg.getMsgId());
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Transient and permanent focus loss both pause without releasing the player, so play(false,
     * ...) can later resume from the same position. Other focus changes, including regaining
     * focus, do nothing.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i(TAG, "onAudioFocusChange = " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause();
                    break;
            }
        }
    };

    /**
     * Keeps the application context so the long-lived singleton holds no activity. It then creates
     * the player, registers the receiver and starts the progress tick.
     */
    private PlayAudioFileManager(Context context) {
        this.context = context.getApplicationContext();
        initPlayer();
        handler.post(runnable);
    }

    /**
     * Lazily creates the single instance; later calls ignore their context argument.
     */
    public static PlayAudioFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayAudioFileManager(context);
        }
        return instance;
    }

    /**
     * Builds a fresh player whose listeners read the manager's current fields, so one set of
     * listeners serves every message loaded later.
     */
    private void initPlayer() {
        player = new MediaPlayer();
        player.setLooping(false);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.i(TAG, "onPrepared");
                player.start();
                // A position stored by seekTo is applied once, right after start, and then
                // cleared.
                if (isNeedSeek) {
                    isNeedSeek = false;
                    LogUtil.i(TAG, "seek progress = " + needSeekProgress);
                    player.seekTo(needSeekProgress);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.i(TAG, "onCompletion");
                // Set before the null check so play still sees the completion even if audioMsg was
                // already cleared.
                isComplete = true;
                if (audioMsg == null) {
                    return;
                }
                onPlayFinish(audioMsg.getMsgId());
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i(TAG, "what = " + what + " extra = " + extra);
                if (audioMsg == null) {
                    return false;
                }
                AudioFileBehavior.uploadAudioPlayError(context, what, extra);
                onPlayError(audioMsg.getMsgId());
                // Returning false makes MediaPlayer also call the completion listener, which marks
                // isComplete and leads play to prepare the file again next time.
                return false;
            }
        });
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (classModeReceiver == null) {
            classModeReceiver = new ClassModeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_MODE_CHANGED);
            filter.addAction(ACTION_CLASS_MODE);
            filter.addAction(SLEEP_MODE_ACTION);
            filter.addAction(ACTION_LONG_BATTERY_LIFE_CHANGE);
            filter.addAction(ACTION_MODE_HEIGH_TEMP);
            context.registerReceiver(classModeReceiver, filter);
        }
    }

    /**
     * Click counters for the session report. dealPlayOrStop increments the play and stop counts,
     * addClickPreTime the previous count, and cancelMusicNotification reports and zeroes them.
     */
    private int clickPlayCount = 0;
    private int clickStopCount = 0;
    private int clickPreCount = 0;
    /**
     * Pending seek for a file that must be prepared first. seekTo sets it and the prepared
     * listener consumes it.
     */
    private boolean isNeedSeek = false;
    private int needSeekProgress = 0;

    public void addClickPreTime() {
        clickPreCount++;
    }

    /**
     * Decides between preparing the file anew and resuming it. A released player is recreated and
     * prepared. The same id while playing only shows the notification again. The same id after
     * completion prepares again, and the same id while paused calls start. A different id resets
     * and prepares. Passing true always prepares afresh.
     */
    public void play(boolean isNeedSetDataSource, AudioMsg audioMsg) {
        if (audioMsg == null) {
            LogUtil.i(TAG, "play audio error, audioMsg or player is null");
            return;
        }
        if (player == null) {
            initPlayer();
            startPlayAudioFile(true, audioMsg);
            LogUtil.i(TAG, "已经释放过资源，需要重新设置播放源");
            // Reports only if the player is already playing; after prepareAsync it is not, so the
            // once-a-second tick supplies later updates.
            onProgressUpdate(audioMsg.getMsgId());
            return;
        }
        LogUtil.i(TAG, "play, isReplay = " + isNeedSetDataSource);
        if (isNeedSetDataSource) {
            //重新设置播放源，需要全新播放
            startPlayAudioFile(true, audioMsg);
            onProgressUpdate(audioMsg.getMsgId());
            return;
        }
        // Objects.equals tolerates a null id on either side.
        boolean isSameAudio = Objects.equals(preMsgId, audioMsg.getMsgId());
        LogUtil.i(TAG, "isSameAudio = " + isSameAudio + " isPlaying = " + player.isPlaying());
        if (isSameAudio) {
            //相同的音源,是继续播放还是重新播放
            if (player.isPlaying()) {
                //当前正在播放
                LogUtil.i(TAG, "相同音源，正在播放中 不处理");
                if(musicNotification != null) {
                    musicNotification.setPlaying().show();
                }
                onProgressUpdate(audioMsg.getMsgId());
                return;
            } else {
                //已经停止播放或者播放完成
                if (isComplete) {
                    LogUtil.i(TAG, "播放完成，重新设置");
                    isComplete = false;
                    startPlayAudioFile(true, audioMsg);
                    onProgressUpdate(audioMsg.getMsgId());
                } else {
                    //---相同的音频文件，当前未播放，需要恢复播放（不需要重新设置播放源）---
                    LogUtil.i(TAG, "相同的音频文件，当前未播放，恢复播放进度");
                    startPlayAudioFile(false, audioMsg);
                    onProgressUpdate(audioMsg.getMsgId());
                }
            }
        } else {
            LogUtil.i(TAG, "不同的音频文件，重新播放");
            isComplete = false;
            //不同的音频文件，需要全新播放
            startPlayAudioFile(true, audioMsg);
            onProgressUpdate(audioMsg.getMsgId());
        }
    }

    /**
     * audioMsg must be non-null, because getMsgId is read before any check. Errors, including a
     * missing file, are logged and reported through onPlayError.
     */
    public void startPlayAudioFile(boolean isNeedSetDataSource, AudioMsg audioMsg) {
        LogUtil.i(TAG, "startPlayAudioFile");
        try {
            if (player == null) {
                //资源已经释放，重新初始化播放器
                initPlayer();
            }
            // Both fields are set before focus and preparation, so listeners that fire later
            // attribute their events to this message.
            this.audioMsg = audioMsg;
            preMsgId = audioMsg.getMsgId();
            if (audioManager != null) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            if (isNeedSetDataSource) {
                //需要设置新的播放源，使用异步准备，准备完成后开始播放
                player.reset();
                // The data source is the voice directory plus the message id, so the file must
                // have been saved under exactly that name. reset first returns the player to idle
                // so a new source can be set.
                player.setDataSource(ChatFileManager.getVoiceDir() + audioMsg.getMsgId());
                player.prepareAsync();
            } else {
                // Resume path: start continues from the paused position without resetting the
                // source.
                player.start();
            }
            // onPlay fires right after prepareAsync is queued, before the prepared listener has
            // actually started playback.
            if (audioMsg != null && callBackMap.get(audioMsg.getMsgId()) != null) {
                callBackMap.get(audioMsg.getMsgId()).onPlay();
            }
            //重新播放时给播放胶囊设置更新
            showNotification();
        } catch (Exception e) {
            LogUtil.i(TAG, "startPlayAudioFile error", e);
            if (audioMsg != null) {
                onPlayError(audioMsg.getMsgId());
            }
        }
    }

    /**
     * Play/pause toggle. It pauses while playing and otherwise resumes through play(false, ...),
     * counting each click. It does nothing after the player was released, unlike play.
     */
    public void dealPlayOrStop(AudioMsg audioMsg) {
        LogUtil.i(TAG, "dealPlayOrStop");
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            clickStopCount++;
            pause();
        } else {
            clickPlayCount++;
            play(false, audioMsg);
        }
    }

    /**
     * Keeps audio focus, the data source and the position, so a later play of the same id resumes
     * with start.
     */
    public void pause() {
        LogUtil.i(TAG, "pause");
        try {
            if(player != null) {
                player.pause();
            }
            if(musicNotification != null) {
                musicNotification.setPaused().show();
            }
            if (audioMsg != null && callBackMap.get(audioMsg.getMsgId()) != null) {
                callBackMap.get(audioMsg.getMsgId()).onPauseMusic();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "pause audio error", e);
        }
    }

    /**
     * 播放跳转到某个时间点
     * @param audioMsg
     * @param progress
     */
    public void seekTo(AudioMsg audioMsg, int progress) {
        // audioMsg must be non-null, since its id is read before the try block.
        boolean isSameAudio = Objects.equals(preMsgId, audioMsg.getMsgId());
        LogUtil.i(TAG, " seekTo = " + progress + " isSameAudio = " + isSameAudio);
        try {
            if (player == null) {
                initPlayer();
            }
            // Seeks directly only while the same file is playing. Otherwise the file is prepared
            // again and the position is stored for the prepared listener. For example, seeking to
            // 5000 on a paused file restarts preparation and lands at 5000 ms once playback
            // starts.
            if (player.isPlaying() && isSameAudio) {
                player.seekTo(progress);
            } else {
                isNeedSeek = true;
                needSeekProgress = progress;
                startPlayAudioFile(true, audioMsg);
                showNotification();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "seekTo error", e);
        }
    }

    /**
     * Elapsed-realtime mark taken by the first showNotification of a session. Zero means no
     * session, which cancelMusicNotification reports as a duration of 0.
     */
    private long startPlayTime = 0L;

    /**
     * Builds a new notification from the current audioMsg on each call, so audioMsg must be set
     * before calling. Only the first call after a cancel stamps the start time.
     */
    public void showNotification() {
        if (startPlayTime == 0) {
            startPlayTime = SystemClock.elapsedRealtime();
        }

        musicNotification = new MusicNotification.Builder()
                .setContext(context)
                .setLayoutId(R.layout.layout_music_shortcut)
                .setSongNameIntent(R.id.tv_song_name, AudioFileUtil.getAudioFileActivityIntent(context, audioMsg))
                .setPreviousIntent(R.id.iv_previous, AudioFileUtil.getPlayPreIntent(context, audioMsg))
                .setNextIntent(R.id.iv_next, AudioFileUtil.getPlayPreIntent(context, audioMsg))
                .setPlayPauseIntent(R.id.iv_play_pause, AudioFileUtil.getPlayOrStopIntent(context, audioMsg))
                .setPlayPauseIcons(R.drawable.selector_action_pause_song, R.drawable.selector_action_play_song)
                .build();
        musicNotification.setSongName(audioMsg.getFileName()).setPlaying().show();
    }


    /**
     * Ends the session. It reports the duration and click counts, zeroes them, cancels the
     * notification, stops and releases the player, gives up focus and stops the play service. For
     * example, a first notification at 10000 ms elapsed and a cancel at 70000 ms report 60000 ms.
     */
    public void cancelMusicNotification() {
        LogUtil.i(TAG, "cancelMusicNotificationAndCapsule");
        // Cleared first so the completion and error listeners skip their callbacks from here on.
        audioMsg = null;
        AudioFileBehavior.uploadFilePlayInfo(context, startPlayTime == 0 ? 0L : SystemClock.elapsedRealtime() - startPlayTime,
                clickPlayCount, clickStopCount, clickPreCount);
        startPlayTime = 0;
        clickPlayCount = 0;
        clickStopCount = 0;
        clickPreCount = 0;
        if (musicNotification != null) {
            musicNotification.cancel();
        }
        if (player != null) {
            try {
                // stop throws IllegalStateException in states such as idle or preparing; catching
                // it lets release still run.
                player.stop();
            } catch (IllegalStateException e) {
                LogUtil.i(TAG, "stop audio error", e);
            }
            player.release();
            // A null player is what makes play, startPlayAudioFile and seekTo rebuild it.
            player = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        context.stopService(new Intent(context, AudioFilePlayService.class));
    }

    public void setPlayCallBack(String msgId, OnPlayAudioFileCallBack callBack) {
        callBackMap.put(msgId, callBack);
    }

    /**
     * The map holds each callback until it is removed here.
     */
    public void removeCallBack(String msgId) {
        callBackMap.remove(msgId);
    }

    /**
     * Sends the position in milliseconds, but only while playing and only when a callback exists
     * for that id.
     */
    private void onProgressUpdate(String msgId) {
        OnPlayAudioFileCallBack callBack = callBackMap.get(msgId);
        if (callBack != null) {
            if (player != null && player.isPlaying()) {
                callBack.updateProgress(player.getCurrentPosition());
            }
        }
    }

    /**
     * Switches the notification to paused before telling the callback, so the notification shows
     * the finished state.
     */
    private void onPlayFinish(String msgId) {
        OnPlayAudioFileCallBack callBack = callBackMap.get(msgId);
        if(musicNotification != null) {
            musicNotification.setPaused().show();
        }
        if (callBack != null) {
            callBack.onPlayFinish();
        }
    }

    private void onPlayError(String msgId) {
        OnPlayAudioFileCallBack callBack = callBackMap.get(msgId);
        if (callBack != null) {
            callBack.onPlayError();
        }
    }

    /**
     * 判断当前语音是否需要自动播放
     * @param msg
     * @return true ： 自动播放 ； false：不需要自动播放
     */
    public boolean checkNeedAutoPlay(AudioMsg msg) {
        // Returns false only when a different message is loaded and the player is actively
        // playing. A null loaded message, a null msg, the same id, or an idle or released player
        // all give true.
        if (Objects.equals(audioMsg, null)) {
            //从来没播放过语音文件
            return true;
        } else {
            if (msg != null) {
                if (audioMsg.getMsgId().equals(msg.getMsgId())) {
                    return true;
                } else {
                    if (Objects.equals(player, null) || !player.isPlaying()) {
                        //当前没有播放音频
                        return true;
                    } else {
                        return false;
                    }
                }

            } else {
                return true;
            }
        }
    }

    /**
     * 请求服务器检验音频配置
     */
    public void getAudioConfig(AudioMsg audioMsg) {
        // A cached config is checked through HandlerUtil.runOnBackground. Otherwise the config is
        // fetched on the io scheduler, cached on success and then checked.
        if (audioConfigCache != null) {
            //已有服务端配置缓存，直接本地校验
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    checkAudioConfig(audioConfigCache, audioMsg);
                }
            });
            return;
        } else {
            //请求服务端是否支持
            new AudioFileServeImpl(context)
                    .getAudioConfig(WeiChatApp.getWatchId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<AudioConfig>() {
                        @Override
                        public void call(AudioConfig audioConfig) {
                            //服务端返回的可配置项
                            audioConfigCache = audioConfig;
                            checkAudioConfig(audioConfig, audioMsg);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //请求失败，属于异常情况
                            LogUtil.e(TAG, "getAudioConfig error", throwable);
                            // Nothing is cached on failure, so the next call requests again. The
                            // failure is reported here because showErrorToast gets a null message
                            // and skips its own report.
                            AudioFileBehavior.uploadFileDownLoadState(context,
                                    2, 0L, audioMsg.getLength(), "服务器检验失败");
                            showErrorToast(null, context.getString(R.string.net_work_exception));
                        }
                    });
        }
    }

    /**
     * Starts the download only when the message's format is a key with a non-null entry and its
     * length, divided by 60 and rounded up, does not exceed that entry's maximum. For example, a
     * length of 61 gives ceil(61/60) = 2, so a maximum of 1 rejects it and 2 accepts it.
     */
    private void checkAudioConfig(AudioConfig audioConfig, AudioMsg audioMsg) {
        if(audioConfig != null && audioConfig.getVoiceConfigMap() != null){
            Map<String, AudioConfig.AudioInfo> voiceConfigMap = audioConfig.getVoiceConfigMap();
            LogUtil.i(TAG, "getAudioConfig, voiceConfigMap = " + voiceConfigMap);
            if (voiceConfigMap.containsKey(audioMsg.getFileFormat())) {
                //服务端支持当前语音格式
                AudioConfig.AudioInfo audioInfo = voiceConfigMap.get(audioMsg.getFileFormat());
                if (audioInfo == null) {
                    showErrorToast(audioMsg, audioConfig.getTypeMsg());
                    return;
                }
                LogUtil.i(TAG, "server audioInfo = " + audioInfo);
                //服务端支持当前语音格式，与服务端的配置校验
                if (audioInfo.getMaxDuration() < ((int) Math.ceil(audioMsg.getLength() * 1.0 / 60.0))) {
                    //语音时长不支持
                    showErrorToast(audioMsg, audioConfig.getDurationMsg());
                    return;
                }
                //所有配置都匹配上了，开始下载
                LogUtil.i(TAG, "startDwonLoadAudioFile");
                AudioDownloadManager.getInstance(context).startDwonLoadAudioFile(audioMsg);
            } else {
                showErrorToast(audioMsg, audioConfig.getTypeMsg());
            }
        }else{
            // A null config or a null map both count as unsupported and show the generic string.
            showErrorToast(audioMsg, context.getString(R.string.string_audio_support_error));
        }
    }

    /**
     * An empty server message falls back to the generic unsupported-audio string. The failure
     * report is sent only for a non-null message.
     */
    private void showErrorToast(AudioMsg audioMsg,String toastStr){
        if(TextUtils.isEmpty(toastStr)){
            ToastUtil.showShortCover(context, context.getString(R.string.string_audio_support_error) );
        }else {
            ToastUtil.showShortCover(context, toastStr );
        }
        if (audioMsg != null) {
            AudioFileBehavior.uploadFileDownLoadState(context, 2, 0L, audioMsg.getLength(), "服务器检验失败");
        }
    }

    /**
     * Stops the whole session when one of the registered broadcasts reports entry into a
     * restricted mode.
     */
    public class ClassModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // The work is posted to the manager's handler thread. Boolean extras default to false,
            // so a missing extra or leaving a mode leaves playback untouched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        return;
                    }
                    String action = intent.getAction();
                    LogUtil.i(TAG, "action = " + action);
                    if (action.equals(ACTION_MODE_CHANGED)) {
                        // This action carries no state extra; the current mode is read from
                        // ModeStatusUtil instead.
                        if (ModeStatusUtil.isForbidMode(context)) {
                            //禁用模式
                            cancelMusicNotification();
                        }
                    } else if (action.equals(ACTION_CLASS_MODE)) {
                        if (intent.getBooleanExtra(CLASS_EXTRA_STATE, false)) {
                            //课堂模式
                            cancelMusicNotification();
                        }
                    } else if (action.equals(SLEEP_MODE_ACTION)) {
                        if (intent.getBooleanExtra(SLEEP_MODE_STATE_EXTRA, false)) {
                            //睡眠模式
                            cancelMusicNotification();
                        }
                    } else if (action.equals(ACTION_LONG_BATTERY_LIFE_CHANGE)) {
                        if (intent.getBooleanExtra(EXTRA_IS_LONG_BATTERY_LIFE, false)) {
                            //长续航模式
                            cancelMusicNotification();
                        }
                    } else if (action.equals(ACTION_MODE_HEIGH_TEMP)) {
                        //高温模式
                        cancelMusicNotification();
                    }
                }
            });
        }
    }
}
