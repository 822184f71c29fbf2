/*
 * Collects incoming push messages into a shared pending list and hands them off in batches. Each
 * startDealReceiveMessage call drops a repeated sync key, appends the message and triggers a keyed
 * debounce through RxDebounceUtil, whose subscriber drains the list. A maximum wait, measured from
 * the first pending message, forces an immediate drain on an io thread. A drained batch is
 * converted, filtered, sorted, stored and post-processed through the IReceiveMessageHandler, then
 * sensitive voice or text messages get a hint record inserted and posted on EventBus;
 * classifyMsgList separately groups messages by conversation.
 */
package com.brirevan.deal.message.receive;

import android.content.Context;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.RxDebounceUtil;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.bean.ChatMsgDealEntity;
import com.brirevan.deal.message.bigdata.deal.DealMsgBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.discovery.service.enteranimation.IEnterAnimationService;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 接收消息的防抖批量处理
 */
public class DebounceReceiveMessage {
    private static final String TAG = "DebounceReceiveMessage";
    /**
     * Prefix of the debounce key; the chosen delay is appended, so a 100 ms delay and a 0 ms delay
     * use different keys.
     */
    private static final String KEY_START_DEAL_CHAT_MSG = "key_start_deal_chat_msg_";
    /**
     * Only key used in mDelayMap; holds the time the current pending batch started.
     */
    private static final String RECEIVE_MSG_START_TIME = "receive_msg_start_time";

    private IReceiveMessageHandler receiveMessageHandler;
    /**
     * Pending messages awaiting a batch; also the lock guarding this list and the batch start time
     * between callers, the debounce subscriber and the forced drain.
     */
    private List<PushMessage> pushMessageList;
    private ConcurrentHashMap<String, Long> mDelayMap;
    /**
     * True until the first debounced drain runs or a non-first startup is seen; while true, the
     * longer 500 ms delay and 1500 ms cap apply.
     */
    private boolean mIsFirstDeal;
    /**
     * Text messages carry their sensitivity flag as a string; this is the value that marks them
     * sensitive.
     */
    private static final String ContentIsSensitive = "1";

    /**
     * Hands the stored batch from the save step to the success callback for hint generation;
     * replaced on every batch.
     */
    private List<DbChatMessage> chatMessageTempList = new ArrayList<>();

    /**
     * The handler supplies conversion, storage and after-processing for every batch, and those
     * calls run on the LowSingleExecutor thread.
     */
    public DebounceReceiveMessage(IReceiveMessageHandler handler) {
        this.receiveMessageHandler = handler;
        pushMessageList = new ArrayList<>();
        mDelayMap = new ConcurrentHashMap<>();
        mIsFirstDeal = true;
    }

