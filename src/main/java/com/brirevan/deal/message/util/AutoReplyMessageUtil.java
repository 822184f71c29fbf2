/*
 * Picks auto-reply text based on the device mode and sends a chosen reply as a text message to a
 * conversation. The mode comes from the persist.sys.modestatus system property. It selects both
 * the built-in string array and the preference key under "auto_reply_setting", so getTextArrays,
 * getDefaultText and setDefaultText must handle the same four cases: class, sleep, long_battery,
 * and anything else. Sending runs on a background thread. The message goes to the IM client and is
 * written to the local database, and its id is remembered per conversation. Listeners are then
 * notified through a broadcast and EventBus, and when there is no network the message is set to
 * status 3 one second later.
 */
package com.brirevan.deal.message.util;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.deal.message.R;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.bigdata.send.NewSendMsgUploadHelper;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.manager.MsgManager;
import com.brirevan.im.client.IMClient;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.SystemPropertyUtil;

import org.greenrobot.eventbus.EventBus;

public class AutoReplyMessageUtil {

  private static final String TAG = "AutoReplyMessageUtil";

  /**
   * Single shared instance, created lazily by getInstance and kept for the rest of the process.
   */
  private static AutoReplyMessageUtil instance;

  private Context mContext;

  private NewSendMsgUploadHelper mNewSendMsgUploadHelper;

  private DBServeImpl mDBServe;

  /**
   * Keeps only the application context, so passing an Activity does not tie the instance to it.
   * The upload helper and the database service are built from that same context.
   */
  private AutoReplyMessageUtil(Context context) {
    if (mContext == null) {
      mContext = context.getApplicationContext();
    }
    if (mNewSendMsgUploadHelper == null) {
      mNewSendMsgUploadHelper = new NewSendMsgUploadHelper(mContext);
    }
    if (mDBServe == null) {
      mDBServe = DBServeImpl.getInstance(mContext);
    }
  }

  /**
   * Only the first caller's context is used. Later calls return the existing instance and ignore
   * their argument.
   */
  public static AutoReplyMessageUtil getInstance(Context context) {
    if (instance == null) {
      instance = new AutoReplyMessageUtil(context);
    }

    return instance;
  }


  /**
   * Returns the preset replies for the current mode. An empty or unknown mode value falls back to
   * the official_disable array. The property is read on every call, so a mode change takes effect
   * on the next call.
   */
  public String[] getTextArrays() {
    String[] normalArray = mContext.getResources().getStringArray(R.array.official_disable_array);
    String[] classArray = mContext.getResources().getStringArray(R.array.class_array);
    String[] sleepArray = mContext.getResources().getStringArray(R.array.sleep_array);
    String[] longBatteryArray = mContext.getResources().getStringArray(R.array.long_battery_array);

    String modeStatus = SystemPropertyUtil.get("persist.sys.modestatus", "");
    if ("class".equals(modeStatus)) {
      return classArray;
    } else if ("sleep".equals(modeStatus)) {
      return sleepArray;
    } else if ("long_battery".equals(modeStatus)) {
      return longBatteryArray;
    } else {
      return normalArray;
    }
  }

  public String getDefaultText() {
    // The array lookup runs before the saved text is checked, so the mode's array must have at
    // least one entry even when a saved text exists. Example: mode "sleep" with no
    // sleep_reply_text stored returns sleep_array[0].
    String defaultText = getTextArrays()[0];
    String modeStatus = SystemPropertyUtil.get("persist.sys.modestatus", "");
    String resultText;
    if ("class".equals(modeStatus)) {
      resultText = SharedManager.getInstance(mContext).getString("auto_reply_setting", "class_reply_text", "");
    } else if ("sleep".equals(modeStatus)) {
      resultText = SharedManager.getInstance(mContext).getString("auto_reply_setting", "sleep_reply_text", "");
    } else if ("long_battery".equals(modeStatus)) {
      resultText = SharedManager.getInstance(mContext).getString("auto_reply_setting", "long_battery_reply_text", "");
    } else {
      resultText = SharedManager.getInstance(mContext)
          .getString("auto_reply_setting", "official_disable_reply_text", "");
    }

    if (resultText.equals("")) {
      return defaultText;
    } else {
      return resultText;
    }
  }

