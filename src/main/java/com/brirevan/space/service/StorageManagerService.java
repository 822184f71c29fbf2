/*
 * Runs as an IntentService that either measures or deletes the chat history kept on the device,
 * chosen by the "memory_action" extra, and reports the outcome in a broadcast. Both paths group
 * conversations the same way: single chats by account types 1 and 2, the family category by group
 * type 3 plus single chats of account type 0, the class category by group types 2 and 4, and
 * normal groups by group type 1. Each path lists conversation ids from the database, counts their
 * messages, then walks them in pages of PAGE_SIZE. Measuring adds up the sizes of voice, image and
 * video files on disk, while clearing deletes messages and resets unread counts.
 */
package com.brirevan.space.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.space.serve.ChatMsgDeleteImpl;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 计算并清理聊天记录占用的空间
 */

public class StorageManagerService extends IntentService {

    /**
     * Serves as the log tag and, through the super constructor, as the name of the IntentService
     * worker thread.
     */
    private static final String TAG = "Space_StorageManagerService";

    /**
     * Batch size for message queries; each conversation is read in msgCount / PAGE_SIZE + 1 passes
     * of up to this many messages.
     */
    private static final long PAGE_SIZE = 50L;

    /**
     * Assigned at the start of each onHandleIntent call, before either action runs; the compute
     * and clear helpers read it, so they rely on that assignment having happened.
     */
    private DBServeImpl dbServe;

    /**
     * Resolved once when the class loads; a self-sent image is sized only when its local path
     * contains this directory string.
     */
    private static final String SHARE_DIR = FolderManager.getInstance().getRootPath() + "weichat" + File.separator
            + "share" + File.separator;

    public StorageManagerService() {
        super(TAG);
    }

    /**
     * IntentService calls this on its worker thread with one intent at a time, so the database and
     * file work runs off the main thread and two requests never overlap. A memory_action other
     * than "computer" or "clear", or none at all, only logs.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before the null check, so the field is refreshed even for an intent that is then
        // ignored.
        dbServe = DBServeImpl.getInstance(WeiChatApp.getAppContext());
        if (null == intent) {
            LogUtil.d(TAG, "onHandleIntent: intent == null");
            return;
        }
        if ("computer".equals(intent.getStringExtra("memory_action"))) {
            computeMemory();
        } else if ("clear".equals(intent.getStringExtra("memory_action"))) {
            clearMemory(intent);
        } else {
            LogUtil.d(TAG, "storageManager action misMatch");
        }
    }

    /**
     * 清空记录
     * @param intent 携带要清空的记录类型
     */
    public void clearMemory(Intent intent) {
        // Each flag defaults to false, so a category is cleared only when its extra is explicitly
        // true. Several may be set at once, and they are handled in the order family, class,
        // normal, single.
        boolean isClass = intent.getBooleanExtra("class_group", false);
        boolean isFamily = intent.getBooleanExtra("family_group", false);
        boolean isNormal = intent.getBooleanExtra("normal_group", false);
        boolean isSingle = intent.getBooleanExtra("single_chat", false);
        // The receipt echoes back only the flags that were actually cleared; it is sent even when
        // no flag was set, in which case it carries no extras.
        Intent broadcastIntent = new Intent();
        if (isFamily) {
            LogUtil.d(TAG, "storageManager clearMemory familyGroup");
            clearMemoryByGroupType("family_group");
            broadcastIntent.putExtra("family_group", true);
        }
        if (isClass) {
            LogUtil.d(TAG, "storageManager clearMemory classGroup");
            clearMemoryByGroupType("class_group");
            broadcastIntent.putExtra("class_group", true);
        }
        if (isNormal) {
            LogUtil.d(TAG, "storageManager clearMemory normalGroup");
            clearMemoryByGroupType("normal_group");
            broadcastIntent.putExtra("normal_group", true);
        }
        if (isSingle) {
            LogUtil.d(TAG, "storageManager clearMemory singleChat");
            clearMemoryByGroupType("single_chat");
            broadcastIntent.putExtra("single_chat", true);
        }
        broadcastIntent.setAction("com.brirevan.action.DELETE_RECORD_RECEIPT");
        sendBroadcast(broadcastIntent);
        LogUtil.d(TAG, "storageManager clearMemory done");
    }