    /**
     * 启动消息接收处理
     *
     * @param dealMessage 待处理消息实体
     */
    public void startDealReceiveMessage(PushMessage dealMessage) {
        if (dealMessage == null) {
            LogUtil.w(TAG, "invalid values.");
            return;
        }
        // Reported before duplicate checking, so repeated sync keys are counted here too.
        DealMsgBigDataSender.onDebounceMessage(dealMessage.getSyncKey());

        long delayTime = 0;
        long maxDelayTime = 1500;//设置一个最大延迟时间，超过后立即处理已积压的消息
        boolean needDelay = false;
        //非首次启动时不使用首次处理的延时
        if (!StartupManage.isFirstStartup()) {
            mIsFirstDeal = false;
        }

        // Read before this message is added and outside the lock, so a delay applies only when at
        // least two messages are already pending.
        needDelay = pushMessageList != null && pushMessageList.size() > 1;

        //设置延时参数==== start===
        if (mIsFirstDeal) {
            delayTime = 500;
        } else {
            if (!needDelay) {
                delayTime = 0;
            } else {
                //低端机延时更长
                delayTime = SystemUtil.isLowMachine() ? 300 : 100;
            }
        }

        if (mIsFirstDeal) {
            maxDelayTime = 1500;
        } else {
            maxDelayTime =  SystemUtil.isLowMachine() ? 1000 : 300;//低端机延时更长
        }
        //设置延时参数 ==== end ===

        final String key = KEY_START_DEAL_CHAT_MSG + delayTime;

        synchronized (pushMessageList) {
            long curTime = System.currentTimeMillis();

            // An empty list means this message opens a new batch, so the start time is stamped
            // now; later messages in the same batch keep that stamp.
            if (CollectionUtil.isEmpty(pushMessageList)) {
                mDelayMap.put(RECEIVE_MSG_START_TIME, curTime);
                LogUtil.i(TAG, "first receive msg ,record this start delay time:" + curTime);
            }

            //对PushMessageList去重
            for (PushMessage pushMessage : pushMessageList) {
                long pushMessageSynckey = pushMessage.getSyncKey();
                if (pushMessageSynckey == dealMessage.getSyncKey()) {
                    LogUtil.w(TAG, "synckey:" + pushMessageSynckey + "消息重复 ,忽略本次分发");
                    return; //消息重复,忽略本次分发
                }

            }

            pushMessageList.add(dealMessage);

            //取出启动批量计算消息时间戳
            Long startDelayTime = mDelayMap.get(RECEIVE_MSG_START_TIME);
            // Example: stamp 1000, non-first deal on a normal device (cap 300), message at 1350,
            // so 350 > 300 and the list is drained at once. The drain thread takes this same lock,
            // so it waits until this block exits and then includes this message.
            if (startDelayTime > 0 && curTime - startDelayTime > maxDelayTime) {
                dealMsgListRightNow(maxDelayTime, curTime, startDelayTime);
            }
        }

        // Runs after the lock is released, even if a forced drain was just started; when the
        // subscriber's onNext fires, it drains whatever is pending then, which may be nothing.
        RxDebounceUtil.getInstance()
                .debounceAsync(key, delayTime, TimeUnit.MILLISECONDS, mSubscriber)
                .start(key, "");
    }

