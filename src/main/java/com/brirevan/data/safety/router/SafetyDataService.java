/*
 * Filters chat content for safety. It refreshes the local sensitive-word table from the server,
 * applies illegal-content sanctions through IllegalMessageHandler, and removes or flags photo and
 * video messages that a server notice reports by media key. Most sanction methods share one
 * pattern: if the handler is not initialized, they load the sanction config, initialize it, and
 * run the action from the init listener; otherwise they run it directly. When dealInvalidMsg finds
 * no stored message for a reported key, it stores the keys so that isMsgValid can reject the
 * message when it arrives later and then drop the record. init must be called first, because every
 * other method reads the fields it sets.
 */
package com.brirevan.data.safety.router;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.sensitiveword.SensitiveWordManage;
import com.brirevan.data.safety.bean.DbSensitiveWord;
import com.brirevan.data.safety.bean.DbSexyPhotoDistinguish;
import com.brirevan.data.safety.illegal.config.IllegalConfigHandler;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.net.bean.NetInvalidChatMsg;
import com.brirevan.data.safety.illegal.record.IllegalRecordManger;
import com.brirevan.data.safety.illegal.util.FamilySensetiveUtil;
import com.brirevan.data.safety.illegal.widget.HintIllegalContentDialog;
import com.brirevan.data.safety.illegal.widget.SendDelayMessageDialog;
import com.brirevan.data.safety.net.SensitiveWordHttpProxy;
import com.brirevan.data.safety.net.bean.NetSensitiveWordBean;
import com.brirevan.data.safety.reminder.KindReminderHelper;
import com.brirevan.data.safety.serve.DbSafetyServeImpl;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.discovery.callback.OnNextCallBack;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.discovery.service.safety.OnJudgeCallBack;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.export.emoji.IEmojiDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps only the references set in init; sanction state lives in the IllegalMessageHandler
 * singleton, and key and word tables live behind DbSafetyServeImpl.
 */
