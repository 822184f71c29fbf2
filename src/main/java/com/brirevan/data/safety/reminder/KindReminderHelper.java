/*
 * Attaches server-defined reminder texts to chat messages: an incoming reminder names a rule label
 * plus either a message id or one or two media file keys, and the rule's send or receive text and
 * optional jump URL are written onto the matching message. onKindReminderReceived tries to match
 * and update at once, and unresolved reminders are stored by savePendingReminder in a database
 * table and in pendingReminderCache. applyPendingReminder fills newly arriving messages from that
 * cache, while syncPendingReminders replays the stored rows against the chat database, paging back
 * through 14-day windows for media keys. fetchKindReminders refreshes the rule table on an IO
 * thread, skipping the request while the saved config is under eight hours old, and forces a sync
 * after a successful store. The singleton shares handledTimeCache, pendingReminderCache,
 * lastFetchTime and expireSeconds across these paths.
 */
package com.brirevan.data.safety.reminder;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.TimeConstants;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.safety.bean.DbKindReminderResult;
import com.brirevan.data.safety.bean.DbPendingKindReminder;
import com.brirevan.data.safety.bean.ImKindReminderMsg;
import com.brirevan.data.safety.net.KinReminderHttpProxy;
import com.brirevan.data.safety.net.bean.KindReminderResult;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KindReminderHelper {
    private static final String TAG = "KindReminderHelper";
    /**
     * Holds the single instance; getInstance fills it with compareAndSet so concurrent first calls
     * all end up returning the same object.
     */
    private static final AtomicReference<KindReminderHelper> instance  = new AtomicReference<>();
    private final Context  context;
    private final DBServeImpl        chatDbServe;
    private final DbKindReminderServeImpl dbKindReminder;
    /**
     * Time in ms of the last syncPendingReminders run; it starts at 0, so the first unforced call
     * always syncs.
     */
    private long lastFetchTime;
    /**
     * Overwritten from the saved config's warmTime inside fetchKindReminders; getLatestHandleTime
     * converts it to ms, so the default of 1800 gives a 30-minute window.
     */
    private int expireSeconds = 1800;//最新处理的数据在多少秒内有效，默认不再处理

    /**
     * Maps conversationId concatenated with the rule label to the ms time the rule was last
     * applied; cleared whenever a new rule list is fetched so changed rules can be applied again.
     */
    private final ConcurrentHashMap<String, Long> handledTimeCache;
    /**
     * Maps a message id or a media file key to a FIFO list of reminders waiting for that message;
     * a ReminderFileKey with two file keys sits in both keys' lists as the same instance.
     */
    private final ConcurrentHashMap<String, List<ReminderFileKey>>  pendingReminderCache;

    /**
     * Lock-free lazy init: if another thread wins the compareAndSet, the loop re-reads and returns
     * that instance and the one built here is dropped.
     */
    public static KindReminderHelper getInstance(Context context) {
        KindReminderHelper ret;
        do {
            ret = instance.get();
            if (ret != null) {
                return ret;
            }
            ret = new KindReminderHelper(context.getApplicationContext());
        } while (!instance.compareAndSet(null, ret));
        return ret;
    }

    private KindReminderHelper(Context context) {
        this.context = context.getApplicationContext();;
        this.dbKindReminder = DbKindReminderServeImpl.getInstance(this.context);
        this.chatDbServe = DBServeImpl.getInstance(this.context);
        handledTimeCache = new ConcurrentHashMap<>();
        pendingReminderCache = new ConcurrentHashMap<>();
    }

    /**
     * Call back when kind reminder received.
     *
     * @param content        the content of ImKindReminder.
     * @param isLoadMoreMsg  if is load more msg.
     */
    public void onKindReminderReceived(String content, boolean isLoadMoreMsg) {
        LogUtil.d(TAG, "收到了温馨提示，content = " + content);
        // Load-more messages are history being paged in, so they don't trigger a rule refresh; the
        // refresh runs asynchronously, so this call still uses the rules already stored.
        if(!isLoadMoreMsg){
            fetchKindReminders();
        }
        ImKindReminderMsg kindReminderMsg = null;
        try {
            kindReminderMsg = JSONUtil.fromJson(content, ImKindReminderMsg.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "json转换失败");
        }

        // Reminders outside the chat module or without a label can't be matched to a rule and are
        // ignored.
        if (kindReminderMsg == null || !kindReminderMsg.belongWeichat() || TextUtils.isEmpty(kindReminderMsg.getLabel())) {
            return;
        }

        DbChatMessage message = null;
        String businessId = kindReminderMsg.getBusinessId();
        String key = "";
        if (!TextUtils.isEmpty(businessId)) {
            message = chatDbServe.queryConversationMessage(businessId);
        } else {
            //根据文件key获取没有businessId的图片和视频消息
            HashMap<String, List<PendingRecord>> pendingRecordMap = new HashMap<>();
            List<String> keys = kindReminderMsg.getKeys();
            // Both file keys map to the same single-record list, so matching a message by either
            // key empties it for both; notify is false, so the search only returns matching media
            // messages and the first one is updated by the code below.
            PendingRecord record = new PendingRecord();
            record.picKey = keys.get(0);
            if (keys.size() > 1) {
                record.spicKey = keys.get(1);
            }
            record.imMsg = kindReminderMsg;
            List<PendingRecord> pendingRecords = new ArrayList<>();
            pendingRecords.add(record);
            for (String fileKey : keys) {
                pendingRecordMap.put(fileKey, pendingRecords);
            }
            LogUtil.d(TAG, "kindReminderMsg.getCreateTime() = " + kindReminderMsg.getCreateTime());
            List<DbChatMessage> nonTextMsgs = queryAndHandleMessages(pendingRecordMap, kindReminderMsg.getCreateTime(), false);
            LogUtil.d(TAG, "nonTextMsg = " + nonTextMsgs);
            if (nonTextMsgs != null && nonTextMsgs.size() > 0) {
                message = nonTextMsgs.get(0);
            }
        }

        // The found message's id is used as businessId from here on and goes into any pending row;
        // key stays empty when no message is found, which makes getLatestHandleTime return 0.
        if (message != null) {
            businessId = message.getMsgId();
            key = message.getConversationId() + kindReminderMsg.getLabel();
        }

        // Example: a rule applied to this conversation 10 minutes ago with expireSeconds 1800
        // returns that time, so a new live reminder is dropped; load-more reminders pass through
        // regardless.
        long latestHandleTime = getLatestHandleTime(key);
        LogUtil.d(TAG, "latestHandleTime = " + latestHandleTime);
        if (latestHandleTime != 0 && !isLoadMoreMsg) {
            return;
        }

        String currentLabel = kindReminderMsg.getLabel();
        DbKindReminderResult dbKindReminderResult = dbKindReminder.findKindReminderByLabel(currentLabel);
        LogUtil.d(TAG, "当前目标温馨提示：" + dbKindReminderResult);
        // Saved as pending when either the rule or the message is missing, or when the database
        // update fails, so a later sync or an incoming message can retry.
        if (message != null && dbKindReminderResult != null) {
            //更新本地消息
            boolean updateResult = updateLocalMessage(message, dbKindReminderResult, true);
            if (!updateResult) {
                savePendingReminder(content, businessId, isLoadMoreMsg, dbKindReminderResult, currentLabel, kindReminderMsg.getKeys(), kindReminderMsg.getCreateTime());
            } else {
                // Recorded only after a successful write, which starts the duplicate window
                // checked above.
                handledTimeCache.put(key, System.currentTimeMillis());
            }
        } else {
            savePendingReminder(content, businessId, isLoadMoreMsg, dbKindReminderResult, currentLabel, kindReminderMsg.getKeys(), kindReminderMsg.getCreateTime());
            LogUtil.e(TAG, "消息不存在");
        }
    }

    /**
     * Picks the side of the message: sender text and sender URL for self-sent messages, receiver
     * ones otherwise, with the URL copied only when that side's notification flag is 1. With
     * notify false the fields are set on the object only and false is returned; with notify true
     * the message is written and the result of that write is returned.
     */
    private boolean updateLocalMessage(DbChatMessage message, DbKindReminderResult dbKindReminderResult, boolean notify) {
        if (dbKindReminderResult == null) return false;
        LogUtil.d(TAG, "更新一条本地消息：" + message);
        if (message.isSelfSend()) {
            message.setKindReminder(dbKindReminderResult.getSendContent());
            if (dbKindReminderResult.getSendNotification() == 1) {
                message.setJumpUrl(dbKindReminderResult.getSendH5Url());
            }
        } else {
            message.setKindReminder(dbKindReminderResult.getReceiveContent());
            if (dbKindReminderResult.getReceiveNotification() == 1) {
                message.setJumpUrl(dbKindReminderResult.getReceiveH5Url());
            }
        }

        if (notify) {
            boolean updateResult = chatDbServe.updateConversationMsg(message);
            LogUtil.d(TAG, "更新一条温馨提示信息 result = " + updateResult);
            DbChatConversation currConversation = ConversationManager.getInstance().getConversation();
            // Refreshes the open chat only when the write succeeded, a chat screen is in front and
            // it shows this message's conversation; ChatData type 2 carries the converted message
            // to subscribers.
            if (updateResult && (SystemUtil.isInWeiChatMudelActivity(context) || SystemUtil.isInChatActivity(context)) && currConversation != null && (currConversation.getConversationId() == message.getConversationId())) {
                ChatData chatData = new ChatData();
                chatData.setData(XtcRouter.getService(IDealMessageService.class).toChatMsg(context, message));
                chatData.setType(2);
                EventBus.getDefault().post(chatData);
            }
            return updateResult;
        }
        return false;
    }

    /**
     * 消息接收判断是否有待处理的规则，且当前消息是否在对应的待处理的规则下
     *
     */
    public DbChatMessage applyPendingReminder(DbChatMessage msg) {
        LogUtil.d(TAG, "处理之前pendingReminderCache = " + pendingReminderCache);
        // Messages that already carry a reminder, or an empty cache, are returned untouched; every
        // path returns the same msg object it was given.
        if (pendingReminderCache == null || pendingReminderCache.size() == 0 || !TextUtils.isEmpty(msg.getKindReminder())) return msg;

        ReminderFileKey fileKey = null;
        String key = "";
        // Looks up by message id first, for reminders saved with only a business id; otherwise by
        // the file key taken from a photo's source or a video's icon, depending on the message
        // type.
        String checkKey = msg.getMsgId();
        if (pendingReminderCache.containsKey(checkKey)) {
            key = checkKey;
        } else {
            if (msg.getMsgType() == 105 || msg.getMsgType() == 121 || msg.getMsgType() == 132 || msg.getMsgType() == 133) {
                PhotoMsg photo = new PhotoMsg();
                photo = photo.convertChatMag(context, photo, msg);
                if (photo != null && photo.getSource() != null) {
                    key = photo.getSource().getKey();
                }
            } else if (msg.getMsgType() == 104 || msg.getMsgType() == 127) {
                VideoMsg videoMsg = new VideoMsg();
                videoMsg = videoMsg.convertChatMag(context, videoMsg, msg);
                if (videoMsg != null && videoMsg.getIcon() != null) {
                    key = videoMsg.getIcon().getKey();
                }
            }
        }

        if (pendingReminderCache.containsKey(key)) {
            List<ReminderFileKey> reminderFileKeys = pendingReminderCache.get(key);
            LogUtil.d(TAG, "reminderFileKeys = " + reminderFileKeys);
            if (CollectionUtil.isEmpty(reminderFileKeys)) {
                pendingReminderCache.remove(key);
                return msg;
            }

            // Takes the oldest waiting reminder for this key, so repeated files are filled in the
            // order the reminders were saved.
            fileKey = reminderFileKeys.get(0);
        }

        LogUtil.d(TAG, "fileKey = " + fileKey);
        if (fileKey == null) return msg;
        //需要移除对应的spick和pick
        removePendingKey(fileKey.spicKey, fileKey);
        // For a business-id entry the id sits in spicKey and picKey is empty, so only the first
        // removal finds a list in the cache.
        removePendingKey(fileKey.picKey, fileKey);
        LogUtil.d(TAG, "移除之后的缓存 pendingReminderCache = " + pendingReminderCache);

        // The rule captured at save time is preferred; the label lookup covers reminders saved
        // before the rule list arrived. If no rule is found, the entry is already gone from memory
        // but its database row stays for syncPendingReminders.
        DbKindReminderResult dbKindReminderResult = fileKey.reminderResult;
        if(dbKindReminderResult == null){
            dbKindReminderResult =  dbKindReminder.findKindReminderByLabel(fileKey.reminderLabel);
        }
        if (dbKindReminderResult != null) {
            //更新本地消息
            updateLocalMessage(msg, dbKindReminderResult, false);
            // The pending row is deleted once the rule is applied to msg, which is returned to the
            // caller with the reminder fields set.
            LogUtil.d(TAG, "deletedPendingById = " + dbKindReminder.deletePendingKindReminderById(fileKey.pendingReminder.getId()));
        }
        LogUtil.d(TAG, "处理之后pendingReminderCache = " + pendingReminderCache);
        return msg;
    }

    /**
     * Removes this exact ReminderFileKey instance from one key's queue; a null key or a key
     * already cleared is a no-op.
     */
    private void removePendingKey(String spicKey, ReminderFileKey fileKey) {
        LogUtil.d(TAG, "移除整体缓存中的key = " + spicKey);
        if(spicKey == null || !pendingReminderCache.containsKey(spicKey)){
            LogUtil.d(TAG, "当前的key对应的消息已经被处理!!!");
            return;
        }
        List<ReminderFileKey> fileKeys = pendingReminderCache.get(spicKey);
        // This drops the given entry from the queue, and the key is removed once its queue is empty.
        fileKeys.remove(fileKey);
        if (fileKeys.size() == 0) {
            pendingReminderCache.remove(spicKey);
        }
    }

    /**
     * Returns the handled time only while it is less than expireSeconds old, else 0; an empty key
     * or a missing entry also gives 0, which callers treat as not handled.
     */
    private long getLatestHandleTime(String key) {
        if(TextUtils.isEmpty(key)) return 0;
        Long handledTime = handledTimeCache.get(key);
        if (handledTime != null) {
            long now = System.currentTimeMillis();
            if (now - handledTime < TimeUnit.SECONDS.toMillis(expireSeconds)) {
                return handledTime;
            }
        }

        return 0;
    }

    /**
     * First retries reminders stored by message id, each with the rule looked up earlier; a null
     * rule makes updateLocalMessage do nothing. Then hands the file-key map to
     * queryAndHandleMessages, searching around createTime.
     */
    private void handleMessagesByIds(HashMap<String, List<PendingRecord>> kindReminderMsg, HashMap<String, DbKindReminderResult> msgIds, long createTime, boolean notify) {
        LogUtil.d(TAG, "getDbChatMsg() called with: kindReminderMsg = [" + kindReminderMsg + "], msgIds = [" + msgIds + "], createTime = [" + createTime + "], updateDbMsg = [" + notify + "]");

        if (msgIds != null && msgIds.size() > 0) {
            Set<Map.Entry<String, DbKindReminderResult>> entries = msgIds.entrySet();
            for (Map.Entry<String, DbKindReminderResult> entry : entries) {
                String msgId = entry.getKey();
                DbChatMessage message = chatDbServe.queryConversationMessage(msgId);
                if (message == null) {
                    continue;
                }

                if (notify) {
                    updateLocalMessage(message, entry.getValue(), true);
                }
            }
        }

        if (kindReminderMsg != null && kindReminderMsg.size() > 0) {
            queryAndHandleMessages(kindReminderMsg, createTime, notify);
        }
    }

    /**
     * Walks backwards through message time windows, matching photo and video messages without a
     * reminder to pending records by file key and consuming the map as it goes; returns every
     * matched message in match order. With notify true each match is also updated and its pending
     * row deleted in one batch at the end.
     */
    private List<DbChatMessage> queryAndHandleMessages(HashMap<String, List<PendingRecord>> kindReminderMsg, long createTime, boolean notify) {
        int pageNum = 0;
        // Bounds the number of windows by the total message count in pages of 50; for example 120
        // messages give 120/50+1 = 3 windows.
        long allMsgCount = chatDbServe.getAllMsgCount() / 50 + 1;
        // 1209600000 ms = 14 days
        long startTime = createTime - 1209600000L;
        // Example: with createTime T the windows are [T-14d, T+1h], then [T-28d, T-14d], then
        // [T-42d, T-28d].
        long endTime = createTime + TimeUnit.HOURS.toMillis(1);
        List<DbPendingKindReminder> pendingKindReminders = new ArrayList<>();
        List<DbChatMessage> nonTextMsg = new ArrayList<>();
        LogUtil.d(TAG, "开始查询消息 kindReminderMsg: " + kindReminderMsg);
        while (pageNum < allMsgCount && kindReminderMsg != null && kindReminderMsg.size() != 0) {
            LogUtil.d(TAG, "查询的次数为：" + pageNum);
            // Each pass reads the newest 50 of its own 14-day window, so every query starts at row 0.
            List<DbChatMessage> messages = chatDbServe.queryMessageForPages(0, 50, false, startTime, endTime);
            long nextStartTime = startTime - 1209600000L;
            // An empty window ends the search without trying older windows.
            if (CollectionUtil.isEmpty(messages)) {
                LogUtil.i(TAG, "need to reminder but messageList is empty.");
                break;
            }

            for (DbChatMessage msg : messages) {
                // Messages that already have a reminder are never matched again.
                if (!TextUtils.isEmpty(msg.getKindReminder())) {
                    continue;
                }

                String key = "";
                if (msg.getMsgType() == 105 || msg.getMsgType() == 121 || msg.getMsgType() == 132 || msg.getMsgType() == 133) {
                    PhotoMsg photo = new PhotoMsg();
                    photo = photo.convertChatMag(context, photo, msg);
                    if (photo != null && photo.getSource() != null) {
                        key = photo.getSource().getKey();
                    }
                } else if (msg.getMsgType() == 104 || msg.getMsgType() == 127) {
                    VideoMsg videoMsg = new VideoMsg();
                    videoMsg = videoMsg.convertChatMag(context, videoMsg, msg);
                    if (videoMsg != null && videoMsg.getIcon() != null) {
                        key = videoMsg.getIcon().getKey();
                    }
                }

                // Non-media messages keep key empty, which matches only if the map has an empty
                // key.
                if (kindReminderMsg.containsKey(key)) {
                    LogUtil.d(TAG, "开始处理前kindReminderMsg = " + kindReminderMsg);
                    List<PendingRecord> pendingRecords = kindReminderMsg.get(key);
                    if (pendingRecords == null || pendingRecords.size() == 0) {
                        kindReminderMsg.remove(key);
                        continue;
                    }

                    // The oldest record for this key is consumed; if that empties the list, the
                    // key is dropped too.
                    PendingRecord remove = pendingRecords.remove(0);
                    if (pendingRecords.size() == 0) {
                        kindReminderMsg.remove(key);
                    }
                    LogUtil.d(TAG, "处理了第一个kindReminderMsg = " + kindReminderMsg);

                    // otherKey is the record's second file key; removing the same record from its
                    // list stops the other media variant of this message from matching it again.
                    // Example: keys [a, b] sharing one list leave b's list empty after removal at
                    // a, so b is dropped too.
                    String otherKey;
                    if(key.equals(remove.picKey)){
                        otherKey = remove.spicKey;
                    }else{
                        otherKey = remove.picKey;
                    }

                    LogUtil.d(TAG, "key = " + key + ", other key = " + otherKey);
                    //对应处理俩个key的消息
                    if (kindReminderMsg.containsKey(otherKey)) {
                        List<PendingRecord> pendingRecordsOthers = kindReminderMsg.get(otherKey);
                        LogUtil.d(TAG, "处理之前的pendingRecords = " + pendingRecordsOthers);
                        if(pendingRecordsOthers == null || pendingRecordsOthers.size() == 0){
                            kindReminderMsg.remove(otherKey);
                        }else{
                            pendingRecordsOthers.remove(remove);
                            if (pendingRecordsOthers.size() == 0) {
                                kindReminderMsg.remove(otherKey);
                            }
                        }
                        LogUtil.d(TAG, "处理之后的pendingRecords = " + pendingRecordsOthers);
                    }

                    nonTextMsg.add(msg);
                    LogUtil.d(TAG, "处理了第二个kindReminderMsg = " + kindReminderMsg);

                    // With notify false the match is only returned. A null rule makes
                    // updateLocalMessage return false, so that pending row is kept.
                    if (notify) {
                        String currentLabel = remove.imMsg.getLabel();
                        DbKindReminderResult dbKindReminderResult = dbKindReminder.findKindReminderByLabel(currentLabel);
                        boolean updateResult = updateLocalMessage(msg, dbKindReminderResult, true);
                        if (updateResult) {
                            pendingKindReminders.add(remove.pendingReminder);
                            LogUtil.d(TAG, "处理后的kindReminderMsg = " + kindReminderMsg);
                        }
                    }

                    // Stops scanning this window once every record is consumed; the while
                    // condition then ends the outer loop.
                    if(kindReminderMsg.size() == 0) break;
                }
            }
            pageNum ++;
            // Steps to the next older, adjoining 14-day window.
            endTime = startTime;
            startTime = nextStartTime;
        }

        LogUtil.d(TAG, "删除本地处理的温馨提示：" + pendingKindReminders);
        // Only rows whose message update succeeded are deleted; unmatched ones stay for a later
        // sync.
        if (pendingKindReminders.size() > 0) {
            dbKindReminder.deletePendingKindReminderBatch(pendingKindReminders);
        }
        return nonTextMsg;
    }

    public void syncPendingReminders(boolean force) {
        // Unforced calls run at most once per TimeConstants.Hour.EIGHT; fetchKindReminders forces
        // a run after storing new rules.
        if (System.currentTimeMillis() - lastFetchTime <= TimeConstants.Hour.EIGHT && !force) {
            //同步数据为8小时同步一次
            return;
        }

        // Set before the work, so a pass that finds nothing still counts toward the interval.
        lastFetchTime = System.currentTimeMillis();
        List<DbPendingKindReminder> pendingKindReminders = dbKindReminder.getAllPendingKindReminders();
        LogUtil.d(TAG, "当前未处理的温馨提示消息：" + pendingKindReminders);
        if (pendingKindReminders == null || pendingKindReminders.isEmpty()) {
            //没有需要更新的消息，不处理
            return;
        }

        long maxCreateTime = 0;
        HashMap<String, List<PendingRecord>> kindReminderMsg = new HashMap<>();
        HashMap<String, DbKindReminderResult> msgIds = new HashMap<>();
        List<DbPendingKindReminder> deleteResult = new ArrayList<>();
        long nowTime = System.currentTimeMillis();

        Iterator<DbPendingKindReminder> iterator = pendingKindReminders.iterator();
        while (iterator.hasNext()) {
            DbPendingKindReminder pendingKindReminder = iterator.next();
            LogUtil.d(TAG, "reminder = " + pendingKindReminder);
            // 604800000 ms = 7 days
            if (nowTime - pendingKindReminder.getCreateTime() >= 604800000L) {
                //需要删除掉
                deleteResult.add(pendingKindReminder);
                // Rows at least 7 days old, or without a label, join one delete batch at the end
                // instead of being retried.
                iterator.remove();
                continue;
            }

            ImKindReminderMsg imKindReminderMsg = JSONUtil.fromJson(pendingKindReminder.getContent(), ImKindReminderMsg.class);

            //验证基本的字段
            if (TextUtils.isEmpty(imKindReminderMsg.getLabel())) {
                deleteResult.add(pendingKindReminder);
                iterator.remove();
                continue;
            }

            // Message-id reminders are first tried directly; on success the row joins the delete
            // batch, otherwise the id is kept with its rule for handleMessagesByIds.
            if (!TextUtils.isEmpty(imKindReminderMsg.getBusinessId())) {
                String currentLabel = imKindReminderMsg.getLabel();
                DbKindReminderResult dbKindReminderResult = dbKindReminder.findKindReminderByLabel(currentLabel);
                DbChatMessage message = chatDbServe.queryConversationMessage(imKindReminderMsg.getBusinessId());
                if (message != null && updateLocalMessage(message, dbKindReminderResult, true)) {
                    deleteResult.add(pendingKindReminder);
                    continue;
                }
                msgIds.put(imKindReminderMsg.getBusinessId(), dbKindReminderResult);
            } else {
                // The newest createTime among file-key reminders anchors the windowed search, so
                // older reminders are reached through the earlier windows.
                maxCreateTime = Math.max(imKindReminderMsg.getCreateTime(), maxCreateTime);
                List<String> keys = imKindReminderMsg.getKeys();
                // Rows with neither a business id nor keys are skipped here but not deleted.
                if (keys == null || keys.size() == 0) continue;
                PendingRecord record = new PendingRecord();
                record.picKey = keys.get(0);
                if (keys.size() > 1) {
                    record.spicKey = keys.get(1);
                }
                record.imMsg = imKindReminderMsg;
                record.pendingReminder = pendingKindReminder;
                // Records are appended to any list already under the key, so several reminders for
                // the same file are matched in the order the database returned them.
                for (String spicKey : keys) {
                    List<PendingRecord> pendingRecords = kindReminderMsg.get(spicKey);
                    if (pendingRecords == null) {
                        pendingRecords = new ArrayList<>();
                    }
                    pendingRecords.add(record);
                    kindReminderMsg.put(spicKey, pendingRecords);
                }
            }
        }

        //处理本地消息,删除对应的待处理记录数据
        handleMessagesByIds(kindReminderMsg, msgIds, maxCreateTime, true);

        LogUtil.d(TAG, "deleteResult = " + deleteResult);
        if (!CollectionUtil.isEmpty(deleteResult)) {
            LogUtil.d(TAG, "删除过期的温馨提示结果：" + dbKindReminder.deletePendingKindReminderBatch(deleteResult));
        }
    }

    /**
     * Call to fetch the KindReminderResult for cloud server.
     */
    private void fetchKindReminders() {
        Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                // The saved config holds the last fetch time and warmTime; with none saved, the
                // rules are always fetched.
                String configStr = SharedTool.getKindReminderUpdate(context);
                LogUtil.d(TAG, "configStr = " + configStr);
                if (TextUtils.isEmpty(configStr)) {
                    return true;
                }
                //更新配置信息
                KindReminderConfig config = JSONUtil.fromJson(configStr, KindReminderConfig.class);
                long lastUpdateTime = config.lastUpdateTime;
                // Applies the saved warmTime as the duplicate window before deciding, so the value
                // from the previous fetch takes effect here.
                expireSeconds = config.warmTime;
                long now = System.currentTimeMillis();
                return now - lastUpdateTime > TimeConstants.Hour.EIGHT;
            }
        }).flatMap(new Func1<Boolean, Observable<KindReminderResult>>() {
            @Override
            public Observable<KindReminderResult> call(Boolean fetch) {
                if (fetch) {
                    return new KinReminderHttpProxy(context).fetchKindReminder();
                }

                // A null result is emitted instead of an empty stream so the subscriber still runs
                // and returns early.
                return Observable.just((KindReminderResult) null);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<KindReminderResult>() {
            @Override
            public void call(KindReminderResult kindReminderResponse) {
                LogUtil.d(TAG, "kindReminderResponse = " + kindReminderResponse);
                if (kindReminderResponse == null) return;
                List<DbKindReminderResult> warmReminderList = kindReminderResponse.getWarmReminderList();
                if (CollectionUtil.isEmpty(warmReminderList)) {
                    //没有数据，不做任何操作
                    return;
                }

                // Cleared before storing so reminders already handled under the old rules can be
                // applied again.
                handledTimeCache.clear();
                //数据可更新,则存储列表
                boolean result = dbKindReminder.insertKindReminderBatch(warmReminderList);
                LogUtil.d(TAG, "数据更新结果：" + result);
                //更新成功后
                if (result) {
                    // The forced sync and the config save happen only after the rules are stored;
                    // a failed insert leaves the old fetch time, so the next live reminder fetches
                    // again.
                    syncPendingReminders(true);
                    KindReminderConfig config = new KindReminderConfig();
                    config.lastUpdateTime = System.currentTimeMillis();
                    config.warmTime = kindReminderResponse.getWarmTime();
                    SharedTool.saveKindReminderUpdate(context, JSONUtil.toJSON(config));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "获取失败：", throwable);
            }
        });
    }

    /**
     * Stores a reminder that couldn't be applied yet, both as a database row and in
     * pendingReminderCache; load-more reminders are never stored.
     */
    public void savePendingReminder(String content, String businessId, boolean isLoadMoreMsg, DbKindReminderResult result, String label, List<String> keys, long createTime) {
        //必须有一个文件才可以放到待处理数据中去，否则直接丢弃
        if (!isLoadMoreMsg && (!TextUtils.isEmpty(businessId) || !CollectionUtil.isEmpty(keys))) {
            //更新失败后，插入数据库，内存保存对应关联关系，收到新的消息的时候，根据业务ID直接处理
            if(createTime == 0) createTime = System.currentTimeMillis();
            // A createTime of 0 was replaced by the current time above, so the 7-day expiry in
            // syncPendingReminders counts from now.
            DbPendingKindReminder pendingKindReminder = new DbPendingKindReminder(content, businessId, createTime);
            dbKindReminder.insertPendingKindReminder(pendingKindReminder);
            LogUtil.d(TAG, "插入的待处理数据为：" + pendingKindReminder);
            // A business id with no keys is cached under that id, replacing any list already
            // there; when keys exist they are used even if a business id is also set.
            if (!TextUtils.isEmpty(businessId) && CollectionUtil.isEmpty(keys)) {
                //没有文件key，直接包含关联关系即可
                List<ReminderFileKey> reminderFileKeys = new ArrayList<>();
                reminderFileKeys.add(new ReminderFileKey(businessId, "", label, result, pendingKindReminder));
                pendingReminderCache.put(businessId, reminderFileKeys);
            } else {
                // One ReminderFileKey is appended to the queue of each non-empty key, so
                // applyPendingReminder can remove it from both after a match by either.
                ReminderFileKey fileKey = new ReminderFileKey(label, result, pendingKindReminder);
                fileKey.picKey = keys.get(0);
                if (keys.size() > 1) {
                    fileKey.spicKey = keys.get(1);
                }

                //包含所有的key
                for (String objKey : keys) {
                    if (TextUtils.isEmpty(objKey)) continue;
                    List<ReminderFileKey> reminderFileKeys = new ArrayList<>();
                    if (pendingReminderCache.containsKey(objKey)) {
                        reminderFileKeys = pendingReminderCache.get(objKey);
                    }
                    reminderFileKeys.add(fileKey);
                    pendingReminderCache.put(objKey, reminderFileKeys);
                }
            }
        }
    }

    /**
     * One pending file-key reminder during a search; the same instance is placed in the list of
     * each of its keys.
     */
    static class PendingRecord {
        String picKey;
        String spicKey;
        ImKindReminderMsg imMsg;
        DbPendingKindReminder pendingReminder;

        @Override
        public String toString() {
            return "PendingRecord{" +
                    "spic='" + spicKey + '\'' +
                    ", pic='" + picKey + '\'' +
                    ", imKindReminderMsg=" + imMsg +
                    ", pendingReminder=" + pendingReminder +
                    '}';
        }
    }

    /**
     * A queued reminder in pendingReminderCache; reminderResult may be null, in which case the
     * rule is looked up by reminderLabel when applied.
     */
    static class ReminderFileKey {
        String  picKey;
        String  spicKey;
        String reminderLabel;
        DbKindReminderResult reminderResult;
        DbPendingKindReminder pendingReminder;

        /**
         * Used for message-id entries, which pass the id as spic and an empty pic.
         */
        public ReminderFileKey(String spic, String pic, String label, DbKindReminderResult reminderResult, DbPendingKindReminder pendingReminder) {
            this.spicKey = spic;
            this.picKey = pic;
            this.reminderLabel = label;
            this.reminderResult = reminderResult;
            this.pendingReminder = pendingReminder;
        }

        public ReminderFileKey(String label, DbKindReminderResult reminderResult, DbPendingKindReminder pendingReminder) {
            this.reminderLabel = label;
            this.reminderResult = reminderResult;
            this.pendingReminder = pendingReminder;
        }

        @Override
        public String toString() {
            return "ReminderFileKey{" +
                    "spic='" + spicKey + '\'' +
                    ", pic='" + picKey + '\'' +
                    ", reminderLabel='" + reminderLabel + '\'' +
                    ", reminderResult=" + reminderResult +
                    ", pendingReminder=" + pendingReminder +
                    '}';
        }
    }

    /**
     * Saved as JSON through SharedTool: lastUpdateTime is the ms time of the last stored fetch,
     * warmTime the seconds used for expireSeconds.
     */
    static class KindReminderConfig {
        long lastUpdateTime;
        int warmTime;
    }
}
