/*
 * Records voice through one shared AudioRecorder in three flows. Sliced chat recording buffers
 * encoded chunks and hands them to IVoiceSendServe. Simple recording appends encoded payloads to a
 * single file. Voice-change recording keeps raw PCM and runs in order: setOnChangeRecordListener
 * records PCM, stopping converts it to WAV off the main thread, setVolumeThresholds runs
 * SoundTouch on that WAV, and sendVoice encodes the result to AMR and sends it. File names chosen
 * at record start are kept in fields and reused by the later steps, and the volatile recording
 * flag marks a start that is scheduled or still running.
 */
package com.brirevan.media.voice.record;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import com.brirevan.audio.record.AudioRecorder;
import com.brirevan.audio.record.AudioRecorder.RecordCallback;
import com.brirevan.audio.record.SendData;
import com.brirevan.audio.util.AmrnbEncode;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ThreadCheck;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.PcmToWavUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.domain.DomainManager;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.media.bigdata.VoiceBigDataSender;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.surina.soundtouch.SoundTouch;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The recorder callbacks are inner classes that read and overwrite this object's file-name fields,
 * so each new recording replaces the names the previous one used.
 */
public class VoiceRecordServe implements IVoiceRecordServe {

    private static final String TAG = "VoiceRecordServe";

    /**
     * Only the application context is kept, so this long-lived object does not hold on to an
     * Activity.
     */
    private Context context;

    /**
     * Used for slice sending and for the final changed-voice send; each path that uses it checks
     * for null and stops with a log when it is missing.
     */
    private IVoiceSendServe voiceSendServe;

    /**
     * Created once and reconfigured (sample rate, raw-data mode, countdown) before each start, so
     * a setting one flow does not set carries over from the previous flow.
     */
    private AudioRecorder recorder;

    /**
     * Passed to every startRecordWithInit call; it ignores success and only logs a failure with
     * its code.
     */
    private AudioRecorder.InitCallback initCallback;

    /** 线程安全可见性 */
    private volatile boolean recording;

    /**
     * Refreshed on each start by passing the previous value to VersionUtil.getAudioSupportVer.
     */
    private String audioSupportVer;

    /**
     * Raw PCM written by ChangeRecordListener.onRecording(byte[]); named groupId plus ".rpf".
     */
    private String rawPcmFileName;

    /**
     * WAV produced from the PCM file by PcmToWavUtil; it is the SoundTouch input.
     */
    private String rawWavFileName;

    /**
     * SoundTouch output and the source read by the AMR encoder; carries a "voice-" prefix.
     */
    private String changeWavFileName;

    /**
     * Set by sendVoice and passed unchanged to sendChangeVoiceRecord.
     */
    private int changeType;

    /**
     * Bare UUID with no suffix, shared by the simple and change flows, so the most recent start
     * decides it; returned by getRecordText.
     */
    private String amrFileName;

    /**
     * Joined directly with each file name, so it must end with a path separator for the files to
     * land inside it.
     */
    private String voiceDir;

    /** 音频最长14s500ms */
    private int changeRecordTime = 14500;

    /**
     * Used only to delete the stored message of a cancelled sliced recording.
     */
    private DBServeImpl dbServe;
    /** 当前选择变音的音色信息 */
    private VoiceRole voiceRole;

    /**
     * voiceDir is read once here, so later changes to the voice directory are not picked up by
     * this instance.
     */
    public VoiceRecordServe(Context context, IVoiceSendServe voiceSendServe) {
        this.context = context.getApplicationContext();
        recorder = new AudioRecorder(this.context);
        initCallback = new InitListener();
        voiceDir = ChatFileManager.getVoiceDir();
        dbServe = DBServeImpl.getInstance(this.context);
        this.voiceSendServe = voiceSendServe;
    }

    /**
     * Sets recording and clears the recorder's cancelled flag before posting, so isSending is true
     * at once and a cancel flagged on the recorder while the task is queued is caught by the check
     * in startRecordAsync.
     */
    @Override
    public void startRecording(long sendTime,int sendType,OnRecordListener l, RecordCallback c, OnSendVoiceListener voiceListener){
        recording = true;
        if (null != recorder) {
            recorder.setCancelled(false);
        }
        HandlerUtil.runOnBackground(() -> startRecordOnBackground(sendTime,sendType,l, c,voiceListener));
    }