    /**
     * Turns the category string into an int and then into the cleanup calls for that category. For
     * example "family_group" maps to 0, which clears group conversations of group type 3 and then
     * single conversations of account type 0. An unknown string maps to -1 and clears nothing.
     */
    public void clearMemoryByGroupType(String groupType) {
        int type;
        switch (groupType) {
            case "single_chat":
                type = 3;
                break;
            case "family_group":
                type = 0;
                break;
            case "class_group":
                type = 1;
                break;
            case "normal_group":
                type = 2;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 3:
                // The single-chat category covers account types 1 and 2, the same pair
                // computeMemory adds into its single_chat total.
                cleanGroupMemoryByAccountType(1);
                cleanGroupMemoryByAccountType(2);
                break;
            case 0:
                cleanGroupMemoryByGroupType(3);
                cleanGroupMemoryByAccountType(0);
                break;
            case 1:
                cleanGroupMemoryByGroupType(2);
                // 教师团
                cleanGroupMemoryByGroupType(4);
                break;
            case 2:
                cleanGroupMemoryByGroupType(1);
                break;
            default:
                break;
        }
    }

    /**
     * Clears each single conversation of the given account type in turn, counting its messages
     * first to bound the batch loop; an empty id list only logs.
     */
    private void cleanGroupMemoryByAccountType(int accountType) {
        List<Long> conversationIds = getSingleConversationIds(accountType);
        if (!CollectionUtil.isEmpty(conversationIds)) {
            for (long conversationId : conversationIds) {
                long msgCount = getSingleMsgCount(conversationId);
                LogUtil.d(TAG, "cleanGroupMemoryByGroupType : accountType = " + accountType + ";msgCount = " + msgCount + ";conversationId = " + conversationId);
                cleanSingleConversationMemory(conversationId, msgCount);
            }
        } else {
            LogUtil.d(TAG, "cleanGroupMemoryByGroupType : conversation null; accountType = " + accountType);
        }
    }

    /**
     * Group counterpart of cleanGroupMemoryByAccountType: each conversation of the group type is
     * counted and then cleared in batches.
     */
    private void cleanGroupMemoryByGroupType(int groupType) {
        List<Long> conversationIds = getGroupConversationIds(groupType);
        if (!CollectionUtil.isEmpty(conversationIds)) {
            for (long conversationId : conversationIds) {
                long msgCount = getGroupMsgCount(conversationId);
                LogUtil.d(TAG, "cleanGroupMemoryByGroupType : groupType = " + groupType + ";msgCount = " + msgCount + ";conversationId = " + conversationId);
                cleanGroupConversationMemory(conversationId, msgCount);
            }
        } else {
            LogUtil.d(TAG, "cleanGroupMemoryByGroupType : conversation null; groupType = " + groupType);
        }
    }

    /**
     * Deletes a group conversation's messages in batches of up to PAGE_SIZE. The loop bound is
     * msgCount / PAGE_SIZE + 1, so 120 messages give 3 passes, and 100 messages also give 3, the
     * last finding nothing and stopping early. A zero count returns without any query.
     */
    private void cleanGroupConversationMemory(long conversationId, long msgCount) {
        if (msgCount == 0) {
            return;
        }
        long pageNumber = msgCount / PAGE_SIZE + 1;
        for (int i = 0; i < pageNumber; i++) {
            // 已删除的消息不再返回，所以每次都从第一页查询
            List<DbChatMessage> dbChatMsgs = dbServe.queryConversationMsgForPagesAscending(conversationId, 4, 0L, PAGE_SIZE);
            // An empty batch means nothing is left to delete, so the loop stops before reaching
            // its bound.
            if (CollectionUtil.isEmpty(dbChatMsgs)) {
                LogUtil.w(TAG, "realCleanGroupMemoryByConversationId queryConversationMsg size is empty");
                break;
            }
            clearConversationMessages(dbChatMsgs, 4, conversationId);
        }
    }

