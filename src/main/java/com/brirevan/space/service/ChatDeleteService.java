/*
 * Runs one chat storage cleanup pass for each intent, on the IntentService worker thread. Each
 * pass rebuilds a chain of video, photo and voice handlers, ordered by their freeSpace(true)
 * values. If the module switch allows it, the pass first deletes the oldest messages of any
 * conversation holding more than 500. Then, if the chain reports at least 300 MB in use, it runs
 * the not-in-use deletion and up to four rounds of over-space deletion, posting a chat UI update
 * when something was removed. Every space check may also upload per-type usage, at most once every
 * six hours. Finally the pass calls the media service route and records its finish time in a
 * static field that SpaceManagerService reads.
 */
package com.brirevan.space.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.space.bigdata.SpaceBigDataSender;
import com.brirevan.space.delete.handler.ChatDeleteSpaceChainsBuilder;
import com.brirevan.space.delete.handler.PhotoChatDeleteSpaceHandler;
import com.brirevan.space.delete.handler.VideoChatDeleteSpaceHandler;
import com.brirevan.space.delete.handler.VoiceChatDeleteSpaceHandler;
import com.brirevan.space.delete.handler.abstracts.AbstractChatDeleteSpaceHandler;
import com.brirevan.space.serve.ChatMsgDeleteImpl;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The handlers receive this service as their finish callback, so they can query isSpaceEnough
 * during the chain's work.
 */
public class ChatDeleteService extends IntentService implements AbstractChatDeleteSpaceHandler.DeleteMessageOrFileFinishCallBack {

    public ChatDeleteService() {
        super(TAG);
    }

    private static final String TAG = "ChatDeleteSpace_ChatDeleteService";

    /** 清理空间服务的 action */
    public static final String ACTION_DELETE_SERVICE = "com.brirevan.weichat.ACTION_DELETE_SERVICE";

    /** 是否要展示清理无用文件 */
    public static final String USELESS_FILE_DISPLAY_PROP = "persist.weichat.delete.useless.file.display";

    // 第1步运行
    private static final int STAGE_ONE = 0x01;

    // 第2步运行
    private static final int STAGE_TWO = 0x02;

    // 第3步运行
    private static final int STAGE_THREE = 0x03;

    // 第4步运行
    private static final int STAGE_FOUR = 0x04;

    /**
     * Six hours is 21,600,000 ms.
     */
    private static final long UPLOAD_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(6);

    private AbstractChatDeleteSpaceHandler deleteChain;

    private File uselessFile;

    /**
     * Reloaded from SharedTool at the start of each intent and updated after each upload, so the
     * rate limit holds across passes and restarts.
     */
    public long lastUploadSpaceTime;

    /**
     * Static so the value outlives a single service instance within the process; it stays 0 until
     * the first pass completes.
     */
    public static long lastCleanRunTime;

    private File[] uselessFiles;

    private DBServeImpl dbServe;

    /**
     * The order matters: the chain and dbServe must be set before deleteOverMaxCount and
     * checkSpaceEnough use them, and lastCleanRunTime is written only after all steps have
     * returned.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d(TAG, "start check delete service");
        // 构建模式链
        buildDeleteChain();
        lastUploadSpaceTime = SharedTool.getLastUploadSpaceTime(getApplicationContext());
        dbServe = DBServeImpl.getInstance(this);

        // 检查消息是否超出最大值
        if (ModuleSwitchUtil.isSwitchOpen(this, 3588, true)) {
            // Cap of 500 messages per conversation; see deleteOverMaxCountMessages for how many
            // are actually removed.
            deleteOverMaxCount(500);
        }

        // 1:开始执行无用、已删除消息、文件
        // 2:检查空间是否足够，不足够将继续执行，否则直接退出
        dispatchChatDeleteOverSpace();

        startMediaService();
        // 记录本次运行时间
        lastCleanRunTime = System.currentTimeMillis();

    }

    /** 构建删除链条，利用框架处理 */
    private void buildDeleteChain() {
        List<AbstractChatDeleteSpaceHandler> abstractChatDeleteSpaceHandlerList = Arrays
                .asList(new VideoChatDeleteSpaceHandler(this, this)
                        , new PhotoChatDeleteSpaceHandler(this, this)
                        , new VoiceChatDeleteSpaceHandler(this, this));

        // 排序
        Collections.sort(abstractChatDeleteSpaceHandlerList, new Comparator<AbstractChatDeleteSpaceHandler>() {
            @Override
            public int compare(AbstractChatDeleteSpaceHandler lhs, AbstractChatDeleteSpaceHandler rhs) {
                // Descending order by freeSpace(true): if lhs reports 10 and rhs reports 30, the
                // result is 20, so rhs is placed first.
                return (int) (rhs.freeSpace(true) - lhs.freeSpace(true));
            }
        });

        // Handlers are added in sorted order, and only the head is kept; every later chain call
        // starts from it.
        ChatDeleteSpaceChainsBuilder chainsBuilder = new ChatDeleteSpaceChainsBuilder();
        for (AbstractChatDeleteSpaceHandler item : abstractChatDeleteSpaceHandlerList) {
            LogUtil.i(TAG, "generateChatDeleteHandler add:" + item.getClass().getSimpleName());
            chainsBuilder.addHandler(item);
        }

        deleteChain = chainsBuilder.getHead();
    }

