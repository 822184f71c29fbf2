/*
 * Alerts the user to incoming chat messages, either by waking the screen and ringing or vibrating
 * while the chat screen is open, or by posting a status-bar notification otherwise. Messages that
 * arrive within two seconds of the last posted notification are held in a per-conversation map and
 * flushed by a background runnable, which keeps only the newest message for each conversation.
 * showNotify filters the conversation by switches and type, renders the message text and unread
 * count, builds the notification, then flags it as not-in-main or drops it before posting under an
 * id derived from the conversation. A ReentrantLock serialises posting and cancelling, while the
 * object monitor guards the pending map; cancelNotification leaves a one-shot id that makes the
 * next showNotify skip reposting that id.
 */
package com.brirevan.deal.message.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.constant.NoDisturbingMode;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.common.util.NotifyIdUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.R;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 收到新消息显示需要的方法抽象在此类
 */
public class ReceiveMsgShowUtil {
    private static final String                 TAG                               = "ReceiveMsgShowUtil";
    /**
     * Shown in place of the number when the unread count is above MSG_COUNT_99, so 150 unread
     * reads as "99+".
     */
    private static final String                 MSG_COUNT_99_ADD                  = "99+";
    /**
     * A conversation with more unread messages than this gets the with-count text and, in
     * non-family groups, quieter handling.
     */
    private static final int                    MSG_COUNT_1                       = 1;
    private static final int                    MSG_COUNT_99                      = 99;
    /**
     * 2秒内收到的聊天消息合并后再提示
     */
    private static final long                   NOTIFICATION_PAGE                 = 2 * 1000;

    private static final long                   BOOT_UP_NOTIFICATION_DELAY        = 60 * 1000;
    /**
     * 通知标志位：不在微聊通知栏中显示
     */
    private static final int                    NOTIFICATION_FLAG_NOT_IN_MAIN     = 0x4000000;
    private Context                             mContext;
    private DBServeImpl                         mDBServe;
    private PowerManager                        mPowerManager;
    private AudioManager                        audioManager;
    private Vibrator                            mVibrator;
    /**
     * Supplies the current ring mode that showInChatActivity maps to ringing, vibrating or both.
     */
    private ModeHelper                          mModeHelper;
    /**
     * Pending messages waiting for the coalescing flush, keyed by conversation id; it is read and
     * written only while holding this object's monitor (addNotifyChatMsg, the runnable and
     * cancelNotification).
     */
    private LongSparseArray<ChatMsg>            sparseArray;
    /**
     * Serialises showNotify and cancelNotification so that posting, the one-shot cancel id and
     * lastNotifyMsgId never interleave.
     */
    private Lock                                lock                              = new ReentrantLock();
    /**
     * One-shot notification id that the next showNotify must not repost; -1 means nothing is
     * suppressed.
     */
    private int                                 currentCancelId                   = -1;
    /**
     * Id of the last message that passed the filters in showNotify; cancelNotification compares
     * against it to decide whether to arm currentCancelId.
     */
    private String                              lastNotifyMsgId;
    /**
     * 上一次播放铃声的时间
     */
    private static long                         lastShowTime;
    /**
     * Elapsed-realtime stamp of the last posted notification; static, so every instance shares one
     * coalescing window.
     */
    private static long                         lastNotifyTime;
    private int                                 cancelId;

    /**
     * System services and the ModeHelper singleton are looked up once here and reused for every
     * message.
     */
    public ReceiveMsgShowUtil(Context context, DBServeImpl serve) {
        mContext = context;
        mDBServe = serve;
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mModeHelper = ModeHelper.getInstance(context);
        sparseArray = new LongSparseArray<>();
    }