    /**
     * Same batch deletion as cleanGroupConversationMemory but with conversation type 3; since each
     * batch is deleted before the next query, every query starts at offset 0.
     */
    private void cleanSingleConversationMemory(long conversationId, long msgCount) {
        if (msgCount == 0) {
            return;
        }
        long pageNumber = msgCount / PAGE_SIZE + 1;
        for (int i = 0; i < pageNumber; i++) {
            List<DbChatMessage> dbChatMsgs = dbServe.queryConversationMsgForPagesAscending(conversationId, 3, 0L, PAGE_SIZE);
            if (CollectionUtil.isEmpty(dbChatMsgs)) {
                LogUtil.w(TAG, "realCleanGroupMemoryByConversationId queryConversationMsg size is empty");
                break;
            }
            // Here conversationId reaches the log line and deleteHintMessages. The unread-count reset
            // takes its conversation id from the batch's first message instead.
            clearConversationMessages(dbChatMsgs, 3, conversationId);
        }
    }

    /**
     * Deletes one batch of messages. On the first element only, it starts an asynchronous
     * unread-count reset on the io scheduler; the consistent flag limits that to once per batch,
     * so a conversation cleared in three batches triggers three resets. Type 103 messages also
     * trigger deleteHintMessages for the whole conversation, and every message is then passed to
     * ChatMsgDeleteImpl.
     */
    private void clearConversationMessages(List<DbChatMessage> dbChatMsgs, int conversationType, long conversationId) {
        if (!CollectionUtil.isEmpty(dbChatMsgs)) {
            boolean consistent = true;
            for (DbChatMessage chatMsg : dbChatMsgs) {
                if (consistent) {
                    consistent = false;
                    dbServe.clearConversationUnreadCountAsync(dbChatMsgs.get(0).getConversationId(), conversationType)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                    // do nothing
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.e(TAG, "clearUnreadCountAsync#onError: ", e);
                                }

                                @Override
                                public void onNext(Object integer) {
                                    // The Subscriber is raw, so the emitted value arrives as an
                                    // Object and is cast to Integer here.
                                    handleUnreadCount((Integer) integer);
                                }

                                public void handleUnreadCount(Integer integer) {
                                    LogUtil.i(TAG, "clearUnreadCountAsync#onNext: " + integer);
                                    // A null or zero count means nothing was unread, so no refresh
                                    // is requested; any other count asks the notification service,
                                    // when the router provides one, to send a new unread number.
                                    if (integer != null && integer != 0) {
                                        INotificationService service = XtcRouter.getService(INotificationService.class);
                                        if (service != null) {
                                            service.sendUnreadNumber("StorageManagerService#clearMsg");
                                        }
                                    }
                                }
                            });
                }
                LogUtil.d(TAG, "clearMemory : message =" + chatMsg + ";conversationType = " + conversationType + ";conversationId = " + conversationId);
                // 删除提示类消息
                if (chatMsg.getMsgType() == 103) {
                    // Both branches pass the same arguments; a conversationType other than 3 or 4
                    // skips the hint deletion entirely.
                    if (conversationType == 3) {
                        deleteHintMessages(WeiChatApp.getAppContext(), conversationId, conversationType, 103);
                    } else if (conversationType == 4) {
                        deleteHintMessages(WeiChatApp.getAppContext(), conversationId, conversationType, 103);
                    }
                }
                // The message itself is deleted after any hint cleanup, whatever its type.
                ChatMsgDeleteImpl.getInstance(getApplicationContext()).deleteMessage(chatMsg);
            }
        }
    }

    /**
     * Looks up DBServeImpl with the given context instead of using the dbServe field, so it works
     * without onHandleIntent having set that field.
     */
    public void deleteHintMessages(Context context, long conversationId, int type, int hint) {
        DBServeImpl dbServe = DBServeImpl.getInstance(context);
        dbServe.deleteHintMessage(conversationId, type, hint);
    }

    /**
     * Adds up on-disk file bytes per category and broadcasts them as GET_RECORD_SIZE, using the
     * same four extra keys as the clear receipt. The broadcast carries raw byte counts; the
     * megabyte values from StorageUtil.b2Mb are only logged.
     */
    public void computeMemory() {
        long normalGroupFileLength = computeGroupFileLength(1);
        long normalGroupFileSize = StorageUtil.b2Mb(normalGroupFileLength);
        LogUtil.d(TAG, "computerMemory normalGroupFileLength = " +
                normalGroupFileLength + "; normalGroupFileSize = "
                + normalGroupFileSize + "M");
        long classGroupFileLength = computeGroupFileLength(2);
        //教师团
        long teacherGroupFileLength = computeGroupFileLength(4);
        long classGroupFileSize = StorageUtil.b2Mb(classGroupFileLength);
        long teacherGroupFileSize = StorageUtil.b2Mb(teacherGroupFileLength);
        // classGroupFileSize was taken before the teacher bytes are added here, so the log shows
        // class and teacher megabytes separately while the broadcast value is their byte sum.
        classGroupFileLength += teacherGroupFileLength;
        LogUtil.d(TAG, "computerMemory classGroupFileLength = " +
                classGroupFileLength + "; classGroupFileSize = "
                + classGroupFileSize + "M teacherGroupFileSize = " + teacherGroupFileSize + "M");

        // The family total joins group type 3 with single chats of account type 0, matching what
        // clearing family_group deletes.
        long familyGroupFileLength = computeGroupFileLength(3);
        long familySingleFileLength = computeSingleChatFileLength(0);
        long familyFileLength = familyGroupFileLength + familySingleFileLength;
        long familyFileSize = StorageUtil.b2Mb(familyFileLength);
        LogUtil.d(TAG, "computerMemory familyGroupFileLength = " +
                familyGroupFileLength + "; familySingleFileLength = " + familySingleFileLength
                + "; familyFileLength = " + familyFileLength + "; familyFileSize = "
                + familyFileSize + "M");

        long singleWatchChatFileLength = computeSingleChatFileLength(1);
        long singleTeacherChatFileLength = computeSingleChatFileLength(2);
        long singleChatFileSize = StorageUtil.b2Mb(singleWatchChatFileLength);
        long singleTeacherChatFileSize = StorageUtil.b2Mb(singleTeacherChatFileLength);
        // As with the class total, the watch-chat megabytes are logged on their own while the
        // broadcast single_chat value includes the teacher-chat bytes.
        singleWatchChatFileLength += singleTeacherChatFileLength;
        LogUtil.d(TAG, "computerMemory singleWatchChatFileLength =" + singleWatchChatFileLength + "; singleChatFileSize = "
                + singleChatFileSize + "M" + "teacherGroupFileSize = " + singleTeacherChatFileSize + "M");
        Intent receiverIntent = new Intent();
        receiverIntent.setAction("com.brirevan.action.GET_RECORD_SIZE");
        receiverIntent.putExtra("single_chat", singleWatchChatFileLength);
        receiverIntent.putExtra("class_group", classGroupFileLength);
        receiverIntent.putExtra("normal_group", normalGroupFileLength);
        receiverIntent.putExtra("family_group", familyFileLength);
        sendBroadcast(receiverIntent);
    }

    /**
     * Adds up file bytes over every single conversation of the account type, returning 0 when
     * there are none.
     */
    private long computeSingleChatFileLength(int accountType) {
        long length = 0;
        List<Long> conversationIds = getSingleConversationIds(accountType);
        if (!CollectionUtil.isEmpty(conversationIds)) {
            for (Long conversationId : conversationIds) {
                long msgCount = getSingleMsgCount(conversationId);
                LogUtil.d(TAG, "computeSingleMemoryByAccountType : msgCount = " + msgCount + "; conversationId = " + conversationId);
                length += computeSingleFileSize(conversationId, msgCount);
            }
        } else {
            LogUtil.d(TAG, "computeSingleMemoryByAccountType : conversation null; accountType = " + accountType);
        }
        return length;
    }

    /**
     * Adds up file bytes over every group conversation of the group type, returning 0 when there
     * are none.
     */
    private long computeGroupFileLength(int groupType) {
        long length = 0;
        List<Long> conversationIds = getGroupConversationIds(groupType);
        if (!CollectionUtil.isEmpty(conversationIds)) {
            for (long conversationId : conversationIds) {
                long msgCount = getGroupMsgCount(conversationId);
                LogUtil.d(TAG, "computeGroupMemoryByGroupType : msgCount = " + msgCount + "; conversationId = " + conversationId);
                length += computeGroupFileSize(conversationId, msgCount);
            }
        } else {
            LogUtil.d(TAG, "computeGroupMemoryByGroupType : conversation null; groupType = " + groupType);
        }
        return length;
    }

    /**
     * Nothing is deleted here, so unlike the clear path the offset advances by PAGE_SIZE each
     * pass: 120 messages are read at offsets 0, 50 and 100. It uses the non-ascending page query
     * with group conversation type 4.
     */
    public long computeGroupFileSize(long conversationId, long msgCount) {
        long length = 0;
        if (msgCount == 0) {
            return length;
        }
        long pageNumber = msgCount / PAGE_SIZE + 1;
        for (int i = 0; i < pageNumber; i++) {
            List<DbChatMessage> dbChatMsgs = dbServe.queryConversationMsgForPages(conversationId, 4, i * PAGE_SIZE, PAGE_SIZE);
            length += computeMessageFileSize(dbChatMsgs);
        }
        return length;
    }

    /**
     * Single-chat counterpart of computeGroupFileSize, using conversation type 3 and the same
     * offset stepping.
     */
    public long computeSingleFileSize(long conversationId, long msgCount) {
        long length = 0;
        if (msgCount == 0) {
            return length;
        }
        long pageNumber = msgCount / PAGE_SIZE + 1;
        for (int i = 0; i < pageNumber; i++) {
            List<DbChatMessage> dbChatMsgs = dbServe.queryConversationMsgForPages(conversationId, 3, i * PAGE_SIZE, PAGE_SIZE);
            length += computeMessageFileSize(dbChatMsgs);
        }
        return length;
    }

    /**
     * Returns the bytes of local media files referenced by one page of messages; a null or empty
     * page yields 0, and message types other than those handled add nothing.
     */
    private long computeMessageFileSize(List<DbChatMessage> dbChatMsgs) {
        if (CollectionUtil.isEmpty(dbChatMsgs)) {
            return 0;
        }
        long length = 0;
        for (DbChatMessage chatMsg : dbChatMsgs) {
            LogUtil.d(TAG, "memoryComputer : message =  " + chatMsg);
            // 100：语音；121、122、126：图片类；104、135、127：视频类
            switch (chatMsg.getMsgType()) {
                case 100:
                    // Voice files are found by message id inside the voice directory rather than
                    // by a path stored in the message.
                    length += FileUtils.getFileSize(ChatFileManager.getVoiceDir() + chatMsg.getMsgId());
                    break;
                case 121:
                case 122:
                case 126:
                    // The raw message bytes are decoded as JSON into ImTextMsg, whose new-content
                    // field holds a second JSON document with the media details; a failure at
                    // either level skips the message without adding bytes.
                    ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMsg.getMsg()), ImTextMsg.class);
                    if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
                        LogUtil.i(TAG, "memoryComputer ShareMsg imTextMsg null ; message  = " + chatMsg);
                        break;
                    }
                    ImPhotoMsg imPhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImPhotoMsg.class);
                    if (imPhotoMsg == null) {
                        LogUtil.i(TAG, "memoryComputer ShareMsg imPhotoMsg null ; message  = " + chatMsg);
                        break;
                    }
                    String path = imPhotoMsg.getLocalPath();
                    // Self-sent images count only when stored under SHARE_DIR. A self-sent image
                    // with no local path is not counted.
                    if (chatMsg.isSelfSend() && (path == null || !path.contains(SHARE_DIR))) {
                        LogUtil.d(TAG, "memoryComputer : self Send and not share folder! ");
                        break;
                    }
                    // A received image is counted at its local path whatever directory that path
                    // is in.
                    length += FileUtils.getFileSize(path);
                    break;
                case 104:
                case 135:
                case 127:
                    // Videos go through the same two-level JSON decoding as images, reusing the
                    // imTextMsg variable declared in the image case.
                    imTextMsg = JSONUtil.fromJson(new String(chatMsg.getMsg()), ImTextMsg.class);
                    if (imTextMsg == null || imTextMsg.getMsgNewContent() == null) {
                        LogUtil.i(TAG, "memoryComputer : imTextMsg null ; message = " + chatMsg);
                        break;
                    }
                    ImVideoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImVideoMsg.class);
                    if (imVideoMsg == null) {
                        LogUtil.i(TAG, "memoryComputer ： imVideoMsg == null ; message = " + chatMsg);
                        break;
                    }
                    if (chatMsg.isSelfSend()) {
                        // 自己发送的视频：相册中的不计算，否则计算视频文件和缩略图
                        if (imVideoMsg.isFromAlbum()) {
                            LogUtil.i(TAG, "memoryComputer video isFromAlbum : message = " + chatMsg);
                            break;
                        } else {
                            // A self-sent video not taken from the album counts both the video
                            // file and its thumbnail.
                            length += FileUtils.getFileSize(imVideoMsg.getLocalVideoPath());
                            length += FileUtils.getFileSize(imVideoMsg.getLocalThumbnailPath());
                        }

                    } else {
                        // 接收的视频：视频文件、对应的 pdl 文件和缩略图
                        if (TextUtils.isEmpty(imVideoMsg.getLocalVideoPath())) {
                            break;
                        } else {
                            length += FileUtils.getFileSize(imVideoMsg.getLocalVideoPath());
                            // replaceAll swaps every case-insensitive occurrence of mp4 in the
                            // path, so /v/a.MP4 becomes /v/a.pdl.
                            length += FileUtils.getFileSize(imVideoMsg.getLocalVideoPath().replaceAll("(?i)mp4", "pdl"));
                            length += FileUtils.getFileSize(imVideoMsg.getLocalThumbnailPath());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return length;
    }

    /**
     * 获取 groupType 对应的群聊会话 id
     * @param groupType 群类型
     */
    public List<Long> getGroupConversationIds(int groupType) {
        // Always returns a non-null list, empty when no conversations match; 4 is the group
        // conversation type passed alongside the group type filter.
        List<Long> conversationIds = new ArrayList<Long>();
        List<DbChatConversation> dbChatConversations = dbServe.queryConversations(4, groupType);
        if (CollectionUtil.isEmpty(dbChatConversations)) {
            return conversationIds;
        }
        for (DbChatConversation dbChatConversation : dbChatConversations) {
            conversationIds.add(dbChatConversation.getConversationId());
        }
        return conversationIds;
    }

    /**
     * 获取 accountType 对应的单聊会话 id
     * @param accountType 账号类型
     */
    public List<Long> getSingleConversationIds(int accountType) {
        List<Long> conversationIds = new ArrayList<Long>();

        // Single conversations are queried with conversation type 3 and filtered by account type;
        // the result is never null.
        List<DbChatConversation> dbChatConversations = dbServe.querySingleConversations(3, accountType);
        if (CollectionUtil.isEmpty(dbChatConversations)) {
            return conversationIds;
        }
        for (DbChatConversation dbChatConversation : dbChatConversations) {
            conversationIds.add(dbChatConversation.getConversationId());
        }
        return conversationIds;
    }

    /**
     * Counts all messages in one single conversation (type 3); the count sets the page loop bound
     * in both the size and clear paths.
     */
    private long getSingleMsgCount(long conversationId) {
        long msgCount = dbServe.getAllMsgCountByConversationType(conversationId, 3);
        LogUtil.d(TAG, "getAllSingleMsgCountByAccountType: " +
                "conversationId = " + conversationId + ";msgCount = " + msgCount);
        return msgCount;
    }

    /**
     * Counts all messages in one group conversation (type 4) for the same page loop bound.
     */
    private long getGroupMsgCount(long conversationId) {
        long msgCount = dbServe.getAllMsgCountByConversationType(conversationId, 4);
        LogUtil.d(TAG, "getAllMsgCountByConversationId: conversationId = " +
                conversationId + ";msgCount = " + msgCount);
        return msgCount;
    }
}