    private void deleteOverMaxCount(long maxCount) {
        // The conversation list and the currently open conversation are both read once per pass.
        List<DbChatConversation> conList = dbServe.getAllConversation();

        DbChatConversation curConversation = ConversationManager.getInstance().getConversation();

        for (DbChatConversation conversation : conList) {
            long count = dbServe.queryConversationMsgCount(conversation.getConversationId(),
                    conversation.getConversationType());

            // 如果当前会话消息条数大于maxCount，则删除超出部分
            if (count > maxCount) {
                SpaceBigDataSender.autoSpaceDelete(1, conversation.getConversationId(), conversation.getConversationType());
                LogUtil.i(TAG, "onHandleIntent: count: " + count + ", conversation: " + conversation);
                deleteOverMaxCountMessages(maxCount, conversation, count);
                // The chat UI is notified only when the trimmed conversation matches the open one
                // in both id and type.
                if (curConversation != null
                        && curConversation.getConversationId() == conversation.getConversationId()
                        && curConversation.getConversationType() == conversation.getConversationType()) {
                    notifyChatUiUpdate();
                }
            }
        }
    }

    /**
     * 删除超出部分消息，并删除消息文件
     *
     * @param maxCount 消息会话保留最大条数
     * @param conversation 当前删除的消息会话
     * @param count 当前消息会话的总条数
     */
    private void deleteOverMaxCountMessages(long maxCount, DbChatConversation conversation, long count) {
        // Worked example: count 620 gives (620-500)/50+1 = 3 pages, so up to 150 of the oldest
        // messages are deleted, leaving 470. The offset stays 0, so each page is the next-oldest
        // batch only if the previous batch's rows were removed.
        long page = (count - maxCount) / 50 + 1;
        for (int i = 0; i < page; i++) {
            List<DbChatMessage> messages = dbServe.queryConversationMsgForPagesAscending(
                    conversation.getConversationId(), conversation.getConversationType(), 0L, 50L);
            if (messages == null) {
                LogUtil.w(TAG, "deleteMsgOverMaxCount: messages is null.");
                return;
            }
            for (DbChatMessage message : messages) {
                // Skips entries with an empty id as well, which ChatMsgDeleteImpl's null check
                // alone would let through.
                if (message == null || TextUtils.isEmpty(message.getMsgId())) {
                    LogUtil.w(TAG, "deleteMsgOverMaxCount: message error. " + message);
                    continue;
                }
                ChatMsgDeleteImpl.getInstance(WeiChatApp.getAppContext()).deleteMessage(message); // 删除消息并删除其消息文件
            }
        }
    }