    /**
     * 当用户正在微聊的界面时，有新消息来的时候，震动或铃声提示
     *
     * @param msg 聊天消息
     */
    public void showInChatActivity(ChatMsg msg) {
        // Runs a chain of early returns: only a screen-off device, a known conversation that is
        // not muted, and a message that is not a group hint or invite reach the wake-and-alert
        // steps.
        LogUtil.d("notify_ReceiveMsgShowUtil", "showInChatActivity");
        // 如果屏幕是亮的就不提示震动或者播放铃声
        boolean isScreenOn = Build.VERSION.SDK_INT > 20 ? mPowerManager.isInteractive() : mPowerManager.isScreenOn();
        if (isScreenOn) {
            LogUtil.d(TAG, "屏幕已经是亮的状态!");
            return;
        }
        // A message whose conversation is not in the database produces no alert at all.
        DbChatConversation conversation = mDBServe.queryConversation(msg.getConversationId(), msg.getConversationType());//获得当前会话
        if (conversation == null) {
            return;
        }
        boolean isNoDisturbing = NoDisturbingMode.isNoDisturbing(conversation.getNotDistubing());
        boolean isSwitchNoDisturbingOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 117, true);
        // Muting needs all three: the conversation's no-disturb value, switch 117 (default true)
        // and watch support; any one false lets the alert through.
        if (isNoDisturbing && isSwitchNoDisturbingOpen && FuncUtil.supportGroupNoDisturbWatch()) {
            LogUtil.d(TAG, "群消息免打扰模式开启");
            return;
        }
        // Hint messages are silenced only in group types 1 and 2; in other conversation types they
        // still wake the screen and alert.
        if (conversation.getGroupType() == 1 ||
            conversation.getGroupType() == 2) {
            if (msg instanceof HintMsg) {
                LogUtil.i(TAG, "showNotify: is hint msg.");
                return;
            }
        }
        if (msg instanceof EnterGroupInviteMsg) {
            LogUtil.i(TAG, "showInChatActivity: is enter group invite msg. no notify.");
            return;
        }

        // The wake-up comes before the forbid-mode check, which is why forbid mode still lights
        // the screen.
        lightScreen(mContext);

        //上课禁用和官方禁用模式开启时无提示音无震动，仅亮屏显示
        if (ModeStatusUtil.isForbidMode(mContext)) {
            LogUtil.i(TAG, "上课禁用和官方禁用的时候，收到新的聊天消息仅亮屏提醒  showInChatActivity: is class forbid mode");
            return;
        }