    private void startRecordOnBackground(long sendTime,int sendType,OnRecordListener l, RecordCallback c, OnSendVoiceListener voiceListener) {
        startRecordAsync(sendTime,sendType,l, c,voiceListener);
    }

    /**
     * Requires a current conversation; its audio type, record time and sample rate configure the
     * recorder.
     */
    private void startRecordAsync(long sendTime,int sendType,OnRecordListener l, RecordCallback c, OnSendVoiceListener voiceListener){

        if (null == recorder) {
            LogUtil.w(TAG, "startRecordAsync: mRecorder is null");
            return;
        }
        if (null == voiceSendServe) {
            LogUtil.w(TAG, "startRecordAsync: mVoiceSendServe is null");
            return;
        }

        // The slice sender is created before the conversation check, so it exists even when this
        // method returns early below.
        ISliceSender sliceSender = voiceSendServe.initSliceSender(voiceDir,sendTime,sendType,voiceListener);

        // Raw PCM is off, so this flow gets only the SendData chunks that RecordListener buffers.
        recorder.setRawDataEnabled(false);

        // A caller-supplied callback replaces RecordListener entirely, including its buffering and
        // its send step.
        RecordCallback tempCallback = c;
        if (tempCallback == null) {
            tempCallback = new RecordListener(sliceSender,sendTime,sendType,l,voiceListener);
        }

        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();

        if (null == dbChatConversation) {
            LogUtil.w(TAG, "dbChatConversation null");
            recording = false;
            return;
        }
        // The limit computed below is in milliseconds: a record time of 60 gives 60 * 1000 - 500 =
        // 59500.
        LogUtil.d(TAG, "startRecord title: " + dbChatConversation.getTitle()
                + " AudioType: " + dbChatConversation.getAudioType()
                + " recordTime: " + dbChatConversation.getRecordTime());
        // 录音时长上限：会话录音时长减去500ms
        Integer recordTime = dbChatConversation.getRecordTime() * 1000 - 500;

        // A stored rate of zero or less means unset: audio type 1 falls back to 16000 Hz and any
        // other type to 8000 Hz, while a positive rate is used as is.
        int sampleRate = dbChatConversation.getRecordSampleRate();
        if (dbChatConversation.getAudioType() == 1) {
            if (sampleRate <= 0) {
                sampleRate = 16000;
            }
            recorder.setSampleRate(sampleRate);
        } else {
            if (sampleRate <= 0) {
                sampleRate = 8000;
            }
            recorder.setSampleRate(sampleRate);
        }
        // Three-second countdown here; the simple flow sets ten and the change flow keeps whatever
        // was set last.
        recorder.setCountdownSeconds(3);
        // A cancel that reached the recorder while this task was queued is consumed here, nothing
        // starts and recording goes back to false.
        if (recorder.isCancelled()) {
            LogUtil.w(TAG, "initAndStartRecord but canceled");
            recorder.setCancelled(false);
            recording = false;
            return;
        }
        // Hands off to the shared starter, which sets recording again and posts a second
        // background task.
        initAndStartRecordAsync(recordTime,tempCallback, dbChatConversation.getAudioType());
    }

    /**
     * Starts a recording at once with 8000 Hz, a ten-second countdown, audio type 0 and a limit
     * 800 ms below the conversation time, e.g. 30 s gives 29200 ms; with no conversation it
     * returns without starting or telling the listener.
     */
    @Override
    public void setOnSimpleRecordListener(OnSimpleRecordListener l) {
        RecordCallback c = new SimpleRecordListener(l);

        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (null == dbChatConversation) {
            LogUtil.w(TAG, "dbChatConversation null");
            return;
        }
        LogUtil.d(TAG, "startSimpleRecord title: " + dbChatConversation.getTitle()
                + " AudioType: " + dbChatConversation.getAudioType()
                + " recordTime: " + dbChatConversation.getRecordTime());
        // 录音时长上限：会话录音时长减去800ms
        Integer recordTime = dbChatConversation.getRecordTime() * 1000 - 800;

        // Raw PCM off: SimpleRecordListener stores only the SendData payloads.
        recorder.setRawDataEnabled(false);
        recorder.setSampleRate(8000);
        recorder.setCountdownSeconds(10);
        initAndStartRecordAsync(recordTime, c, 0);
    }