public class SafetyDataService implements ISafetyDataService {
    private static final String TAG = SafetyDataService.class.getSimpleName();
    /**
     * Application context, so passing it on to long-lived singletons does not keep an Activity
     * alive.
     */
    private Context mContext;
    private SensitiveWordHttpProxy sensitiveHttp;
    /**
     * Holds the sensitive-word table and the photo-distinguish keys; mDBServe below holds chat
     * messages and conversations.
     */
    private DbSafetyServeImpl mDbSafetyServe;
    private DBServeImpl mDBServe;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        sensitiveHttp = new SensitiveWordHttpProxy(mContext);
        mDbSafetyServe = DbSafetyServeImpl.getInstance(mContext);
        mDBServe = DBServeImpl.getInstance(mContext);
    }

    @Override
    public boolean isMsgValid(DbChatMessage msg) {
        if (msg == null) {
            return false;
        }
        String photoKey = null;
        PhotoMsg photoMsg = new PhotoMsg();
        if (msg.getMsgType() == 104) {
            VideoMsg videoMsg = new VideoMsg();
            videoMsg = videoMsg.convertChatMag(mContext, videoMsg, msg);
            if (videoMsg != null
                && videoMsg.getIcon() != null
                && videoMsg.getIcon().getKey() != null) {
                photoKey = videoMsg.getIcon().getKey();
            }
        } else if(msg.getMsgType() == 105){
            photoMsg = photoMsg.convertChatMag(mContext, photoMsg, msg);
            if (photoMsg != null
                && photoMsg.getSource() != null
                && photoMsg.getSource().getKey() != null) {
                photoKey = photoMsg.getSource().getKey();
            }
        }

        // Rows in this table come from dealInvalidMsg, written when a reported key matched no
        // stored message.
        List<DbSexyPhotoDistinguish> sexyPhotoDistinguishes = mDbSafetyServe.queryPhotoDistinguishesByKey(photoKey);
        if (CollectionUtil.isEmpty(sexyPhotoDistinguishes)) {
            return true;
        } else {
            if (photoMsg != null) {
                // Tags the image's local path as sensitive in the emoji service, only when that
                // service is registered.
                IEmojiDataService emojiDataService = XtcRouter.getService(IEmojiDataService.class);
                if(emojiDataService != null){
                    emojiDataService.asyncEmoticonSensitiveTag(mContext, photoMsg.getLocalPath());
                }
            }
            mDbSafetyServe.deletePhotoDistinguish(photoKey, sexyPhotoDistinguishes.get(0));
        }
        return false;
    }

    @Override
    public void dealBuildSensitiveWord() {
        SensitiveWordManage sensitiveWordManage = SensitiveWordManage.getInstance();
        long start = System.currentTimeMillis();
        sensitiveHttp.fetchSensitiveWordList()
                .map(new Func1<NetSensitiveWordBean, Boolean>() {
                    @Override
                    public Boolean call(NetSensitiveWordBean netSensitiveWord) {
                        // Because this check comes first, the delete below never runs without a
                        // non-empty replacement list.
                        if (netSensitiveWord == null || com.brirevan.utils.common.CollectionUtil.isEmpty(netSensitiveWord.getSelectWord())) {
                            LogUtil.i(TAG, "服务器敏感词库为空不做处理");
                            return false;
                        }
                        // Deletes before inserting, so the table holds only the latest server
                        // list; old and new words are never merged.
                        mDbSafetyServe.deleteAllSensitiveWords();
                        List<String> sensitiveWordList = netSensitiveWord.getSelectWord();
                        List<DbSensitiveWord> wordList = new ArrayList<>();
                        String uuId = netSensitiveWord.getUuid();
                        // Each server word becomes one row; the uuid is not stored per row, only
                        // once as the version.
                        for (int index = 0; index < sensitiveWordList.size(); index++) {
                            String word = sensitiveWordList.get(index);
                            DbSensitiveWord dbSensitiveWord = new DbSensitiveWord();
                            dbSensitiveWord.setSensitiveWord(word);
                            wordList.add(dbSensitiveWord);
                        }
                        mDbSafetyServe.insertSensitiveWords(wordList);
                        sensitiveWordManage.saveSensitiveWordVersion(mContext, uuId);
                        LogUtil.i(TAG, "敏感词库加载至本地数据库完成 词库大小:" + sensitiveWordList.size());
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e == null) {
                            return;
                        }
                        LogUtil.i(TAG, "敏感词库加载失败 error:" + e);
                    }

                    @Override
                    public void onNext(Boolean s) {
                        LogUtil.i(TAG, "敏感词库加载完成 耗时:" + (System.currentTimeMillis() - start) + "ms ");
                    }
                });
    }

    @Override
    public void disableSendPunish() {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
        if (!illegalMessageHandler.isInitialized()) {
            IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
            illegalMessageHandler.initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                @Override
                public void onIIllegalFinish() {
                    illegalMessageHandler.disableSendPunish(mContext.getApplicationContext());
                }
            });
        } else {
            illegalMessageHandler.disableSendPunish(mContext.getApplicationContext());
        }

    }

    @Override
    public void delaySendPunish() {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
        if (!illegalMessageHandler.isInitialized()) {
            IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
            illegalMessageHandler.initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                @Override
                public void onIIllegalFinish() {
                    illegalMessageHandler.delaySendPunish(mContext.getApplicationContext());
                }
            });
        } else {
            illegalMessageHandler.delaySendPunish(mContext.getApplicationContext());
        }

    }

    @Override
    public void deBlockIllegalPunish() {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
        if (!illegalMessageHandler.isInitialized()) {
            IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
            illegalMessageHandler.initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                @Override
                public void onIIllegalFinish() {
                    illegalMessageHandler.deBlockIllegalPunish();
                }
            });
        } else {
            illegalMessageHandler.deBlockIllegalPunish();
        }

    }

    @Override
    public void handlerIllegalContent(ChatMsg chatMsg) {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
        if (!illegalMessageHandler.isInitialized()) {
            IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
            illegalMessageHandler.initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                @Override
                public void onIIllegalFinish() {
                    illegalMessageHandler.handleIllegalContent(mContext.getApplicationContext(), chatMsg);
                }
            });
        } else {
            illegalMessageHandler.handleIllegalContent(mContext.getApplicationContext(), chatMsg);
        }
    }

    @Override
    public void dealHighRiskHint() {
        IllegalMessageHandler.getInstance(mContext).showHighRiskHint();
    }

    @Override
    public void dealHighRiskForbidden() {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
        if (!illegalMessageHandler.isInitialized()) {
            IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
            illegalMessageHandler.initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                @Override
                public void onIIllegalFinish() {
                    illegalMessageHandler.highRiskDisableSend(mContext.getApplicationContext());
                }
            });
        } else {
            illegalMessageHandler.highRiskDisableSend(mContext.getApplicationContext());
        }
    }

    @Override
    public void removeSexyPhotoRecord(String key) {
        DbSafetyServeImpl.getInstance(mContext).deleteByKey(key);
    }

    @Override
    public void sendSensitiveHint(Context context, ChatMsg chatMsg) {
        FamilySensetiveUtil.sendSensitiveHint(context, chatMsg);
    }

    @Override
    public boolean isDelaySend() {
        return IllegalMessageHandler.getInstance(mContext).getRecordManager().isIllegalBlocked();
    }

    @Override
    public boolean isDisableSend() {
        return IllegalMessageHandler.getInstance(mContext).getRecordManager().isDelayBlocked();
    }

    @Override
    public void judgeCanSendShareMsg(final Context context, DbChatConversation conversation, final OnJudgeCallBack onJudgeCallBack) {
        if (onJudgeCallBack == null) {
            return;
        }
        final IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext.getApplicationContext());
        if (!illegalMessageHandler.isNeedDealConversation(conversation)) {
            onJudgeCallBack.onJudgeFinish(true);
            return;
        }
        if (!illegalMessageHandler.isInitialized()) {
            HandlerUtil.runOnBackground(() -> {
                IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
                // The judgement is passed as the init listener, so it runs only after
                // initialization finishes.
                illegalMessageHandler.initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, () -> judgeCanSendShareMsgDeal(context, illegalMessageHandler, onJudgeCallBack));
            });
        } else {
            judgeCanSendShareMsgDeal(context, illegalMessageHandler, onJudgeCallBack);
        }
    }

    @Override
    public boolean checkNeedDisableSend(DbChatConversation conversation) {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext);
        if (!illegalMessageHandler.isNeedDealConversation(conversation)) {
            LogUtil.i(TAG, "checkNeedDisableSend conversion don't need disable ");
            return false;
        }
        IllegalRecordManger recordManager = illegalMessageHandler.getRecordManager();
        illegalMessageHandler.refreshIllegalState();
        if(recordManager == null){
            return false;
        }
        boolean disableSend = recordManager.isDelayBlocked();
        LogUtil.i(TAG, "checkNeedDisableSend is disableSend:" + disableSend);
        return disableSend;
    }

    @Override
    public boolean checkCurrentConversionNeedDeal(DbChatConversation conversation) {
        return IllegalMessageHandler.getInstance(mContext).isNeedDealConversation(conversation);
    }

    @Override
    public Dialog showSendDelayMessageDialog(Context context, OnNextCallBack onNextCallBack) {
        SendDelayMessageDialog dialog = new SendDelayMessageDialog(context, IllegalMessageHandler.getInstance(mContext).getSanctionConfig().getDelaySendTime(), new SendDelayMessageDialog.RelieveDelayListener() {
            @Override
            public void onRelieve() {
                LogUtil.i(TAG, "结束发送延迟");
                if (onNextCallBack != null) {
                    onNextCallBack.onNext();
                }
            }
        });
        return dialog;
    }

    @Override
    public void initIllegalConfig() {
        IllegalSanctionConfig sanctionConfig = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
        IllegalMessageHandler.getInstance(mContext.getApplicationContext())
                .initIllegalConfig(mContext.getApplicationContext(), sanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                    @Override
                    public void onIIllegalFinish() {
                        LogUtil.i(TAG, "完成违规内容数据初始化");
                    }
                });
    }

    /**
     * Sends true when not delay-blocked. When blocked, it shows the disable-send hint and sends
     * false only on confirm; the appeal button does nothing, so that path never reaches the
     * callback.
     */
    private void judgeCanSendShareMsgDeal(Context context, IllegalMessageHandler illegalMessageHandler, OnJudgeCallBack onJudgeCallBack) {
        if (onJudgeCallBack == null) {
            return;
        }
        // 如果不是禁止发送
        if (!illegalMessageHandler.getRecordManager().isDelayBlocked()) {
            onJudgeCallBack.onJudgeFinish(true);
        } else {
            // 禁止发送弹框
            illegalMessageHandler.showDisableSendHint(context, new HintIllegalContentDialog.HintClickListener() {
                @Override
                public void onConfirmClick() {
                    onJudgeCallBack.onJudgeFinish(false);
                }

                @Override
                public void onAppealClick() {

                }
            });
        }
    }

    @Override
    public void dealInvalidMsg(String body) {
        LogUtil.i(TAG, "we begin to dealInvalidMsg!");
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(TAG, "dealInvalidMsg but im content is empty!");
            return;
        }
        final NetInvalidChatMsg invalidChatMsg = JSONUtil.fromJson(body, NetInvalidChatMsg.class);
        if (invalidChatMsg == null || com.brirevan.utils.common.CollectionUtil.isEmpty(invalidChatMsg.getKeys())) {
            LogUtil.i(TAG, "dealInvalidMsg but invalidChatMsg idle. invalidChatMsg:" + invalidChatMsg);
            return;
        }
        Observable.just(invalidChatMsg)
                .map(new Func1<NetInvalidChatMsg, ChatMsg>() {
                    @Override
                    public ChatMsg call(NetInvalidChatMsg netInvalidChatMsg) {
                        // Checks the outer invalidChatMsg rather than the parameter; both are the
                        // same object handed to just.
                        if (netInvalidChatMsg == null || com.brirevan.utils.common.CollectionUtil.isEmpty(invalidChatMsg.getKeys())) {
                            LogUtil.i(TAG, "netInvalidChatMsg is useless,netInvalidChatMsg:" + netInvalidChatMsg);
                            return null;
                        }
                        // Blocks this IO thread for two seconds before the database scan starts.
                        SystemClock.sleep(2000);
                        // Only the first matching message is handled, even when several keys or
                        // messages match.
                        ChatMsg chatMsg = deleteSexyMsgInDB(invalidChatMsg);
                        if (chatMsg != null) {
                            DbChatConversation dbChatConversation = mDBServe.queryConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
                            if (dbChatConversation != null) {
                                // Lowers the unread count by one and never below zero; 3 becomes
                                // 2, while 0 stays 0 and nothing is updated or posted. The
                                // provider is still told of the conversation change in both cases.
                                if (dbChatConversation.getUnreadCount() >= 1) {
                                    dbChatConversation.setUnreadCount(dbChatConversation.getUnreadCount() - 1);
                                    mDBServe.updateConversation(dbChatConversation);
                                    EventBus.getDefault().post(dbChatConversation);
                                    INotificationService notificationService = XtcRouter.getService(INotificationService.class);
                                    if (notificationService != null) {
                                        notificationService.sendUnreadNumber("ChatMessageService#dealInvalidMsg");
                                    }
                                }
                                ProviderNotifyUtils.notifyAllConversationChange(mContext);
                            }

                            return chatMsg;
                        }

                        //如果消息表里未找到对应记录，则将照片key插入到DB中
                        List<DbSexyPhotoDistinguish> sexyPhotoDistinguishes = new ArrayList<>();
                        // One row per reported key, so isMsgValid can reject a matching message
                        // that arrives later.
                        for (String key : invalidChatMsg.getKeys()) {
                            DbSexyPhotoDistinguish sexyPhotoDistinguish = new DbSexyPhotoDistinguish();
                            sexyPhotoDistinguish.setKey(key);
                            sexyPhotoDistinguishes.add(sexyPhotoDistinguish);
                        }
                        boolean result = DbSafetyServeImpl.getInstance(mContext).insertPhotoDistinguishes(sexyPhotoDistinguishes);
                        LogUtil.i(TAG, "dealInvalidMsg but nothing to delete. insert keys:" + invalidChatMsg.getKeys() + " result:" + result);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ChatMsg>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "dealInvalidMsg onError:", e);
                    }

                    @Override
                    public void onNext(ChatMsg chatMsg) {
                        if (chatMsg == null) {
                            LogUtil.i(TAG, "chatMsg == null");
                            return;
                        }

                        if (chatMsg.isSendMsg()) {
                            FamilySensetiveUtil.sendSensitiveHint(mContext, chatMsg);
                        }
                    }
                });

    }

    // 处理不良提醒
    @Override
    public void dealKindReminder(String body) {
        // Hands the body to KindReminderHelper on a background thread after a 2000 ms delay,
        // passing false as its second argument.
        HandlerUtil.runOnBackgroundDelay(() -> KindReminderHelper.getInstance(mContext)
                .onKindReminderReceived(body, false),
            2000L);
    }

    // 给接收到的消息设置不良提醒状态
    @Override
    public DbChatMessage dealKindReminder(DbChatMessage chatMsg) {
        // Returns whatever applyPendingReminder gives back for the message; the pending-reminder
        // logic lives in KindReminderHelper.
        return KindReminderHelper.getInstance(mContext).applyPendingReminder(chatMsg);
    }

    /**
     * Pages through all stored messages 50 at a time and returns the first photo or video message
     * whose key is in the notice, after handling it; null means no match. The page count is total
     * / 50 + 1: 120 messages give 3 pages at offsets 0, 50 and 100, and exactly 100 also give 3
     * pages, the last one empty. An empty page ends the scan with null, which also covers a total
     * of zero.
     */
    private ChatMsg deleteSexyMsgInDB(NetInvalidChatMsg invalidChatMsg) {
        final int pageSize = 50; //每页查询数量
        final long total = mDBServe.getAllMsgCount();
        final long totalPageNum = total / pageSize + 1; //页数

        for (long pageIndex = 0; pageIndex < totalPageNum; pageIndex++) {
            // Offset is pageIndex * pageSize, so page 2 starts at message 100.
            List<DbChatMessage> messageList = mDBServe.queryMessageForPages(pageIndex * pageSize, pageSize, false);
            if (com.brirevan.utils.common.CollectionUtil.isEmpty(messageList)) {
                LogUtil.i(TAG, "need to deleteSexyMsgInDB but messageList is empty.");
                return null;
            }

            for (DbChatMessage msg : messageList) {
                // Types 104 and 127 are read as video and matched on the icon key; 105, 121, 132
                // and 133 are read as photo and matched on the source key; every other type is
                // skipped.
                if (msg.getMsgType() == 104 || msg.getMsgType() == 127) {
                    VideoMsg videoMsg = new VideoMsg();
                    videoMsg = videoMsg.convertChatMag(mContext, videoMsg, msg);
                    if (videoMsg != null && videoMsg.getIcon() != null) {
                        VideoMsg invalidVideoMsg = getInvalidVideoMsg(invalidChatMsg, msg, videoMsg);
                        if (invalidVideoMsg != null) {
                            return invalidVideoMsg;
                        }
                    }
                } else if (msg.getMsgType() == 105 || msg.getMsgType() == 121 ||
                    msg.getMsgType() == 132 || msg.getMsgType() == 133) {
                    PhotoMsg photoMsg = new PhotoMsg();
                    photoMsg = photoMsg.convertChatMag(mContext, photoMsg, msg);
                    if (photoMsg != null && photoMsg.getSource() != null) {
                        PhotoMsg invalidPhotoMsg = getInvalidPhotoMsg(invalidChatMsg, msg, photoMsg);
                        if (invalidPhotoMsg != null) {
                            return invalidPhotoMsg;
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * Tries each reported key against this one message and stops at the first key that matches.
     */
    private VideoMsg getInvalidVideoMsg(NetInvalidChatMsg invalidChatMsg, DbChatMessage msg, VideoMsg videoMsg) {
        for (String key : invalidChatMsg.getKeys()) {
            VideoMsg invalidVideoMsg = deleteVideoMsg(msg, videoMsg, key);
            if (invalidVideoMsg != null) {
                return invalidVideoMsg;
            }
        }
        return null;
    }

    /**
     * On a key match, a message sent by this side, or one whose conversation makes
     * isShowHitMessage false, goes to the illegal-content handler. The rest are deleted through
     * the space manager and announced with a ChatData event of type -5. Either way the message is
     * returned, which ends the whole scan.
     */
    private VideoMsg deleteVideoMsg(DbChatMessage msg, VideoMsg videoMsg, String key) {
        if (key.equals(videoMsg.getIcon().getKey())) {
            boolean isMine = msg.isSelfSend();
            if (!isShowHitMessage(videoMsg) || isMine) {
                IllegalMessageHandler.getInstance(mContext).handleIllegalContent(mContext, videoMsg);
                LogUtil.i(TAG, "delete invalid ChatMsg success! videoMsg:" + videoMsg);
            } else {
                deleteMsg(msg);
                ChatData chatData = new ChatData();
                chatData.setData(videoMsg);
                chatData.setType(-5);
                EventBus.getDefault().post(chatData);
                LogUtil.i(TAG, isMine + "delete invalid ChatMsg success!!! videoMsg:" + videoMsg);
            }
            return videoMsg;
        }
        return null;
    }

    private PhotoMsg getInvalidPhotoMsg(NetInvalidChatMsg invalidChatMsg, DbChatMessage msg, PhotoMsg photoMsg) {
        for (String key : invalidChatMsg.getKeys()) {
            PhotoMsg invalidPhotoMsg = deletePhotoMsg(msg, photoMsg, key);
            if (invalidPhotoMsg != null) {
                return invalidPhotoMsg;
            }
        }
        return null;
    }

    /**
     * Same rules as deleteVideoMsg, matched on the photo source key; the delete branch also tags
     * the local image as sensitive in the emoji service.
     */
    private PhotoMsg deletePhotoMsg(DbChatMessage msg, PhotoMsg photoMsg, String key) {
        if (key.equals(photoMsg.getSource().getKey())) {
            boolean isMine = msg.isSelfSend();
            if (!isShowHitMessage(photoMsg) || isMine) {
                IllegalMessageHandler.getInstance(mContext).handleIllegalContent(mContext, photoMsg);
                LogUtil.i(TAG, "delete invalid ChatMsg success! photoMsg:" + photoMsg);
            } else {
                deleteMsg(msg);

                //通知界面找到的敏感消息
                ChatData chatData = new ChatData();
                chatData.setData(photoMsg);
                chatData.setType(-5);
                EventBus.getDefault().post(chatData);
                //把查出来的图片当作敏感特征
                XtcRouter.getService(IEmojiDataService.class).asyncEmoticonSensitiveTag(mContext, photoMsg.getLocalPath());
                LogUtil.i(TAG, isMine + "delete invalid ChatMsg success!!! photoMsg:" + photoMsg);
            }
            return photoMsg;
        }
        return null;
    }

    /**
     * Deletion is skipped silently when no space manager service is registered.
     */
    private void deleteMsg(DbChatMessage msg) {
        ISpaceManagerService spaceManagerService = XtcRouter.getService(ISpaceManagerService.class);
        if (spaceManagerService != null) {
            spaceManagerService.deleteMessage(msg);
        }
    }

    /**
     * 判断消息所属会话是否为需要直接删除命中消息的会话类型
     */
    public boolean isShowHitMessage(ChatMsg msg) {
        // Reuses the conversation held by ConversationManager when its id matches, and otherwise
        // reads it from the database; a missing conversation gives false. True covers conversation
        // type 3 with account type 0, and type 4 with a family group type or with group type 5 or
        // 7. Because && binds tighter than ||, each type check pairs only with the test beside it.
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null || chatConversation.getId() != msg.getConversationId()) {
            chatConversation = mDBServe.queryConversation(msg.getConversationId(),
                msg.getConversationType());
        }
        if (chatConversation == null) {
            LogUtil.d(TAG, "chatConversation == null");
            return false;
        } else if (msg.getConversationType() == 3 &&
            chatConversation.getAccountType() == 0 ||
            msg.getConversationType() == 4 &&
                GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType()) ||
            msg.getConversationType() == 4 &&
                chatConversation.getGroupType() == 5 ||
            msg.getConversationType() == 4 &&
                chatConversation.getGroupType() == 7) {
            LogUtil.d(TAG, "isShowHitMessage: 撤回或敏感内容 不做处理");
            return true;
        } else {
            return false;
        }
    }


}