  /**
   * Stores the reply under the key of the current mode, so the same text saved in another mode
   * goes to a different key. text must be non-null because equals is called on it.
   */
  public void setDefaultText(String text) {
    String modeStatus = SystemPropertyUtil.get("persist.sys.modestatus", "");
    if ("class".equals(modeStatus)) {
      SharedManager.getInstance(mContext).saveString("auto_reply_setting", "class_reply_text", text);
    } else if ("sleep".equals(modeStatus)) {
      SharedManager.getInstance(mContext).saveString("auto_reply_setting", "sleep_reply_text", text);
    } else if ("long_battery".equals(modeStatus)) {
      SharedManager.getInstance(mContext).saveString("auto_reply_setting", "long_battery_reply_text", text);
    } else {
      SharedManager.getInstance(mContext).saveString("auto_reply_setting", "official_disable_reply_text", text);
    }

    // Choosing the text of the none string resource is reported to big-data statistics as turning
    // auto-reply off, together with the mode it applies to.
    if (text.equals(mContext.getString(R.string.none))) {
      MessageBigDataSender.sendTurnOffAutoReply(mContext, modeStatus, text);
    }
  }

  /**
   * The connectivity check only logs, and the message is still built and sent. The TextMsg is
   * created on the caller's thread, so its message id exists before the startup timer is started
   * under that id.
   */
  public void sendText(String text, final long conversationId) {
    if (!NetworkUtil.isConnected(mContext)) {
      LogUtil.d(TAG, "network is not connected");
    }

    LogUtil.d(TAG, "sendText: " + text);
    final TextMsg textMsg = TextMsg.toTextMsg(text, conversationId);
    StartupManage
        .startMethodStartupTime("发送文本消息-" + textMsg.getMsgId());

    // Sending, database writes and notifications run off the calling thread. This path always
    // inserts a new row, since isUpdateDb is false.
    HandlerUtil.runOnBackground(new Runnable() {
      @Override
      public void run() {
        sendTextMsg(textMsg, false);
      }
    });
  }


  /**
   * The IM send starts before the database write. The row must exist before its id is stored and
   * before judgeNetStatus queries it. EventBus type -1 announces the message before any later type
   * 2 event from judgeNetStatus.
   */
  private void sendTextMsg(TextMsg textMsg, boolean isUpdateDb) {
    LogUtil.i(TAG, "sendTextMsg: " + textMsg);
    if (textMsg == null) {
      return;
    }
    // The bubble id is cleared before conversion, so neither the sent payload nor the stored row
    // carries one.
    textMsg.setBubbleId(null);
    ImTextMsg imTextMsg = TextMsg.toImTextMsg(textMsg);
    sendTextContentMsg(textMsg, JSONUtil.toJSON(imTextMsg).getBytes());
    // The message is serialized again here so the stored row holds the same content bytes that
    // were sent.
    DbChatMessage dbChatMessage = BeanConvert.toDbChatMessage(textMsg, JSONUtil.toJSON(imTextMsg).getBytes());
    saveToLocalDatabase(dbChatMessage, isUpdateDb);

    // Records this message id as the latest auto reply for the conversation, overwriting any
    // earlier id under the same key.
    SharedManager.getInstance(mContext).saveString("conversation_msg_key_" + dbChatMessage.getConversationId(),dbChatMessage.getMsgId());
    LogUtil.d(TAG, "保存当前自动回复消息 key = conversation_msg_key_" + dbChatMessage.getConversationId() + " value = " + dbChatMessage.getMsgId());
    MsgManager.sendUpdateDialogListOrderBroadcast();
    sendEventBus(textMsg, -1);
    LogUtil.d(TAG, "judgeNetStatus return " + judgeNetStatus(textMsg));
  }