    /**
     * Starts a voice-change recording at once with the fixed 14500 ms limit, independent of any
     * conversation, and raw PCM on so ChangeRecordListener can write the PCM file that later
     * becomes the SoundTouch input.
     */
    @Override
    public void setOnChangeRecordListener(OnChangeRecordListener l) {
        RecordCallback c = new ChangeRecordListener(l);
        recorder.setRawDataEnabled(true);
        recorder.setSampleRate(8000);      // 变音录音，采样率调整为8k
        initAndStartRecordAsync(changeRecordTime, c, 0);
    }

    /**
     * Shared starter for all three flows; recording is false again after an early return when
     * there is no recorder.
     */
    private void initAndStartRecordAsync(Integer recordTime,
                                         RecordCallback c, int audioType) {
        if (null == recorder) {
            LogUtil.w(TAG, "initAndStartRecordAsync mRecorder is null");
            recording = false;
            return;
        }
        // Set before posting so isSending covers the gap before the recorder itself reports
        // recording.
        recording = true;
        recorder.setCancelled(false);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                audioSupportVer = VersionUtil.getAudioSupportVer(audioSupportVer);
                // recording is cleared as soon as this call returns on the background thread, so
                // from then on isSending depends on recorder.isRecording().
                recorder.startRecordWithInit(initCallback,
                       VersionUtil.getSupportVer(),
                        recordTime, c, audioType);
                recording = false;
            }
        });
    }

    /**
     * Applies the voice change synchronously on the caller's thread: temp sets the tempo, pitch a
     * semitone shift and tone the speed. It reads the raw WAV named at the last
     * ChangeRecordListener.onStartRecord, so it must run after that recording's WAV conversion has
     * completed.
     */
    @Override
    public void setVolumeThresholds(float temp, float pitch, float tone, OnChangeRecordListener l) {
        LogUtil.d(TAG, "changeVoice");

        // The output is deleted and re-created so an earlier run on the same recording leaves no
        // old data; if the delete fails, the old file stays.
        File file = new File(voiceDir + changeWavFileName);
        if (file.exists()) {
            if (file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        SoundTouch sd = new SoundTouch();
        sd.setTempo(temp);
        sd.setPitchSemiTones(pitch);
        sd.setSpeed(tone);

        // processFile returns 0 on success; any other value is reported to VoiceBigDataSender and
        // retried once.
        int result = sd.processFile(voiceDir + rawWavFileName, voiceDir + changeWavFileName);
        if (result != 0) {
            LogUtil.d(TAG, "retry JNI SoundTouch processFile");
            VoiceBigDataSender.changeVoiceError(context.getApplicationContext());
            result = sd.processFile(voiceDir + rawWavFileName, voiceDir + changeWavFileName);
        }
        // When the retry also fails, a false record result is saved and the listener gets no
        // callback at all.
        if (result != 0) {
            SharedTool.saveRecordResult(context.getApplicationContext(), false);
            return;
        }

        // The listener gets the full path, voiceDir plus the change WAV name.
        if (null != l) {
            l.onChangeComplete(voiceDir + changeWavFileName);
        }
    }

    /**
     * Stores the role and change type for compressWavToAmr, then encodes and sends on the caller's
     * thread; a null role is sent as an empty role id.
     */
    @Override
    public void sendVoice(DbChatConversation dbChatConversation, VoiceRole voiceRole, int changeType) {
        this.voiceRole = voiceRole;
        this.changeType = changeType;
        compressWavToAmr(dbChatConversation);
    }

    @Override
    public boolean isRecording() {
        return recorder.cancelRecord();
    }

    @Override
    public boolean isCancelled() {
        return recorder.stopRecord();
    }

    /**
     * True while the recorder reports recording or while a start is scheduled or running in
     * initAndStartRecordAsync.
     */
    @Override
    public boolean isSending() {
        return recorder.isRecording() || recording;
    }

    @Override
    public double getVolume() {
        // Same value RecordListener forwards as onVolume with each chunk.
        return recorder.getAmplitude();
    }

    /**
     * Deletes all four files of the last recording and logs each deleteFile result; a name never
     * set yields a path ending in "null".
     */
    @Override
    public void cancelRecord() {
        LogUtil.d(TAG, "cancelChange: " +
                "rawPcmFileName = " + FileUtils.deleteFile(voiceDir + rawPcmFileName)
                + ";rawWavFileName = " + FileUtils.deleteFile(voiceDir + rawWavFileName)
                + ";changeWavFileName = " + FileUtils.deleteFile(voiceDir + changeWavFileName )
                + ";amrFileName = " +  FileUtils.deleteFile(voiceDir + amrFileName));
    }

    @Override
    public String getRecordPath() {
        return voiceDir;
    }

    /**
     * Only the AMR file name, without directory; join it with getRecordPath for the full path.
     */
    @Override
    public String getRecordText() {
        return amrFileName;
    }

    /**
     * 压缩AMR
     * <p>  {@link #amrFileName} 压缩后的amr的名字
     * <p>  {@link #voiceDir} 路径
     *
     * @param dbChatConversation 传到项目的消息
     */
    private void compressWavToAmr(DbChatConversation dbChatConversation) {
        // Start time for the cost logged in finally.
        long timeStar = SystemClock.elapsedRealtime();
        RandomAccessFile accessFile = null;
        // encode WAV2AMR
        long amrnb = AmrnbEncode.init(0);
        try {
            // Output goes to the AMR file created at record start and every write appends, so
            // bytes are added after anything that file already holds.
            String amrFilePath = voiceDir + amrFileName;
            // 添加amr帧头
            byte[] header = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
            // The six-byte header is written once, before any frame.
            ChatFileUtil.saveOrAppendDataToFile(header,voiceDir,amrFilePath);
            // 读取wav文件数据
            accessFile = new RandomAccessFile(voiceDir + changeWavFileName, "r");
            // The first 44 bytes of the change WAV are skipped, so only the data after them is
            // encoded.
            accessFile.seek(44);
            // Each read of up to 320 bytes becomes one 13-byte frame: 32000 bytes of samples give
            // 100 frames, 1300 bytes after the header.
            byte[] wavBuffer = new byte[320];
            byte[] amrBuffer = new byte[13];
            while (accessFile.read(wavBuffer) > 0) {
                //开始压缩帧
                AmrnbEncode.encode(amrnb,0, wavBuffer, amrBuffer, 0);
                ChatFileUtil.saveOrAppendDataToFile(amrBuffer,voiceDir, amrFilePath);
            }
            LogUtil.d(TAG, "compressWavToAmr finish");
            // Without a send service the AMR is built but not sent; finally still removes the
            // intermediate files.
            if (null == voiceSendServe) {
                LogUtil.e(TAG, "compressWavToAmr mVoiceSendServe is null, not sendChangeVoiceRecord");
                return;
            }

            // Only the AMR name and directory are passed; the AMR file itself is left in place for
            // the sender.
            voiceSendServe.sendChangeVoiceRecord(amrFileName, voiceDir, dbChatConversation, voiceRole == null ? "" : voiceRole.getRoleId(), changeType);
        } catch (IOException e) {
            LogUtil.e(TAG, "compressWavToAmr error: ", e);
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "close error: ", e);
                }
            }
            // PCM and both WAVs are removed whether encoding worked or not, so neither
            // setVolumeThresholds nor sendVoice can be repeated for this recording.
            FileUtils.deleteFile(voiceDir + rawPcmFileName);
            FileUtils.deleteFile(voiceDir + rawWavFileName);
            FileUtils.deleteFile(voiceDir + changeWavFileName);
            LogUtil.d(TAG, "compressWavToAmr final cost time = [" + (SystemClock.elapsedRealtime() - timeStar) + "]");
        }
    }

    private class InitListener implements AudioRecorder.InitCallback{

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(int code) {
            LogUtil.w(TAG, "录音机初始化失败!:" + code);
        }
    }

    /**
     * Callback for the simple flow: every SendData payload is appended to one file named by a
     * fresh UUID.
     */
    private class SimpleRecordListener implements RecordCallback {

        private OnSimpleRecordListener l;

        public SimpleRecordListener(OnSimpleRecordListener l) {
            this.l = l;
        }

        /**
         * Forwards the recorder's error code to the listener.
         */
        @Override
        public void onStartRecordError(int code) {
            LogUtil.d(TAG, "onStartSimpleRecordError. code: " + code);
            l.onRecordError(code);
        }

        @SuppressWarnings("all")
        @Override
        public void onStartRecord() {
            LogUtil.d(TAG, "onStartSimpleRecord");
            // The UUID is both the file name and the id given to onRecordStart; it overwrites
            // amrFileName, which the change flow also uses.
            String groupId = UUIDUtil.getUUID();
            amrFileName = groupId;
            File amrFile = new File(voiceDir + amrFileName);
            try {
                // A failed create is only logged; later appends still target the same path.
                if (!amrFile.createNewFile()) {
                    LogUtil.e(TAG, "创建AMR文件失败!");
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
            if (null != l) {
                l.onRecordStart(groupId);
            }
        }

        @Override
        public void onRecording(byte[] pcmData) {

        }

        @Override
        public void onRecording(SendData sendData, long time) {
            // time is in milliseconds and truncated to whole seconds, e.g. 2750 becomes 2;
            // payloads are appended in arrival order.
            if (null != l) {
                l.onRecording((int) (time / 1000));
            }
            ChatFileUtil.saveOrAppendDataToFile(sendData.payload, voiceDir, voiceDir + amrFileName);
        }

        @Override
        public void onStopRecord() {
            LogUtil.d(TAG, "onStopSimpleRecord");
            // Reports the full path of the file built from the appended payloads.
            l.onRecordComplete(voiceDir + amrFileName);
        }

        @Override
        public void onCancelRecord() {
            LogUtil.d(TAG, "onCancelSimpleRecord");
            FileUtils.deleteFile(voiceDir + amrFileName);
        }

        @Override
        public void onCountTime(int second) {
            l.onCountTime(second);
        }

        @Override
        public void onMaxTime() {
            LogUtil.d(TAG, "SimpleRecord录音到达最大值");
            if (null != l) {
                l.onMaxTime();
            }
        }
    }

    /**
     * Callback for the voice-change flow: creates the file set for one recording and converts the
     * raw PCM to WAV when recording stops.
     */
    private class ChangeRecordListener implements RecordCallback {

        private OnChangeRecordListener l;

        public ChangeRecordListener(OnChangeRecordListener l) {
            this.l = l;
        }

        @Override
        public void onStartRecordError(int code) {
            LogUtil.d(TAG, "onStartRecordError. code: " + code);
        }

        @Override
        public void onStartRecord() {
            LogUtil.d(TAG, "onStartRecord");
            String groupId = UUIDUtil.getUUID();
            // Example: groupId "abc" gives "abc.rpf", "abc.rwf", a change name built from
            // "abc.cwf", and "abc" for the AMR.
            rawPcmFileName = groupId + ".rpf";
            rawWavFileName = groupId + ".rwf";
            changeWavFileName = groupId + ".cwf";
            amrFileName = groupId;

            // The domain id, when present, goes into the change WAV name only, e.g.
            // "voice-d1-abc.cwf", otherwise "voice-abc.cwf".
            String domainId = DomainManager.getInstance(context).getDomainId();
            if (domainId != null) {
                changeWavFileName = "voice-" + domainId + "-" + changeWavFileName;
            } else {
                changeWavFileName = "voice-" + changeWavFileName;
            }
            File rawPcmFile = new File(voiceDir + rawPcmFileName);
            File rawWavFile = new File(voiceDir + rawWavFileName);
            File changeWavFile = new File(voiceDir + changeWavFileName);
            File amrFile = new File(voiceDir + amrFileName);
            // A failed create is logged and the flow goes on; an IOException skips the creates
            // after the one that threw.
            try {
                if (!rawPcmFile.createNewFile())
                    LogUtil.e(TAG, "创建PCM文件失败!");
                if (!rawWavFile.createNewFile())
                    LogUtil.e(TAG, "创建WAV文件失败!");
                if (!changeWavFile.createNewFile())
                    LogUtil.e(TAG, "创建变音文件失败!");
                if (!amrFile.createNewFile())
                    LogUtil.e(TAG, "创建AMR文件失败!");
            } catch (IOException e) {
                LogUtil.e("MsgService", TAG, e);
            }
            // The listener receives the group id, not a file name.
            if (null != l) {
                l.onRecordStart(groupId);
            }
        }

        @Override
        public void onRecording(SendData sendData, long time) {
            // Only elapsed seconds are reported here; the audio arrives through
            // onRecording(byte[]) because raw data is enabled.
            LogUtil.i(TAG, "onRecording: time(ms)：" + time);
            if (null != l) {
                l.onRecording((int) (time / 1000));
            }
        }

        @Override
        public void onRecording(byte[] pcmData) {
            // Each PCM chunk is appended in order to the raw PCM file.
            ChatFileUtil.saveOrAppendDataToFile(
                    pcmData, voiceDir,
                    voiceDir + rawPcmFileName);
        }

        @Override
        public void onStopRecord() {
            LogUtil.d(TAG, "onStopRecord");
            // Conversion runs on an IO thread and the result comes back on the main thread, so
            // onRecordComplete runs on the main thread.
            Observable.fromCallable((Callable<Boolean>) () -> pcmToWav())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onPcmToWavComplete(result),
                            throwable -> onPcmToWavError(throwable));
        }

        private Boolean pcmToWav() throws Exception {
            return PcmToWavUtil.pcmToWav(recorder, voiceDir, rawPcmFileName, rawWavFileName);
        }

        private void onPcmToWavComplete(Boolean result){
            // onRecordComplete is called for both true and false results; only the log shows which
            // one occurred.
            LogUtil.d(TAG, "pcmToWav: result = [" + result + "]");
            if (null != l) {
                l.onRecordComplete();
            }
        }

        private void onPcmToWavError(Throwable error) {
            // An exception is only logged; the listener is not told and onRecordComplete is not
            // called.
            LogUtil.e(TAG, "pcmToWav error", error);
        }

        @Override
        public void onCancelRecord() {
            LogUtil.d(TAG, "onCancelRecord");
            // Removes the whole file set of this recording.
            FileUtils.deleteFile(voiceDir + rawPcmFileName);
            FileUtils.deleteFile(voiceDir + rawWavFileName);
            FileUtils.deleteFile(voiceDir + changeWavFileName);
            FileUtils.deleteFile(voiceDir + amrFileName);
        }

        @Override
        public void onCountTime(int second) {}

        @Override
        public void onMaxTime() {
            LogUtil.d(TAG, "录音到达最大值");
            if (null != l) {
                l.onMaxTime();
            }
        }
    }

    /**
     * Callback for the sliced chat flow: buffers every SendData chunk in memory and, once
     * recording stops, lets the OnRecordListener decide whether the buffer is sent through
     * IVoiceSendServe.
     */
    public class RecordListener implements RecordCallback{

        private OnRecordListener recordListener;

        private ISliceSender sliceSender;

        /**
         * Grows with each chunk for the whole recording and is passed whole to checkCanSendMsg and
         * startSendSliceData.
         */
        private List<SendData> sendDataList;

        private long sendTime;

        private int sendType;

        private OnSendVoiceListener sendVoiceListener;

        public RecordListener(ISliceSender sliceSender, long sendTime,int sendType,OnRecordListener l, OnSendVoiceListener voiceListener) {
            this.sliceSender =  sliceSender;
            this.sendTime = sendTime;
            this.sendType = sendType;
            this.recordListener = l;
            this.sendVoiceListener = voiceListener;
            sendDataList = new ArrayList<>();
        }

        @Override
        public void onStartRecordError(int code) {
            LogUtil.w(TAG, "录音开始失败!!!:" + code);
            recordListener.onError(code);

        }

        /**
         * OnRecordListener onStart
         */
        @Override
        public void onStartRecord() {
            ThreadCheck.isMainThread("onStartRecord");
            if (null == sliceSender) {
                // The chat id is the slice sender's group id, or a fresh UUID with no slice
                // sender; if getGroupId throws RemoteException, onStart is not called.
                recordListener.onStart(UUIDUtil.getUUID(), recorder.getMaxDuration());
            } else {
                try {
                    recordListener.onStart(sliceSender.getGroupId(), recorder.getMaxDuration());
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }

        @Override
        public void onRecording(byte[] pcmData) {
            // Reached only with raw data on; startRecordAsync turns it off, so in that flow this
            // merely logs.
            ThreadCheck.isMainThread("onRecording");
            LogUtil.d(TAG, "pcmData:" + JSONUtil.toJSON(pcmData));
        }

        /**
         * recordListener OnRecordListener onProgress
         *
         * @param sendData
         * @param time
         */
        @Override
        @SuppressWarnings("all")
        public synchronized void onRecording(SendData sendData, long time) {
            ThreadCheck.isMainThread("onRecording by sendData");
            // The method is synchronized on this listener; chunks are kept in arrival order.
            sendDataList.add(sendData);
            // Milliseconds truncated to seconds, e.g. 4999 gives 4.
            recordListener.onProgress((int) (time / 1000));
            // 监听分贝
            recordListener.onVolume( recorder.getAmplitude());
        }

        /**
         * OnRecordListener onStop:
         */
        @Override
        @SuppressWarnings("all")
        public void onStopRecord() {
            ThreadCheck.isMainThread("onStopRecord");
            // Posted to the UI thread, where onStop, checkCanSendMsg and the send run in that
            // order; sending happens only when checkCanSendMsg returns true.
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    recordListener.onStop();
                    // 判断是否能够发送录音
                    if (recordListener.checkCanSendMsg(voiceSendServe,voiceDir,sendDataList,sliceSender,sendTime,sendType,sendVoiceListener)) {

                        // voiceSendServe is checked only after checkCanSendMsg, which receives it
                        // even when null.
                        if (null == voiceSendServe) {
                            return;
                        }
                        voiceSendServe.startSendSliceData(voiceDir,sendDataList,sliceSender,sendTime,sendType,sendVoiceListener);
                    }
                }
            });
        }

        @Override
        public void onCancelRecord() {
            ThreadCheck.isMainThread("onCancelRecord");
            try {
                // Cancelling removes the message stored under the slice sender's group id; with no
                // slice sender or DB service nothing is deleted.
                if (null == dbServe || null == sliceSender) {
                    LogUtil.e(TAG, "onCancelRecord: mDBServe or mSliceSender is null");
                    return;
                }
                dbServe.deleteConversationMessageAsync(sliceSender.getGroupId());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        }

        @Override
        public void onCountTime(int second) {
            ThreadCheck.isMainThread("onCountTime");
            recordListener.onCountTime(second);
        }


        @Override
        public void onMaxTime() {

            ThreadCheck.isMainThread("onMaxTime");
            recordListener.onMaxTime();
        }
    }

    /**
     * Implemented by callers of setOnSimpleRecordListener and driven by SimpleRecordListener.
     */
    public interface OnSimpleRecordListener {

        /**
         * 开始录音
         *
         * @param amrFileName amr文件名（不含后缀名）
         */
        void onRecordStart(String amrFileName);

        /**
         * 录音中（时间回调）
         * @param second second
         */
        void onRecording(int second);

        /**
         * 录音完成
         * @param filePath filePath
         */
        void onRecordComplete(String filePath);

        /**
         * 录音错误
         *
         * @param errorCode
         */
        void onRecordError(int errorCode);

        /**
         * 录音到达最大值，自动停止
         */
        void onMaxTime();

        /**
         * Receives countdown seconds from the recorder; the simple flow sets a ten-second
         * countdown.
         */
        void onCountTime(int second);
    }

    /**
     * Receives ChangeRecordListener events and, from setVolumeThresholds, the changed WAV path.
     */
    public interface OnChangeRecordListener {

        /**
         * 开始录音
         *
         * @param fileName wav文件名（不含后缀名）
         */
        void onRecordStart(String fileName);

        /**
         * 录音中（时间回调）
         *
         * @param second second
         */
        void onRecording(int second);

        /**
         * 录音完成
         */
        void onRecordComplete();

        /**
         * 录音到达最大值，自动停止
         */
        void onMaxTime();

        /**
         * 变音录音完成
         *
         * @param path 变音完成的文件路径
         */
        void onChangeComplete(String path);

        /**
         * 发送前音频压缩完成
         *
         * @param path 压缩完成的文件路径
         */
        void onCompressComplete(String path);

        /**
         * 录音错误
         *
         * @param errorCode 错误码
         */
        void onRecordError(int errorCode);
    }

    /**
     * Callbacks of the sliced flow, driven by RecordListener; checkCanSendMsg gates the send.
     */
    public interface OnRecordListener {
        /**
         * 录音最大值回调
         */
        void onMaxTime();

        /**
         * maxDuration comes from recorder.getMaxDuration(), read when recording starts.
         */
        void onStart(String chatId, long maxDuration);

        /**
         * Whole seconds, truncated from the chunk's millisecond time.
         */
        void onProgress(int second);

        void onStop();

        void onCountTime(int second);

        /**
         * Recorder amplitude, sent once per received chunk.
         */
        void onVolume(double volume);

        /**
         * Receives the code passed to onStartRecordError.
         */
        void onError(int state);

        /**
         * Gets the buffered chunks and send arguments; true makes RecordListener call
         * startSendSliceData with the same values, false sends nothing from this class.
         */
        boolean checkCanSendMsg(IVoiceSendServe voiceSendServe,  String path,
                             List<SendData> sendTimes,
                             ISliceSender sliceSender,
                             long sendTime,
                             int sendType,
                             OnSendVoiceListener voiceListener);
    }
}
