/*
 * Drives voice-changed recording for a chat conversation: it creates a VoiceRecordServe once
 * bindService finds a suitable message manager, and feeds it one shared listener whose callbacks
 * update the attached ChangeVoiceView. changeVoice passes the chosen role's tempo, pitch and speed
 * to the recorder. onChangeComplete stores the processed file and its length in seconds, starts
 * autoplay and uploads usage statistics. The AudioPlayer's callbacks and currentStatus decide what
 * playback state the view shows, and compressVoice sends the voice on an io thread. Recording
 * state is kept in a static flag that is mirrored into ChatMessageService.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.audio.play.DefaultPlayListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.interfaces.ChangeVoiceView;
import com.brirevan.chat.message.router.ChatMessageService;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.deal.message.bigdata.CancelChangeEntity;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.bigdata.PlayChangeEntity;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.reouter.IVoiceSendServe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 变声录音功能的实现
 */
public class ChangeVoicePresenter
    extends MvpBasePresenter<ChangeVoiceView>
{

  private static final String TAG = "ChangeVoicePresenter";

  /**
   * Change this through setIsRecording so that ChatMessageService.isChangeVoiceRecording stays
   * equal to it.
   */
  public static boolean isRecording = false;

  /**
   * Playback status codes held in currentStatus; stopPlay stores its flag argument there, so
   * callers pass one of these values.
   */
  public static final int PLAY = -1;

  public static final int STOP = 0;

  public static final int COMPLETE = 1;

  public static final int CANCEL = 2;

  //变声处理的参数
  private static final float[] TEMPOS = {1.0f, 1.0f, 1.0f, 1.0f};

  /**
   * Indexed together with TEMPOS and SPEEDS by the index changeVoice derives from the role id; for
   * example, role003 gives index 2, which means tempo 1.0, pitch -7.0 and speed 1.7.
   */
  private static final float[] PITCHS = {7.0f, -5.0f, -7.0f, 7.0f};

  private static final float[] SPEEDS = {1.0f, 1.0f, 1.7f, 1.0f};

  private Context mContext;

  private Vibrator mVibrator;

  /**
   * onStartPlay sets this back to PLAY; onStopPlay turns PLAY into STOP but keeps any value that
   * stopPlay wrote, and a value of CANCEL stops COMPLETE from being shown.
   */
  private int currentStatus = PLAY;

  /**
   * Reset to false on each onChangeComplete; uploadChangeRoleData returns at once while it is
   * true.
   */
  private boolean isUploaded = false;

  private VoiceRecordServe.OnChangeRecordListener mRecordListener;

  private AudioPlayer mPlayer;

  private IVoiceRecordServe mVoiceRecordServe;

  private ISendMessageService mMsgBinder;

  private DbChatConversation mConversation;

  private VoiceRole mVoiceRole;

  private String mMsgId;

  private String mChangeFilePath;

  /**
   * Stays 0 until the first successful onChangeComplete, and compressVoice refuses to send while
   * it is 0 or less.
   */
  private int voiceTime; //录音时长

  /**
   * The recorder service is not created here; bindService must run first, or the recording, change
   * and send methods return without doing anything.
   */
  public ChangeVoicePresenter(Context context) {
    mContext = context;
    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    initPlayer();
    initRecorder();
  }

  public static void setIsRecording(boolean isRecording) {
    ChangeVoicePresenter.isRecording = isRecording;
    ChatMessageService.isChangeVoiceRecording = isRecording;
  }

  /**
   * A recorder is created only when the message manager implements IVoiceSendServe; each call
   * builds a new VoiceRecordServe that replaces the previous one.
   */
  public void bindService() {
    mMsgBinder = MessageServeImpl.getInstance(mContext).getMessageManage();
    if (mMsgBinder instanceof IVoiceSendServe){
      LogUtil.d(TAG, "bindService");
      mVoiceRecordServe = new VoiceRecordServe(mContext, (IVoiceSendServe) mMsgBinder);
    } else {
      LogUtil.d(TAG, "bindService: mMsgBinder is null");
    }
  }

  private void initPlayer() {
    mPlayer = new AudioPlayer(mContext, new DefaultPlayListener() {
      @Override
      public void onStartPlay(AudioManager am) {
        LogUtil.i(TAG, "onStartPlay.");
        // Shows the total length, starts polling the position and resets the status, so that a
        // later natural stop is reported as STOP.
        if (isViewAttached() && getView() != null) {
          getView().setPlayTotalLength(mPlayer.getDuration());
          readCurrentProcess();
          currentStatus = PLAY;
        }
      }

      @Override
      public void onPlayError(String errorMsg) {
        LogUtil.e(TAG, "onPlayError: " + errorMsg);
      }

      @Override
      public void onStopPlay(AudioManager am) {
        LogUtil.i(TAG, "onStopPlay. currentStatus: " + currentStatus);
        // Only a stop that comes while the status is PLAY becomes STOP; a flag set by stopPlay,
        // such as CANCEL, is passed on to the view unchanged.
        if (currentStatus == PLAY){
          currentStatus = STOP;
        }
        if (isViewAttached() && getView() != null) {
          getView().showPlayVoice(mVoiceRole, currentStatus);
        }
      }

      @Override
      public void onCompletePlay(AudioManager am) {
        LogUtil.i(TAG, "onCompletePlay.");
        // When playback was cancelled, its completion is not shown.
        if (isViewAttached()
            && getView() != null
            && currentStatus != CANCEL) {
          getView().showPlayVoice(mVoiceRole, COMPLETE);
        }
      }
    });
  }

  private void initRecorder() {
    mRecordListener = new VoiceRecordServe.OnChangeRecordListener() {
      @Override
      public void onRecordStart(String msgId) {
        LogUtil.i(TAG, "onRecordStart: msgId: " + msgId);
        mMsgId = msgId;
        setIsRecording(true);
        if (isViewAttached() && getView() != null) {
          // A new recording starts its volume and time displays from zero.
          getView().updateVolume(0.0f);
          getView().updateRecordTime(0);
        }
      }

      @Override
      public void onRecordError(int error) {
        LogUtil.e(TAG, "error:" + error);
        setIsRecording(false);
      }

      @Override
      public void onRecordComplete() {
        LogUtil.i(TAG, "onRecordComplete.");
        setIsRecording(false);
      }

      @Override
      public void onRecording(int voiceValue) {
        if (isViewAttached() && getView() != null) {
          getView().updateRecordTime(voiceValue);
        }
      }

      @Override
      public void onMaxTime() {
        // When the maximum time is reached, recording ends and the view moves on to role
        // selection.
        setIsRecording(false);
        if (isViewAttached() && getView() != null) {
          getView().showRoleSelect();
        }
      }

      @Override
      public void onChangeComplete(String changeFilePath) {
        LogUtil.i(TAG, "onChangeComplete: changeFilePath: " + changeFilePath);
        setIsRecording(false);
        // A new processed file allows the statistics upload to run again.
        isUploaded = false;
        mChangeFilePath = changeFilePath;
        try {
          // The WAV length in milliseconds is turned into whole seconds and rounded up by one; for
          // example, 2300 ms gives 2300/1000 = 2, plus 1, so 3 seconds.
          voiceTime = (int) (ChatFileUtil.readWavLength(mContext, changeFilePath)/ 1000L + 1L);
          if (isViewAttached() && getView() != null) {
            getView().showVoiceTime(voiceTime);
            getView().autoPlayChangeVoice();
          }
          uploadChangeRoleData();
        } catch (Exception e) {
          e.printStackTrace();
          // If reading the length fails, the view goes back to recording and no statistics are
          // uploaded.
          if (isViewAttached() && getView() != null) {
            getView().showRecordView();
          }
        }
      }

      @Override
      public void onCompressComplete(String sourceFile) {

      }
    };
  }

  public void setConversation(DbChatConversation conversation) {
    mConversation = conversation;
  }

  public void playChangeVoice() {
    mPlayer.play(mChangeFilePath);
  }

  private Subscriber<Long> processSub;

  /**
   * The previous subscriber is unsubscribed first, so only one polling stream runs at a time. Each
   * tick is handled on the main thread and unsubscribes itself once the view is detached or the
   * player stops.
   */
  private void readCurrentProcess() {
    if (processSub != null) {
      processSub.unsubscribe();
    }
    processSub = new Subscriber<Long>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(Long aLong) {
        if (isViewAttached()
            && getView() != null
            && mPlayer.isPlaying()){
          getView().updatePlayProcess(mPlayer.getCurrentPosition());
        } else {
          unsubscribe();
        }
      }
    };
    // poll the play position every 20 ms
    Observable.interval(0L, 20L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(processSub);
  }

  /**
   * The send needs both the MsgService binder and the recorder to be present. A false record
   * result shows an error, resets the view and stores true, so the next attempt gets past this
   * check.
   */
  public void compressVoice() {
    if (MsgService.getInstance() == null
        || MsgService.getInstance().getMsgBinder() == null) {
      return;
    }
    if (mVoiceRecordServe == null) {
      return;
    }
    setIsRecording(false);
    if (!SharedTool.getRecordResult(mContext)) {
      ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.record_voice_error));
      mVoiceRecordServe.isRecording();
      getView().showRecordView();
      getView().setSendClick(false);
      SharedTool.saveRecordResult(mContext, true);
      return;
    }
    if (voiceTime <= 0) {
      if (mContext != null) {
        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.send_msg_fail));
        return;
      }
    }

    if (isViewAttached() && getView() != null) {
      getView().showSendingWindow();
    }
    // sendVoice runs on an io thread; normal return and any thrown exception are mapped to success
    // or failure views on the main thread.
    Observable.fromCallable((Callable<Boolean>) () -> {
      mVoiceRecordServe.sendVoice(mConversation, mVoiceRole, voiceTime);
      return true;
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          LogUtil.d(TAG, "compressToAmr finish");
          if (isViewAttached() && getView() != null) {
            getView().showSendSuccess();
          }
        }, error -> {
          LogUtil.e(TAG, "compressToAmr: error ", error);
          if (isViewAttached() && getView() != null) {
            getView().showSendFail();
          }
        });
  }

  public void cancelChange() {
    if (mVoiceRecordServe == null) {
      return;
    }
    mVoiceRecordServe.cancelRecord();
  }

  /**
   * mVoiceRole is updated even for an unknown id, but in that case the index stays -1 and no
   * parameters are passed to the recorder. The shared listener goes along with the parameters.
   */
  public void changeVoice(VoiceRole role) {
    if (mVoiceRecordServe == null) {
      return;
    }
    mVoiceRole = role;
    int index = -1;
    switch (role.getRoleId()) {
      case "role001":
        index = 0;
        break;
      case "role002":
        index = 1;
        break;
      case "role003":
        index = 2;
        break;
      case "role004":
        index = 3;
        break;
      default:
        break;
    }
    switch (index) {
      case 0:
        // The arguments go in the order tempo, pitch, speed, as VoiceRecordServe.setVolumeThresholds
        // takes them.
        mVoiceRecordServe.setVolumeThresholds(TEMPOS[0], PITCHS[0], SPEEDS[0], mRecordListener);
        break;
      case 1:
        mVoiceRecordServe.setVolumeThresholds(TEMPOS[1], PITCHS[1], SPEEDS[1], mRecordListener);
        break;
      case 2:
        mVoiceRecordServe.setVolumeThresholds(TEMPOS[2], PITCHS[2], SPEEDS[2], mRecordListener);
        break;
      case 3:
        mVoiceRecordServe.setVolumeThresholds(TEMPOS[3], PITCHS[3], SPEEDS[3], mRecordListener);
        break;
      default:
        break;
    }
  }

  /**
   * Type 4 maps to GroupChat. Type 3 maps by account type: 0 is family, 2 is teacher and anything
   * else is friend. Other types leave conversationType unset, and the role id becomes empty when
   * no role is chosen.
   */
  private void uploadChangeRoleData() {
    if (isUploaded){
      return;
    }
    PlayChangeEntity entity = new PlayChangeEntity();
    if (mConversation == null){
      LogUtil.e(TAG, "conversation is null!!!");
      return;
    }
    if (mConversation.getConversationType() == 4) {
      entity.conversationType = "GroupChat";
    }
    if (mConversation.getConversationType() == 3) {

      int accountType = DBServeImpl.getInstance(mContext)
          .getAccountType(mConversation.getConversationId());
      if (accountType == 0) {
        entity.conversationType = "FamilySingleChat";
      } else if (accountType == 2) {
        entity.conversationType = "TeacherSingleChat";
      } else {
        entity.conversationType = "FriendSingleChat";
      }
    }
    entity.changeVoiceType = mVoiceRole == null ? "" : mVoiceRole.getRoleId();
    entity.changeVoiceLength = voiceTime;
    MessageBigDataSender.uploadPlayChange(mContext, entity);
  }

  /**
   * setConversation must have been called first, because mConversation is read without a null
   * check; here, type 3 uses only account type 0 as family and treats every other value as friend.
   */
  public void uploadCancelChange() {
    CancelChangeEntity entity = new CancelChangeEntity();
    if (mConversation.getConversationType() == 4) {
      entity.conversationType = "GroupChat";
    }
    if (mConversation.getConversationType() == 3) {

      if (DBServeImpl.getInstance(mContext)
          .getAccountType(mConversation.getConversationId())
          == 0) {
        entity.conversationType = "FamilySingleChat";
      } else {
        entity.conversationType = "FriendSingleChat";
      }
    }
    entity.changeVoiceType = mVoiceRole == null ? "" : mVoiceRole.getRoleId();
    entity.changeVoiceLength = voiceTime;
    MessageBigDataSender.uploadCancelChange(mContext, entity);
  }

  public void startRecord() {
    LogUtil.i(TAG, "startRecord.");
    if (mVoiceRecordServe == null) {
      return;
    }
    // Registers the shared listener, through which all recording callbacks come back to this
    // presenter.
    mVoiceRecordServe.setOnChangeRecordListener(mRecordListener);
  }

  public boolean isPlaying() {
    return mPlayer != null && mPlayer.isPlaying();
  }

  /**
   * The flag is stored before stop so that onStopPlay sees it; when nothing is playing, this does
   * nothing.
   */
  public void stopPlay(int flag) {
    if (mPlayer != null && mPlayer.isPlaying()) {
      LogUtil.d(TAG, "stopPlay. flag: " + flag);
      currentStatus = flag;
      mPlayer.stop();
    }
  }

  private void sendAddMsg(ChatMsg msg) {
    ChatData chatData = new ChatData();
    chatData.setType(1);
    chatData.setData(msg);
    EventBus.getDefault().post(chatData);
  }

  private void sendChangeView() {
    ChatData data = new ChatData();
    data.setType(100);
    EventBus.getDefault().post(data);
  }

  public void stopRecord() {
    if (mVoiceRecordServe == null) {
      return;
    }
    mVoiceRecordServe.isCancelled();
  }

  public void cancelRecord() {
    if (mVoiceRecordServe == null) {
      return;
    }
    setIsRecording(false);
    mVoiceRecordServe.isRecording();
  }

  /**
   * Frees the player when the screen no longer needs playback.
   */
  public void releasePlayer() {
    if (mPlayer != null) {
      mPlayer.release();
    }
  }

  /**
   * Only role001 and role002 are offered; the ids must match the cases in changeVoice for the
   * role's parameters to be applied.
   */
  public List<VoiceRole> getRoleList() {
    List<VoiceRole> list = new ArrayList<>();
    VoiceRole r1 = new VoiceRole();
    r1.setRoleId("role001");
    r1.setName(mContext.getString(R.string.voice_role_lolita));
    r1.setResId(R.drawable.ic_role_lolita);
    list.add(r1);
    VoiceRole r2 = new VoiceRole();
    r2.setRoleId("role002");
    r2.setName(mContext.getString(R.string.voice_role_uncle));
    r2.setResId(R.drawable.ic_role_uncle);
    list.add(r2);
    return list;
  }

  public void moveToMsgFragment() {
    // Does nothing if bindService has not obtained a message manager.
    if (mMsgBinder != null) {
      mMsgBinder.moveToMsgFragment(mConversation);
    }
  }
}