    /**
     * 开始删除冗余、已删除消息及文件
     */
    private void dispatchChatDeleteOverSpace() {
        // 执行前判断，空间是否足够
        if(checkSpaceEnough()){
            // Already under the limit: neither deletion step runs and no UI update is sent.
            return;
        }

        /* 第1步执行: 开始执行清理无用文件、消息 */
        boolean isInterceptNextFlow = deleteChain.executeNotUseDelete();

        SpaceBigDataSender.autoSpaceDelete(2, 0L, 0);

        LogUtil.i(TAG, "startDispatchChatDeleteOverSpace finish not use message file , isInterceptNextFlow:" + isInterceptNextFlow);

        // When the not-in-use step reports an intercept, the over-space rounds and the UI
        // notification are skipped.
        if (isInterceptNextFlow) {
            return;
        }

        LogUtil.i(TAG, "start deleteMessageOverSpace");

        /* 第2步执行: 开始因超出空间做消息删除 */
        // 循环执行删除消息直到小于大空间为止，为避免出现空间久久不能清理导致服务一直不停，最多循环4次便停
        int count = 0;
        // The first round always runs. count becomes 1, 2 and 3 after rounds one to three, and
        // space is rechecked each time; after round four, count becomes 4 and the loop stops. That
        // gives at most four rounds and three checks.
        do {
            deleteChain.executeOverSpaceDelete();
        } while (++count <= 3 && !checkSpaceEnough());

        // Asked once after all rounds, so a deletion in any round triggers the UI update.
        boolean needUpdateWeiChatUI = deleteChain.hasDeletedInChain();

        LogUtil.i(TAG, "startDispatchChatDeleteOverSpace needUpdateWeiChatUI:" + needUpdateWeiChatUI);

        if (needUpdateWeiChatUI) {
            notifyChatUiUpdate();
        }
    }

    private void startMediaService() {
        // Routed call to the media module, made once at the end of every pass, whatever the
        // deletion steps did.
        XtcRouter.callMethod("/Media/MediaService", 3);
    }

    /**
     * 检查空间：已用空间小于300M则返回true，否则返回false
     * @return 空间是否充足
     */
    private boolean checkSpaceEnough() {
        // 重新计算空间
        long currentSpaceCount = deleteChain.getSpaceUsed();

        // Each space check can also upload usage, subject to the six-hour limit inside
        // uploadSpaceUsage.
        uploadSpaceUsage(deleteChain);

        // The threshold 300*1024*1024 is 314,572,800 bytes, which fits in an int, so the
        // comparison with the long usage value is exact.
        LogUtil.i(TAG, "calculateSpaceIsEnough currentSpaceCount:"
                + currentSpaceCount / 1024 + " KB");

        // 超过300M，则返回false
        return currentSpaceCount < 300 * 1024 * 1024;

    }

    /**
     * 统计使用的所有空间
     * @param head 删除链表头
     */
    private void uploadSpaceUsage(AbstractChatDeleteSpaceHandler head) {
        // 每6个小时最多上传一次数据
        if (System.currentTimeMillis() - lastUploadSpaceTime <= UPLOAD_INTERVAL_MILLIS) {
            // For example, with the last upload five hours ago, this returns without sending or
            // saving anything.
            LogUtil.i(TAG, "uploadSpaceOccupy less then 6 hour return");
            return;
        }

        // Walks the chain from the head, converting each known handler's getDeletedSpace to KB by
        // integer division (2047 bytes gives 1). Other handler types are ignored, and if two
        // handlers share a type, the later one in the chain wins.
        long voiceSpace = 0;
        long photoSpace = 0;
        long videoSpace = 0;

        while (head != null) {
            long space = head.getDeletedSpace();
            if (head instanceof VideoChatDeleteSpaceHandler) {
                videoSpace = space / 1024; // KB
            } else if (head instanceof VoiceChatDeleteSpaceHandler) {
                voiceSpace = space / 1024; // KB
            } else if (head instanceof PhotoChatDeleteSpaceHandler) {
                photoSpace = space / 1024; // KB
            }
            head = head.getNextHandler();
        }

        // The timestamp is saved before recordUseSpace is called, so the next upload waits six
        // hours from this point.
        lastUploadSpaceTime = System.currentTimeMillis();
        SharedTool.saveLastUploadSpaceTime(getApplicationContext(), lastUploadSpaceTime);

        SpaceBigDataSender.recordUseSpace(voiceSpace, photoSpace, videoSpace);
    }

    private void notifyChatUiUpdate() {
        ChatData<Object> chatData = new ChatData<>();
        // The same event type 101 is posted after trimming the open conversation and after an
        // over-space deletion.
        chatData.setType(101);
        EventBus.getDefault().post(chatData);
    }

    /**
     * Callback used by the handlers. It recomputes usage through the chain and may trigger a
     * rate-limited usage upload.
     */
    @Override
    public boolean isSpaceEnough() {
        return checkSpaceEnough();
    }

}