        // Mode 2 rings, 3 vibrates then rings, 1 only vibrates; any other value leaves only the
        // screen wake-up.
        if (mModeHelper.getCurrentRingMode() == 2) {
            playRingtone();
        } else if (mModeHelper.getCurrentRingMode() == 3) {
            vibrate();
            playRingtone();
        } else if (mModeHelper.getCurrentRingMode() == 1) {
            vibrate();
        }
    }

    /**
     * 当用户没有进入微聊界面时，收到新消息的提示
     *
     * @param msg 聊天消息
     */
    public void showNotInChatActivity(ChatMsg msg) {
        // Coalesces bursts: for example, with the last notification at 10000 ms, a message at
        // 11500 ms is 1500 ms in, so it is queued and flushed 2000 ms later; a message at 13000 ms
        // with an empty queue is shown at once.
        LogUtil.d("notify_ReceiveMsgShowUtil", "showNotInChatActivity");
        // 2秒内收到的聊天消息合并后再提示
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastNotifyTime > NOTIFICATION_PAGE) {
            if (sparseArray.size() <= 0) {
                showNotifyInLock(msg);
            } else {
                // The window has passed but messages are still queued, so the new one joins the
                // queue and any scheduled flush is replaced by an immediate one, keeping it from
                // overtaking the batch.
                addNotifyChatMsg(msg);
                HandlerUtil.removeBackgroundTask(runnable);
                HandlerUtil.runOnBackground(runnable);
            }
        } else {
            addNotifyChatMsg(msg);
            // The delayed flush drains whatever the map holds when it runs, including messages
            // added after it was scheduled.
            HandlerUtil.runOnBackgroundDelay(runnable, NOTIFICATION_PAGE);
        }
    }

    /**
     * Flushes the queue while holding the monitor, so addNotifyChatMsg and cancelNotification wait
     * until every pending message has been posted through the lock.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ReceiveMsgShowUtil.this) {
                if (sparseArray.size() > 0) {
                    for (int i = 0; i < sparseArray.size(); i++) {
                        ChatMsg msg = sparseArray.valueAt(i);
                        showNotifyInLock(msg);
                    }
                    // Cleared only after the loop, because showNotifyInLock does not remove
                    // entries and the index walk needs the map unchanged while it runs.
                    sparseArray.clear();
                }
            }
        }
    };

    /**
     * 当用户没有进入微聊界面时，收到新消息来的是通知栏提示
     *
     * @param msg 聊天消息
     */
    public void showNotify(ChatMsg msg) {
        // Posts the status-bar notification: conversation filters, text rendering, content
        // formatting, flag adjustments, then posting and the unread broadcast.
        LogUtil.d("notify_ReceiveMsgShowUtil", "showNotify begin");
        if (msg == null) {
            return;
        }
        // Each filter below returns before anything is posted, so a suppressed conversation also
        // skips the lastNotifyTime update and the unread-number broadcast at the end.
        DbChatConversation conversation =
            mDBServe.queryConversation(msg.getConversationId(), msg.getConversationType());
        if (conversation == null) {
            return;
        }
        // 通知栏显示的会话检查
        // 班级群会话
        if (!GroupStringConstant.isClassGroupConversationDisplay(mContext)
            && conversation.getConversationType() == 4
            && conversation.getGroupType() == 2) {
            LogUtil.i(TAG, "showNotify: 班级群会话全网开关为false, 收到消息，不提示通知");
            return;
        }
        // 对讲组会话不提示通知
        if (conversation.isIntercomGroup()) {
            LogUtil.i(TAG, "showNotify: 对讲群消息，不提示通知");
            return;
        }
        // 普通群会话
        if (!ModuleSwitchUtil.isSwitchOpen(mContext, 82, false)
            && conversation.getConversationType() == 4
            && conversation.getGroupType() == 1) {
            LogUtil.i(TAG, "showNotify: 群会话全网开关为false, 收到消息，不提示通知");
            return;
        }
        // 手表单聊会话
        if (!ModuleSwitchUtil.isSwitchOpen(mContext, 2374, true) &&
                conversation.getConversationType() == 3 &&
                conversation.getAccountType() == 1) {
            LogUtil.i(TAG, "showNotify: 手表单聊会话全网开关为false, 收到消息，不提示通知");
            return;
        }
        // 作业传输助手会话
        if (!GroupStringConstant.isHomeworkTransferConversationDisplay(mContext)
                && (conversation.getConversationType() == 4 &&
                conversation.getGroupType() == 5)) {
            LogUtil.i(TAG, "showNotify: 作业传输助手会话全网开关为false, 收到消息，不提示通知");
            return;
        }

        // 该类型消息不需要通知栏提示
        if (msg.getMsgType() == 111) {
            // Type 111 leaves before lastNotifyMsgId is recorded, so it never becomes the message
            // that cancelNotification compares against.
            return;
        }

        LogUtil.d("notify_ReceiveMsgShowUtil", "通知栏显示的会话:" + JSONUtil.toJSON(conversation));
        // Recorded before the forbid-mode check further down, so it is set even when that check
        // drops the notification.
        lastNotifyMsgId = msg.getMsgId();
        // Stays empty for any type not listed below, which leads to the default notification text.
        String text = "";
        if (msg.getMsgType() == 101) {
            // The casts assume the type code matches the subclass; a mismatch throws
            // ClassCastException, which showNotifyInLock catches and logs.
            text = ((TextMsg) msg).getText();
        } else if (msg.getMsgType() == 102) {
            text = ((EmojiMsg) msg).getDesc();
            String model = conversation.getModel();
            LogUtil.d(TAG, "model:" + model + "package:" + ((EmojiMsg) msg).getPackageName());
            // For models F3 and F4 a sticker from the watch_base package shows the generic
            // expression string instead of its own description.
            if ("F3".equals(model) && "watch_base".equals(
                ((EmojiMsg) msg).getPackageName())) {
                text = mContext.getString(R.string.msg_expression);
            } else if ("F4".equals(model) && "watch_base".equals(
                ((EmojiMsg) msg).getPackageName())) {
                text = mContext.getString(R.string.msg_expression);
            }
            // Expression type 3 is wrapped in brackets unless it already has one: "smile" becomes
            // "[smile]", while "[smile]" is left as is.
            if (((EmojiMsg) msg).getExpressionType() == 3 && text != null
                && !text.contains("[")) {
                text = "[" + text + "]";
            }
        } else if (msg.getMsgType() == 100) {
            text = mContext.getString(R.string.msg_voice);
        } else if (msg.getMsgType() == 104) {
            text = mContext.getString(R.string.short_video);
        } else if (msg.getMsgType() == 105) {
            text = mContext.getString(R.string.msg_photo);
        } else if (msg.getMsgType() == 107) {
            text = "[" + mContext.getString(R.string.location_notify) + "]";
        } else if (msg.getMsgType() == 108) {
            text = mContext.getString(R.string.msg_red_envelope);
        } else if (msg.getMsgType() == 139) {
            text = mContext.getString(R.string.msg_red_envelope_pocket_money);
        } else if (msg.getMsgType() == 128) {
            text = mContext.getString(R.string.msg_group_notice);
        } else if (msg.getMsgType() == 109) {
            text = mContext.getString(R.string.msg_enter_group_invite);
        } else if (msg.getMsgType() == 110) {
            text = mContext.getString(R.string.msg_class_group_owner_vote);
        } else if (msg.getMsgType() == 136) {
            //表情包 [表情]
            text = "[" + mContext.getString(R.string.emoticon) + "]";
        } else if (msg.getMsgType() == 137) {
            //位置共享提示 [位置共享]
            text = "[" + mContext.getString(R.string.location_share_notify) + "]";
        } else if (msg.getMsgType() == 131) {
            text = ((RetractHintMsg) msg).getHint();
        } else if (msg.getMsgType() == 135) {
            ShareSocialVideoMsg socialVideoMsg = (ShareSocialVideoMsg) msg;
            // The platform code is turned into a display name, then placed with the sender name
            // into the success template.
            String platformNameStr = ShareSocialVideoMsg.getSharePlatformName(socialVideoMsg.getSharePlatform());
            text = String.format(mContext.getString(R.string.sb_help_pub_social_video_success),
                    socialVideoMsg.getSenderName(), platformNameStr);
        } else if (msg.getMsgType() == 142) {
            //语音文件文件 [语音文件]
            text = "[" + mContext.getString(R.string.string_audio_file) + "]";
        }
        // 通知
        boolean isNoticeMsg = msg.getMsgType() == 128;
        String content;
        // Empty text falls back to the default string; otherwise a group (type 4) uses the
        // conversation title and any other type uses the sender name as the title.
        if (TextUtils.isEmpty(text)) {
            content = mContext.getString(R.string.msg_notification_default);
        } else {
            String title;
            if (conversation.getConversationType() == 4) {
                title = conversation.getTitle();
            } else {
                title = msg.getSenderName();
            }
            // Group notices never show a count; for example, 7 unread gives "7", 150 gives "99+",
            // and exactly 1 uses the without-count template.
            if (conversation.getUnreadCount() > MSG_COUNT_1 && !isNoticeMsg) {
                String count = "";
                if (conversation.getUnreadCount() > MSG_COUNT_99) {
                    count = MSG_COUNT_99_ADD;
                } else {
                    count = String.valueOf(conversation.getUnreadCount());
                }
                content =
                    String.format(mContext.getString(R.string.msg_notification_whit_count), count,
                        title, text);
            } else {
                content = String.format(mContext.getString(R.string.msg_notification_without_count),
                    title, text);
            }
        }

        Notification notification = null;
         if (Objects.equals("api19", "api25")) {
             notification =  getNotificationForSprd(msg, conversation, content);
        } else {
             notification = getNotificationForQua(msg, conversation, content);
        }
        //非微聊首页录音不显示通知
        IChatMessageService messageService = XtcRouter.getService(IChatMessageService.class);
        // While a voice message is being recorded the notification is kept out of the main panel.
        if (messageService != null && (messageService.isMsgRecording() || messageService.isChangeVoiceRecording())) {
            setNotInMainNotificationFlags(notification);
        }
        // Once a non-family group has more than one unread message, each further notification from
        // it is flagged not-in-main.
        if (conversation.getConversationType() == 4) {
            if (!GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType()) && conversation.getConversationType() != 3) {
                if (conversation.getUnreadCount() > MSG_COUNT_1) {
                    setNotInMainNotificationFlags(notification);
                }
            }
        }
        //群消息免打扰模式
        boolean isNoDisturbing = NoDisturbingMode.isNoDisturbing(conversation.getNotDistubing());
        boolean isSwitchNoDisturbingOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 117, true);
        // Same three-part mute test as showInChatActivity, but here the notification is still
        // posted, only flagged.
        if (isNoDisturbing && isSwitchNoDisturbingOpen && FuncUtil.supportGroupNoDisturbWatch()) {
            setNotInMainNotificationFlags(notification);
            LogUtil.d(TAG, "群消息免打扰模式开启");
            notification.flags = NOTIFICATION_FLAG_NOT_IN_MAIN;
        } else {
            LogUtil.d(TAG, "群消息免打扰模式关闭");
        }


        if (conversation.getGroupType() == 1 ||
            conversation.getGroupType() == 2) {
            if (msg instanceof HintMsg) {
                LogUtil.i(TAG, "showNotify: is hint msg.");
                setNotInMainNotificationFlags(notification);
            }
        }
        if (msg instanceof EnterGroupInviteMsg) {
            LogUtil.i(TAG, "showNotify: is enter group invite msg.");
            setNotInMainNotificationFlags(notification);
        }

        //上课禁用和官方禁用的时候，不发送通知栏
        if (ModeStatusUtil.isForbidMode(mContext)) {
            // In forbid mode, single chats with account type 1 and non-family groups are dropped
            // before posting; family groups and other chats still post.
            boolean bt1 = 1 == conversation.getAccountType() && conversation.getConversationType() == 3;
            boolean bt2 = (conversation.getConversationType() == 4 && !GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType()));
            if ((bt1 || bt2)) {
                LogUtil.d(TAG, "上课禁用和官方禁用免打扰开启");
                setNotInMainNotificationFlags(notification);
                // Leaving here also skips the lastNotifyTime update, so this message does not open
                // a coalescing window.
                return;
            }
        }
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id mapping must match cancelNotification's: type 128 uses the group-notice id, group
        // type 7 the family-group id, anything else the conversation id cast to int.
        if (notificationManager != null) {
            final int notifyId;
            if (msg.getMsgType() == 128) {
                notifyId = NotifyIdUtil.getGroupNoticeId((int) msg.getConversationId());
            } else if (conversation.getGroupType() == 7) {
                notifyId = NotifyIdUtil.getFamilyGroupNoticeId(msg.getConversationId());
            } else {
                notifyId = (int) msg.getConversationId();
            }
            // One-shot suppression: after a cancel armed id 42, the next showNotify for 42 is
            // skipped and the reset below lets later ones through.
            if (currentCancelId != notifyId) {
                notificationManager.notify(notifyId, notification);
            }
            // Reset after every post attempt, whatever its id, so an armed id survives only until
            // the next notification reaches this point.
            currentCancelId = -1;
            // Opens the two-second window that showNotInChatActivity checks before showing the
            // next message directly.
            lastNotifyTime = SystemClock.elapsedRealtime();
        }
        // Broadcasts the unread number after posting; the tag names the caller for the service.
        getNotificationService().sendUnreadNumber(TAG + "#showNotify");
        LogUtil.d("notify_ReceiveMsgShowUtil", "showNotify done");
    }

    /**
     * 显示通知加锁
     */
    public void showNotifyInLock(ChatMsg chatMsg) {
        // Any exception from showNotify is logged and swallowed, so one bad message does not stop
        // the runnable's loop over the queue.
        try {
            lock.lock();
            showNotify(chatMsg);
        } catch (Exception e) {
            LogUtil.e(TAG, "showNotifyInLock error");
        } finally {
            lock.unlock();
        }
    }

    /**
     * 取消通知栏
     *
     * @param conversationId 会话ID，用于标识通知栏
     */
    public void cancelNotification(int conversationId, int msgType, int groupType, String msgId) {
        // Drops any queued message for the conversation first, so a flush cannot repost what is
        // being cancelled.
        synchronized (this) {
            // The int id is widened to the long key used by addNotifyChatMsg.
            ChatMsg chatMsg = sparseArray.get(conversationId, null);
            if (chatMsg != null) {
                sparseArray.remove(conversationId);
            }
        }
        try {
            lock.lock();
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The raw id was used for the queue; from here it is mapped the same way as in
            // showNotify so that the cancel hits the id that was posted.
            if (msgType == 128) {
                conversationId = NotifyIdUtil.getGroupNoticeId(conversationId);
            } else if (groupType == 7){
                conversationId = NotifyIdUtil.getFamilyGroupNoticeId((long) conversationId);
            }
            //防止取消不掉
            if (Objects.equals(msgId, lastNotifyMsgId)) {
                // If the cancelled message is the last one notified, nothing is suppressed;
                // otherwise the next showNotify for this id is skipped once.
                currentCancelId = -1;
            } else {
                currentCancelId = conversationId;
            }
            notificationManager.cancel(conversationId);
        } catch (Exception e) {
            LogUtil.e(TAG, "cancelNotification error", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 添加要通知的消息
     */
    private synchronized void addNotifyChatMsg(ChatMsg chatMsg) {
        // Keeps at most one message per conversation id: two messages for conversation 5 inside
        // the window leave only the second in the map.
        LogUtil.d("notify_ReceiveMsgShowUtil", "addNotifyChatMsg");
        ChatMsg chat = sparseArray.get(chatMsg.getConversationId(), null);
        if (chat == null) {
            sparseArray.put(chatMsg.getConversationId(), chatMsg);
        } else if (chat.getConversationType() == chatMsg.getConversationType()) {
            int index = sparseArray.indexOfValue(chat);
            sparseArray.setValueAt(index, chatMsg);
        } else {
            sparseArray.put(chatMsg.getConversationId(), chatMsg);
        }
    }

    /**
     * 点亮屏幕
     */
    private void lightScreen(Context context) {
        LogUtil.d(TAG, "点亮屏幕");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so the lock is
        // released immediately after.
        PowerManager.WakeLock wakeLock = mPowerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // Not reference-counted, so the single release fully drops the lock.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(0);
        wakeLock.release();
    }

    /**
     * 震动
     */
    private void vibrate() {
        // Vibrator pattern values alternate off and on durations: wait 300 ms, buzz 200 ms, wait
        // 300 ms, buzz 200 ms.
        long[] pattern = {300, 200, 300, 200};
        try {
            // A repeat index of -1 plays the pattern once; failures are only logged.
            mVibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            LogUtil.e(TAG, "vibrate error：", e);
        }
    }

    /**
     * 播放默认铃声
     */
    private void playRingtone() {
        LogUtil.d(TAG, "playRingtone");
        // Measured on elapsedRealtime, like the coalescing timer, so wall-clock changes do not
        // affect it.
        if (SystemClock.elapsedRealtime() - lastShowTime < 2 * 1000) {
            // Throttles ringing to once per two seconds: after a ring at 5000 ms, a message at
            // 6500 ms is silent and one at 7100 ms rings.
            LogUtil.d(TAG, "2秒内多次来消息~");
            return;
        }
        // Stamped before the special-activity check, so a ring skipped for a call still starts the
        // two-second window.
        lastShowTime = SystemClock.elapsedRealtime();
        if (SystemUtil.isInSpecialActivity(mContext)) {
            LogUtil.d(TAG, "正在打视频通话或电话");
        } else {
            Uri defaultRingtoneUri =
                    RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION);
            // Without a default notification sound nothing plays.
            if (defaultRingtoneUri != null) {
                MediaPlayerHelper.getInstance().play(mContext, defaultRingtoneUri);
            }
        }
    }
    private static INotificationService getNotificationService(){
        // Looked up through the router on every call rather than cached.
        return XtcRouter.getService(INotificationService.class);
    }

    private Notification getNotificationForQua(ChatMsg msg, DbChatConversation conversation, String content) {
        // Builds the posted notification; its content intent opens the chat screen for this
        // conversation.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.mContext);
        // 设置标题,图标
        if (msg.getMsgType() == 128) {
            // Group notices are titled by group type: 1 gives the normal-group title, any other
            // type the class-group title.
            mBuilder.setContentTitle(conversation.getGroupType() == 1 ? mContext.getString(R.string.normal_group) : mContext.getString(R.string.class_group));
            mBuilder.setTicker(mContext.getString(R.string.wei_chat_one_group_notice_msg));
        } else {
            // Group type 5 is titled as file transfer; everything else uses the chat app name.
            mBuilder.setContentTitle(conversation.getGroupType() == 5 ?
                    mContext.getString(R.string.file_transfer) : mContext.getString(R.string.wei_chat_app_name));
            mBuilder.setTicker(mContext.getString(R.string.wei_chat_one_chat_msg));
        }
        mBuilder.setContentText(content);
        // The notification service chooses how the small and large icons are applied to the
        // builder.
        getNotificationService().adaptIcon(this.mContext, mBuilder, R.drawable.ic_wei_chat_notification_small,
                R.drawable.ic_wei_chat_notification_large);
        mBuilder.setWhen(SystemDateUtil.getCurrentTime());
        // Auto-cancel removes the notification when tapped, unless setNotInMainNotificationFlags
        // later overwrites the flags.
        mBuilder.setAutoCancel(true);

        // 绑定通知点击进入微聊;
        PendingIntent pendingIntent = XtcRouter.getService(IChatMessageService.class)
                .getChatActivityPendingIntent(conversation);
        mBuilder.setContentIntent(pendingIntent);
        // 设置手表默认通知效果
        if (!SystemProperties.getBoolean("persist.sys.classmodestatus", false) || SystemProperties.getBoolean("persist.sys.watchlossstatus", false)) {
            // Defaults are set only when the class-mode property is false or the watch-loss
            // property is true; while recording only vibration is used so sound does not disturb
            // the recording.
            IChatMessageService messageService = XtcRouter.getService(IChatMessageService.class);
            if (messageService != null && (messageService.isMsgRecording() ||
                    messageService.isChangeVoiceRecording())) {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
            }
        }
        // setDefaults replaces earlier defaults, so a non-family group with, say, 3 unread ends
        // with lights only and no sound or vibration.
        if (conversation.getConversationType() == 4 && !GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {
            if (conversation.getUnreadCount() > MSG_COUNT_1) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            }
        }
        return mBuilder.build();
    }
    private Notification getNotificationForSprd(ChatMsg msg, DbChatConversation conversation, String content){
        Notification notification = null;
        // Uses the platform Notification.Builder with explicit icons instead of the notification
        // service.
        Notification.Builder builder = new Notification.Builder(this.mContext);

        // 设置标题,图标
        if (msg.getMsgType() == 128) {
            builder.setContentTitle(conversation.getGroupType() == 1 ? mContext.getString(R.string.normal_group) :
                    mContext.getString(R.string.class_group));
            builder.setTicker(mContext.getString(R.string.wei_chat_one_group_notice_msg));
        } else {
            builder.setContentTitle(mContext.getString(R.string.wei_chat_app_name));
            builder.setTicker(mContext.getString(R.string.wei_chat_one_chat_msg));
        }
        builder.setContentTitle(mContext.getString(R.string.wei_chat_app_name));
        builder.setTicker(mContext.getString(R.string.wei_chat_one_chat_msg));
        builder.setContentText(content);
        // setLargeIcon takes a Bitmap, so the drawable resource is decoded first.
        Bitmap btm = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.ic_wei_chat_notification_small);
        builder.setLargeIcon(btm);
        builder.setSmallIcon(R.drawable.ic_wei_chat_notification_large);
        builder.setWhen(SystemDateUtil.getCurrentTime());
        builder.setAutoCancel(true);

        // 绑定通知点击进入微聊;
        PendingIntent pendingIntent = XtcRouter.getService(IChatMessageService.class).getChatActivityPendingIntent(conversation);
        builder.setContentIntent(pendingIntent);
        // 设置手表默认通知效果
        if (!SystemProperties.getBoolean("persist.sys.classmodestatus", false) || SystemProperties.getBoolean("persist.sys.watchlossstatus", false)) {
            // Same default-effect rule as getNotificationForQua, without the lights-only override
            // for busy groups.
            IChatMessageService iChatMessageService = XtcRouter.getService(IChatMessageService.class);
            if (iChatMessageService != null &&
                    (iChatMessageService.isMsgRecording() || iChatMessageService.isChangeVoiceRecording())) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            } else {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
        }

        notification = builder.build();
        return notification;
    }

    /**
     * 设置微聊不显示在通知栏
     */
    private void setNotInMainNotificationFlags(Notification notification) {
        // Tolerates a null notification so callers can apply it unconditionally.
        if (notification == null) {
            return;
        }
        // Plain assignment replaces all defaults and flags, so sound, vibration and the
        // auto-cancel bit set by the builder are cleared and only 0x4000000 remains.
        notification.defaults = NOTIFICATION_FLAG_NOT_IN_MAIN;
        notification.flags = NOTIFICATION_FLAG_NOT_IN_MAIN;
    }
}