  /**
   * Marks the send start in the upload helper, then picks one of four IM calls. The insensitive
   * variants are used when the client supports function 1 and also pass the message's sensitive
   * flag. The other two calls omit that flag.
   */
  private void sendTextContentMsg(final ChatMsg chatMsg, byte[] imContent) {
    mNewSendMsgUploadHelper.startSendMsg(chatMsg.getMsgId());
    boolean isSensitive = chatMsg.isSensitive();
    boolean isSupport = IMClient.getInstance(mContext)
        .isSupportFunction(1);
    LogUtil.d(TAG, "sendTextContentMsg() called with: chatMsg = ["
        + chatMsg + "], sensitive = ["
        + isSensitive + "], supportFunction = ["
        + isSupport + "]");
    // 会话类型 4 为群聊，内容类型 1 为文本
    if (isSupport) {
      if (chatMsg.getConversationType() == 4) {
        IMClient.getInstance(mContext).sendInsensitiveGroupMessage(chatMsg.getConversationId(),
            1,
            chatMsg.getMsgId(), imContent,
            chatMsg.getConversationType(),
            isSensitive,
            null);
      } else {
        IMClient.getInstance(mContext).sendInsensitiveSingleMessage(chatMsg.getConversationId(),
            1,
            chatMsg.getMsgId(), imContent,
            chatMsg.getConversationType(),
            isSensitive,
            null);
      }
    } else {
      if (chatMsg.getConversationType() == 4) {
        IMClient.getInstance(mContext).sendGroupMessage(chatMsg.getConversationId(),
            1,
            chatMsg.getMsgId(), imContent,
            chatMsg.getConversationType(), null);
      } else {
        IMClient.getInstance(mContext).sendSingleMessage(chatMsg.getConversationId(),
            1,
            chatMsg.getMsgId(), imContent,
            chatMsg.getConversationType(), null);
      }
    }
  }


  /**
   * In update mode a failure is only logged. In insert mode a failed insert falls back to an
   * update and is still logged as an insert error. Only a successful insert moves the
   * conversation's last message time to the message's create time.
   */
  private void saveToLocalDatabase(DbChatMessage dbChatMessage, boolean isUpdateDb) {
    if (isUpdateDb) {
      // 存储该条消息到本地数据库
      if (!mDBServe.updateConversationMsg(dbChatMessage)) {
        LogUtil.e(TAG, "update msg to db error");
      }
    } else {
      // 存储该条消息到本地数据库
      if (!mDBServe.insertConversationMsg(dbChatMessage)) {
        if (mDBServe.updateConversationMsg(dbChatMessage)) {
          LogUtil.e(TAG, "first send fail , update sendStatus ");
        }
        LogUtil.e(TAG, "insert to db error");
      } else {
        // 更新会话时间，以便在会话列表顶部显示该会话通话
        mDBServe.updateConversationLastMsgTime(dbChatMessage.getConversationId(),
            dbChatMessage.getConversationType(), dbChatMessage.getCreateTime());
      }
    }
  }

  /**
   * Wraps the message and a request code in ChatData and posts it on the default EventBus. This
   * file posts -1 right after sending and 2 after setting a row to status 3.
   */
  private void sendEventBus(ChatMsg chatMsg, int requestCode) {
    ChatData chatData = new ChatData();
    chatData.setData(chatMsg);
    chatData.setType(requestCode);
    EventBus.getDefault().post(chatData);
  }

  /**
   * Returns true when connected. When offline it returns false at once, and one second later on a
   * background thread it reloads the row by message id. It then sets both the row and the
   * in-memory message to status 3, saves the row and posts request code 2. If the row is not found
   * by then, nothing happens. The caller only logs the return value.
   */
  private boolean judgeNetStatus(final ChatMsg chatMsg) {
    if (!NetworkUtil.isConnected(mContext)) {
      // 无网络时延迟将消息标记为发送失败
      HandlerUtil.runOnBackgroundDelay(new Runnable() {
        @Override
        public void run() {
          DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(chatMsg.getMsgId());
          if (dbChatMessage == null) {
            return;
          }
          dbChatMessage.setStatus(3);
          chatMsg.setMsgStatus(3);
          mDBServe.updateConversationMsg(dbChatMessage);
          sendEventBus(chatMsg, 2);
        }
      }, 1000);
      return false;
    }
    return true;
  }
}