    /**
     * Runs one drained batch through conversion, null filtering, sorting, enter-animation
     * filtering, storage and after-processing. It emits a single Boolean that decides whether
     * sensitivity hints are generated.
     */
    private void dealMsgForBatch(List<PushMessage> waitDealEntities) {
        Observable.from(waitDealEntities)
                //原始数据转换为dbChatMessage
                .map(new Func1<PushMessage, DbChatMessage>() {
                    @Override
                    public DbChatMessage call(PushMessage pushMessage) {
                        return receiveMessageHandler.convertBecomeDbChatMessage(pushMessage);
                    }
                })
                //过滤转换错误的消息
                .filter(new Func1<DbChatMessage, Boolean>() {
                    @Override
                    public Boolean call(DbChatMessage dbChatMessage) {
                        boolean isNonNull = dbChatMessage != null;
                        if (isNonNull) {
                            DealMsgBigDataSender.onConvertMessageSuccess(dbChatMessage);
                        }
                        return isNonNull;
                    }
                })
                //聚合为一个list
                .toList()
                //排序、过滤后入库
                .map(new Func1<List<DbChatMessage>, Boolean>() {
                    @Override
                    public Boolean call(List<DbChatMessage> chatMessageList) {
                        // Sorted in place by ascending sync key, so the batch is stored in sync
                        // order.
                        sortDbChatMsgList(chatMessageList);

                        // The service removes enter-animation messages from the batch; the
                        // callback reports each one it intercepts as not saved.
                        List<DbChatMessage> introChatMsgList = XtcRouter.getService(IEnterAnimationService.class).dealFilterEnterAnimationMsg(chatMessageList, dbChatMessage -> {
                            DealMsgBigDataSender.onInterceptByNoSave(dbChatMessage.getSyncKey());
                        });
                        // Nothing left to store: returns true with an empty temp list, so the hint
                        // step exits early.
                        if (CollectionUtil.isEmpty(introChatMsgList)) {
                            LogUtil.d(TAG, "过滤后没有消息了");
                            chatMessageTempList = introChatMsgList;
                            return true;
                        }

                        // A failed save returns false, which skips after-processing and hint
                        // generation for the whole batch.
                        boolean saveSuccess = receiveMessageHandler.dealDbChatMessageForBatch(introChatMsgList);
                        if (!saveSuccess) {
                            LogUtil.w(TAG, "消息入库失败，无法进行下一步动作");
                            onDbChatMessageSaveFail(introChatMsgList);
                            return false;
                        } else {
                            onDbChatMessageSaveSuccess(introChatMsgList);
                        }

                        // Set only after a successful save, so hints are never generated for
                        // unsaved messages.
                        chatMessageTempList = introChatMsgList;

                        // The after-processing result becomes the Boolean that gates hint
                        // generation.
                        return receiveMessageHandler.dealDbChatMsgAfter(introChatMsgList);
                    }
                })
                //指定执行的线程
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                //订阅
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogUtil.e(TAG, "消息处理完毕，是否正常？" + aBoolean + " 本次消息处理条数:" + waitDealEntities.size());

                        //敏感消息处理
                        if (aBoolean) {
                            dealHintMessage(chatMessageTempList);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "IM 推送处理失败", throwable);
                        DealMsgBigDataSender.onErrorByCodeError();
                    }
                });
    }

    /**
     * Skips null entries and reports each stored message.
     */
    private void onDbChatMessageSaveSuccess(List<DbChatMessage> dbChatMessageList) {
        for (int i = 0; i < dbChatMessageList.size(); i++) {
            DbChatMessage message = dbChatMessageList.get(i);
            if (message != null) {
                DealMsgBigDataSender.onDbMessageSaveSuccess(message);
            }
        }
    }

    /**
     * Skips null entries and reports each sync key whose batch failed to save.
     */
    private void onDbChatMessageSaveFail(List<DbChatMessage> dbChatMessageList) {
        for (int i = 0; i < dbChatMessageList.size(); i++) {
            DbChatMessage message = dbChatMessageList.get(i);
            if (message != null) {
                DealMsgBigDataSender.onErrorByDbSave(message.getSyncKey());
            }
        }
    }

    /**
     * Type 2 payloads are parsed as voice messages with an integer flag, where 1 means sensitive;
     * all other types are parsed as text messages with a string flag. A sensitive message gets a
     * hint unless its type is 128.
     */
    private void dealHintMessage(List<DbChatMessage> chatMessageList) {
        if (CollectionUtil.isEmpty(chatMessageList)) {
            LogUtil.i(TAG, "dealHintMessage chatMessageList is null");
            return;
        }

        for (DbChatMessage chatMessage : chatMessageList) {
            // Skips entries with no payload; the bytes are decoded with the platform default
            // charset.
            if (chatMessage == null || chatMessage.getMsg() == null) {
                continue;
            }

            if (2 == chatMessage.getMsgType()) {
                //如果是语音并且敏感，则发送敏感提示
                ImVoiceMsg voiceMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImVoiceMsg.class);

                if (voiceMsg.getIsContentSensitive() == 1 && chatMessage.getMsgType() != 128) {
                    sendSensitiveHint(ContextUtils.getContext(), chatMessage);
                }

            } else {
                //文字类型消息
                ImTextMsg imTextMsg = JSONUtil.fromJson(new String(chatMessage.getMsg()), ImTextMsg.class);
                // Objects.equals treats a missing flag as not sensitive instead of throwing.
                boolean ContentIsSensitive1 = Objects.equals(ContentIsSensitive, imTextMsg.getIsContentSensitive());
                if (ContentIsSensitive1 && chatMessage.getMsgType() != 128) {
                    sendSensitiveHint(ContextUtils.getContext(), chatMessage);
                }
            }
        }
    }

    /**
     * Builds a nested payload: the ImReretractMsg is serialized into the ImMessage content, the
     * ImMessage into the ImTextMsg's new content, and the ImTextMsg becomes the stored bytes of
     * the hint record. The record is then inserted and posted.
     */
    private void sendSensitiveHint(Context context, DbChatMessage dbChatMessage) {
        LogUtil.i(TAG, "deal receive,sendSensitiveHint");
        // One id is shared by the retract payload and the hint record.
        String uuid = UUIDUtil.getUUID();
        ImReretractMsg imReretractMsg = new ImReretractMsg();
        imReretractMsg.setMsgId(uuid);
        // Places the hint 100 ms after the flagged message, e.g. createTime 1000 gives 1100, used
        // for both the payload and the record.
        long time = dbChatMessage.getCreateTime() + 100;
        imReretractMsg.setLocalTimestamp(time);
        imReretractMsg.setTextMsgType(31);
        imReretractMsg.setChatType(dbChatMessage.getConversationType());
        imReretractMsg.setAction(1);

        ImMessage imMessage = new ImMessage();
        imMessage.setType(1003);
        imMessage.setContent(JSONUtil.toJSON(imReretractMsg));
        imMessage.setTimestamp(System.currentTimeMillis());

        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(31);
        String illegalHintContent = context.getResources().getString(com.brirevan.deal.message.R.string.illegal_hint);
        imTextMsg.setText(illegalHintContent);
        imTextMsg.setContent(illegalHintContent);
        imTextMsg.setMsgNewType(31);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imMessage));

        RetractHintMsg retractHintMsg = RetractHintMsg.convertHintChatMag(dbChatMessage, illegalHintContent, 1, uuid);
        retractHintMsg.setCreateTime(time);
        retractHintMsg.setSendMsg(false);
        DbChatMessage dbChatMessage1 = BeanConvert.toDbChatMessage(retractHintMsg, JSONUtil.toJSON(imTextMsg).getBytes());
        // Inserted synchronously on the calling thread, which is the batch executor thread.
        DBServeImpl.getInstance(context.getApplicationContext()).insertConversationMsg(dbChatMessage1);
        ChatData<RetractHintMsg> retractHintMsgChatData = new ChatData<>();
        retractHintMsgChatData.setData(retractHintMsg);
        retractHintMsgChatData.setType(-7);

        // Listeners receive the hint as ChatData with type -7.
        EventBus.getDefault().post(retractHintMsgChatData);
    }

    /**消息处理延时时间不合理，现在立马处理
     * @param maxDelayTime 延迟最大时间
     * @param curTime 当前时间
     * @param startDelayTime 初始时间
     */
    private void dealMsgListRightNow(long maxDelayTime, long curTime, Long startDelayTime) {
        // Runs the drain on an io thread. The caller still holds the pending-list lock, so the
        // drain blocks until that caller exits its block.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                LogUtil.w(TAG, MessageFormat.format("current delay time is so long,start deal data." +
                                "time:{0}  ,start deal msg.  curTime:{1}  startDelayTime:{2}",
                        maxDelayTime, curTime, startDelayTime));

                startDealBatchMsgList();

                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "dealMsgListRightNow onError : ", throwable);
                    }
                });
    }

    /**
     * Copies and clears the pending list under the lock, then processes the copy outside it, so
     * new messages can queue while a batch runs.
     */
    private void startDealBatchMsgList() {
        List<PushMessage> copyOfMsgList;

        synchronized (pushMessageList) {
            //将pushMessageList的值复制，并清空
            copyOfMsgList = new ArrayList<>(pushMessageList);
            pushMessageList.clear();

            long curTime = System.currentTimeMillis();
            //复制以后，重置开始消息的时间戳
            mDelayMap.put(RECEIVE_MSG_START_TIME, curTime);
            LogUtil.w(TAG, "batch msg list copy into new list. reset curTime:" + curTime);
        }

        dealMsgForBatch(copyOfMsgList);
    }

    /**
     * Shared by every debounce key; errors are only logged.
     */
    private Subscriber<Object> mSubscriber = new Subscriber<Object>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, e);
        }

        @Override
        public void onNext(Object o) {
            // Clearing the flag here switches later calls to the shorter non-first timings.
            mIsFirstDeal = false; //首次处理结束，之后不再使用首次延时
            startDealBatchMsgList();
        }
    };

    /**
     * 将接收到的消息进行分组
     *
     * @param chatMessageList 接收到的消息
     * @return 分组后的消息实体列表
     */
    public List<ChatMsgDealEntity> classifyMsgList(List<DbChatMessage> chatMessageList) {

        if (CollectionUtil.isEmpty(chatMessageList)) {
            return new Vector<ChatMsgDealEntity>(0);
        }
        List<ChatMsgDealEntity> listTemp = new Vector<>();

        // Keyed by android.util.Pair, whose equality compares both members, so only messages with
        // the same id and type share a group.
        ConcurrentHashMap<Pair<Long, Integer>, List<DbChatMessage>> classifyCollection = new ConcurrentHashMap<Pair<Long, Integer>, List<DbChatMessage>>(chatMessageList.size());
        for (DbChatMessage msg : chatMessageList) {
            // Messages with conversation id 0 cannot be grouped and are skipped.
            if (msg == null || msg.getConversationId() == 0) {
                LogUtil.w(TAG, "参数为空，该消息无法处理：" + msg);
                continue;
            }

            Pair<Long, Integer> pair = new Pair<>(msg.getConversationId(), msg.getConversationType());
            if (!classifyCollection.containsKey(pair)) {
                classifyCollection.put(pair, new ArrayList<DbChatMessage>());
            }

            classifyCollection.get(pair).add(msg);
        }

        if (classifyCollection.size() <= 0) {
            return new Vector<>(0);
        }

        Set<Map.Entry<Pair<Long, Integer>, List<DbChatMessage>>> entrySet = classifyCollection.entrySet();
        // Entity order follows map iteration, not input order; each group's list keeps input
        // order.
        for (Map.Entry<Pair<Long, Integer>, List<DbChatMessage>> entry : entrySet) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                LogUtil.w(TAG, "未拿到信息，无法放入消息包装类, entry = " + entry);
                continue;
            }

            ChatMsgDealEntity chatMsgDealEntity = new ChatMsgDealEntity();
            chatMsgDealEntity.setConversationId(entry.getKey().first);
            chatMsgDealEntity.setConversationType(entry.getKey().second);
            chatMsgDealEntity.setMessageList(entry.getValue());

            listTemp.add(chatMsgDealEntity);
        }
        return listTemp;
    }

    /**
     * Sorts in place, ascending by sync key, and returns the same list. Using explicit comparisons
     * instead of subtracting longs avoids narrowing the difference to an int.
     */
    private List<DbChatMessage> sortDbChatMsgList(List<DbChatMessage> dbChatMessageList){
        Collections.sort(dbChatMessageList, new Comparator<DbChatMessage>() {
            @Override
            public int compare(DbChatMessage o1, DbChatMessage o2) {
                if (o1.getSyncKey() > o2.getSyncKey()){
                    return 1;
                }else if (o1.getSyncKey() < o2.getSyncKey()){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
        return dbChatMessageList;
    }


    /**
     * Called per batch in this order: convert each message, then save the batch, then
     * after-processing, which runs only when the save succeeded.
     */
    public interface IReceiveMessageHandler {
        /**
         * 将接收到的消息转化为DbChatMessage对象
         */
        DbChatMessage convertBecomeDbChatMessage(PushMessage pushMessage);

        /**
         * 处理转化后的DbChatMessage对象数据，并将其入库
         */
        boolean dealDbChatMessageForBatch(List<DbChatMessage> chatMessageList);

        /**
         * 消息入库后的后续处理
         */
        boolean dealDbChatMsgAfter(List<DbChatMessage> chatMessageList);
    }
}
