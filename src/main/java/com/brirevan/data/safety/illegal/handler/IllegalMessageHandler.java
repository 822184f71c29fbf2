/*
 * Coordinates the handling of flagged chat messages for the whole app. It is a singleton that
 * keeps a normal, a delay and a disable state object, and routes each flagged message, punishment
 * or lift through whichever state is current. handleIllegalContent replaces the message with a
 * retract hint on a background thread. When checking is enabled and this account sent the message
 * in a covered conversation, the current state records the offence through recordManager.
 * recordManager is built with this object as its listener, so its limit and block callbacks drive
 * switchState. Initialization must run first: it syncs with the server, reads the stored record
 * and sets the starting state.
 */
package com.brirevan.data.safety.illegal.handler;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.safety.R;
import com.brirevan.data.safety.bean.DbIllegalRecord;
import com.brirevan.data.safety.illegal.config.IllegalConfigHandler;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.dao.DbIllegalRecordServe;
import com.brirevan.data.safety.illegal.record.IllegalRecordManger;
import com.brirevan.data.safety.illegal.record.IllegalRecordServerManager;
import com.brirevan.data.safety.illegal.state.DelayState;
import com.brirevan.data.safety.illegal.state.DisableState;
import com.brirevan.data.safety.illegal.state.IllegalBaseState;
import com.brirevan.data.safety.illegal.state.NormalState;
import com.brirevan.data.safety.illegal.util.ConfigTimeFormatUtil;
import com.brirevan.data.safety.illegal.util.FamilySensetiveUtil;
import com.brirevan.data.safety.illegal.widget.HintIllegalContentDialog;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.export.emoji.IEmojiDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 违规内容管理类
 */
public class IllegalMessageHandler implements IllegalRecordManger.IllegalStateChangeListener {
    private static final String logTag = "IllegalMessageHandler";
    /**
     * Held for double-checked locking in getInstance; volatile so a thread outside the lock never
     * sees a partly built object.
     */
    private static volatile IllegalMessageHandler instance;
    /**
     * Set only by finishInit, and cleared by refreshIllegalState to force a new initialization
     * run.
     */
    private volatile boolean initialized;//是否初始化完成
    /**
     * True from the start of an initIllegalConfig run until finishInit; callers arriving in that
     * span only queue their listener.
     */
    private volatile boolean initializing;//是否正在初始化
    /**
     * Replaced by initIllegalConfig and setSanctionConfig, which also hand it to recordManager so
     * both read the same config.
     */
    private IllegalSanctionConfig sanctionConfig;//封禁配置
    private IllegalRecordManger recordManager;//记录违规内容事件管理类
    private IllegalRecordServerManager serverManager;//违规事件与后台同步管理类
    /**
     * Null until initIllegalConfig assigns normalState directly without enter(); after that only
     * switchState changes it.
     */
    private IllegalBaseState currentState;//当前的状态
    private NormalState normalState;//正常状态
    private DelayState delayState;//延迟状态
    private DisableState disableState;//禁用状态
    /**
     * Cache for getCurrentRecord: loaded in the constructor, reloaded by initCurrentIllegalState
     * and dropped by deBlockIllegalPunish.
     */
    private DbIllegalRecord currentRecord;//当前封禁记录
    private DbIllegalRecordServe recordServe;//违规内容记录Serve
    private ActiveChangeIllegalStateListener activeChangeListener;//封禁策略主动改变监听
    /**
     * Callers waiting on the running initialization; may hold null entries, which finishInit
     * skips, and is emptied after each run.
     */
    private List<InitIllegalListener> initListeners;//封禁策略初始化完成监听
    /**
     * Watch id read once at construction; getCurrentRecord queries with it, while
     * initCurrentIllegalState reads the id afresh each time.
     */
    private String watchId;
    /**
     * Plain flag, set and read only through setHighRisk and getHighRisk.
     */
    private boolean highRisk = false;
    /**
     * Supplies the current time that record end times are compared with, and converts hint
     * messages into database rows.
     */
    private IDealMessageService dealMessageService;

    /**
     * Every collaborator gets the application context rather than the caller's. recordManager
     * receives this object as its state-change listener, so the callbacks at the end of the class
     * come from it; only normalState is given recordManager.
     */
    private IllegalMessageHandler(Context context) {
        sanctionConfig = new IllegalSanctionConfig.Builder().build();
        recordServe = DbIllegalRecordServe.getInstance(context.getApplicationContext());
        watchId = WeiChatApp.getWatchId();
        // Preloads the stored record so getCurrentRecord has a value before initialization has
        // run.
        currentRecord = recordServe.queryByWatchId(watchId);
        serverManager = new IllegalRecordServerManager(context.getApplicationContext());
        recordManager = new IllegalRecordManger(context.getApplicationContext(), sanctionConfig, this);
        normalState = new NormalState(context.getApplicationContext(), recordManager);
        delayState = new DelayState(context.getApplicationContext());
        disableState = new DisableState(context.getApplicationContext());
        initListeners = new ArrayList<>();
        dealMessageService = XtcRouter.getService(IDealMessageService.class);
    }

    /**
     * The context is used only on the call that creates the instance; later calls ignore it.
     */
    public static IllegalMessageHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (IllegalMessageHandler.class) {
                if (instance == null) {
                    instance = new IllegalMessageHandler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 初始化封禁功能
     */
    public void initIllegalConfig(final Context context, IllegalSanctionConfig config, final InitIllegalListener initlistener) {
        // Already initialized: nothing is reloaded, but the listener is still answered, posted to
        // the main thread rather than called inline.
        if (initialized) {
            if (initlistener != null) {
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        initlistener.onIIllegalFinish();
                    }
                });
            }
            return;
        }
        // Uses the same class monitor as getInstance, so checking and setting initializing lets
        // only one caller start a run at a time.
        synchronized (IllegalMessageHandler.class) {
            // A run is already in progress: a non-null listener is queued for finishInit and the
            // caller returns without restarting.
            if (initializing) {
                //已经初始化中，不需要重新初始化
                if (initlistener == null) {
                    return;
                }
                initListeners.add(initlistener);
                return;
            } else {
                // The starting caller's listener is queued even when null, since finishInit skips
                // null entries.
                initListeners.add(initlistener);
            }
            initializing = true;
            sanctionConfig = config;
            recordManager.setSanctionConfig(config);
            LogUtil.i(logTag, "initIllegalConfig config:" + config);
            // Record requests from every state are routed back to recordIllegalBehavior, which
            // adds serverManager and the current state.
            addRecordListener(new IllegalBaseState.RecordIllegalListener() {
                @Override
                public void onRecordIllegal(IllegalRecordManger.RecordIllegalListener listener) {
                    LogUtil.i(logTag, "onTriggerRecordIllegal");
                    recordIllegalBehavior(listener);
                }
            });
        }
        // Assigned directly, not through switchState, so no leave() or enter() runs for this
        // starting state.
        currentState = normalState;
        // The state is settled only inside the server sync callback. If checking is disabled, the
        // run ends there with currentState still normalState.
        serverManager.snapIllegalInfoByServer(context.getApplicationContext(), new IllegalRecordServerManager.SnapIllegalInfoListener() {
            @Override
            public void onSnapFinished() {
                LogUtil.i(logTag, "start initCurrentIllegalState");
                //如果当前不封禁，需要直接调用finish结束初始化
                if (!isIllegalCheckEnabled()) {
                    finishInit();
                    LogUtil.i(logTag, "当前未打开违规内容审查处理，不初始化当前违规状态");
                    return;
                }
                // Checking is enabled, so the stored record decides the state, and finishInit
                // waits until that record has been applied.
                initCurrentIllegalState(context.getApplicationContext(), new InitIllegalStateListener() {
                    @Override
                    public void onStateInitFinish() {
                        LogUtil.i(logTag, "onIIllegalStateFinish");
                        finishInit();
                    }
                });
            }
        });
    }

    /**
     * Marks the run complete, answers each queued listener in queue order, then empties the queue
     * so a later run does not call them again.
     */
    private void finishInit() {
        initialized = true;
        initializing = false;
        for (int i = 0; i < initListeners.size(); i++) {
            InitIllegalListener listener = initListeners.get(i);
            if (listener != null) {
                listener.onIIllegalFinish();
            }
        }
        initListeners.clear();
    }

    /**
     * 是否初始化完成
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取当前监管策略
     */
    public IllegalSanctionConfig getSanctionConfig() {
        return sanctionConfig;
    }

    /**
     * 设置当前监管策略
     */
    public void setSanctionConfig(IllegalSanctionConfig config) {
        sanctionConfig = config;
        recordManager.setSanctionConfig(config);
    }

    /**
     * 添加封禁触发监听
     */
    public void addTriggerListener(IllegalBaseState.TriggerIllegalBehaviorListener listener) {
        // The same listener is set on all three states, so trigger events reach it whichever state
        // is current.
        normalState.setTriggerIllegalBehaviorListener(listener);
        delayState.setTriggerIllegalBehaviorListener(listener);
        disableState.setTriggerIllegalBehaviorListener(listener);
    }

    /**
     * 添加封禁记录监听
     */
    public void addRecordListener(IllegalBaseState.RecordIllegalListener listener) {
        normalState.setRecordIllegalListener(listener);
        delayState.setRecordIllegalListener(listener);
        disableState.setRecordIllegalListener(listener);
    }

    /**
     * Removes the trigger listener from all three states, which also silences showHighRiskHint and
     * showHighRiskDisableHint.
     */
    public void pauseStates() {
        normalState.clearTriggerIllegalBehaviorListener();
        delayState.clearTriggerIllegalBehaviorListener();
        disableState.clearTriggerIllegalBehaviorListener();
    }

    /**
     * Clears the record listener on all three states and leaves the trigger listener as it is.
     */
    public void resumeStates() {
        normalState.clearRecordIllegalListener();
        delayState.clearRecordIllegalListener();
        disableState.clearRecordIllegalListener();
    }


    /**
     * 设置封禁策略主动改变监听
     */
    public void setActiveChangeListener(ActiveChangeIllegalStateListener listener) {
        activeChangeListener = listener;
    }

    /**
     * 清除封禁策略主动改变监听
     */
    public void clearActiveChangeListener() {
        activeChangeListener = null;
    }

    /**
     * 切换状态
     */
    private void switchState(IllegalBaseState state) {
        // leave() runs on the previous state, then enter() on the target once currentState points
        // to it. Callers rely on currentState being updated before this returns.
        if (currentState != null) {
            currentState.leave();
        }
        currentState = state;
        state.enter();
    }

    /**
     * 初始化当前监管状态
     */
    public void initCurrentIllegalState(final Context context, final InitIllegalStateListener stateListener) {
        // The database read runs on an io thread and the result is applied on the main thread, so
        // state switches and stateListener calls happen there. stateListener is called on both the
        // null-record and the record path, but not on error.
        Observable.just(false)
                .map(new Func1<Boolean, DbIllegalRecord>() {
                    @Override
                    public DbIllegalRecord call(Boolean aBoolean) {
                        String watchId = WeiChatApp.getWatchId();
                        // Refreshes the cached currentRecord as a side effect, using the watch id
                        // read now rather than the field.
                        currentRecord = recordServe.queryByWatchId(watchId);
                        LogUtil.i(logTag, "initCurrentIllegalState dbIllegalRecord:" + currentRecord);
                        return currentRecord;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbIllegalRecord>() {
                    @Override
                    public void call(DbIllegalRecord dbIllegalRecord) {
                        // No stored record: the delay block is cleared and the state falls back to
                        // normalState.
                        if (dbIllegalRecord == null) {
                            LogUtil.i(logTag, "dbIllegalRecord is null, current state set normal");
                            recordManager.setDelayBlocked(false, true);
                            switchState(normalState);
                            if (stateListener != null) {
                                stateListener.onStateInitFinish();
                            }
                            return;
                        }
                        // Restores the stored count first, then sets the block flag that matches
                        // the stored sanction state.
                        recordManager.setCurrentIllegalCount(dbIllegalRecord.getIllegalCount(), true);
                        // Example: sanctionState 3 with an endTime already below
                        // getCurrentMillTime() takes the last branch and ends in normalState.
                        // sanctionState 2 sets the illegal block whatever its endTime, and any
                        // other value also takes the last branch.
                        if (dbIllegalRecord.getSanctionState() == 2) {
                            recordManager.setIllegalBlocked(true, true);
                        } else if (dbIllegalRecord.getSanctionState() == 3 && dbIllegalRecord.getEndTime() > dealMessageService.getCurrentMillTime()) {
                            recordManager.setDelayBlocked(true, true);
                        } else {
                            recordManager.setDelayBlocked(false, false);
                            switchState(normalState);
                        }
                        // Stamped on whichever state is current after the branch above;
                        // refreshIllegalState later compares this timestamp with the current time.
                        currentState.setTimestamp(dbIllegalRecord.getEndTime());
                        if (stateListener != null) {
                            stateListener.onStateInitFinish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the delay block is cleared, but stateListener is not called.
                        recordManager.setDelayBlocked(false, true);

                        LogUtil.e(logTag, "initCurrentIllegalState error ", throwable);
                    }
                });
    }

    /**
     * Replaces a flagged message in the conversation store. It deletes the stored original through
     * the space manager service when that service is registered, and inserts a hint row carrying
     * the localized illegal_hint text. It then posts a ChatData event of type -7 and notifies
     * conversation observers of the change.
     */
    public void insertRetractHint(Context context, ChatMsg chatMsg) {
        // The retract payload is keyed by the original message id and create time, then serialized
        // as JSON into an ImMessage of type 1003; that JSON becomes the hint's new-type content.
        ImReretractMsg reretractMsg = new ImReretractMsg();
        reretractMsg.setMsgId(chatMsg.getMsgId());
        reretractMsg.setLocalTimestamp(chatMsg.getCreateTime());
        reretractMsg.setTextMsgType(31);
        reretractMsg.setChatType(chatMsg.getConversationType());
        reretractMsg.setAction(1);
        ImMessage imMessage = new ImMessage();
        imMessage.setType(1003);
        imMessage.setContent(JSONUtil.toJSON(reretractMsg));
        imMessage.setTimestamp(System.currentTimeMillis());

        DBServeImpl dbServe = DBServeImpl.getInstance(context.getApplicationContext());
        // Looked up before the hint row is inserted, so the row passed for deletion is the
        // original message.
        DbChatMessage dbChatTxtMsg = dbServe.queryConversationMessage(chatMsg.getMsgId());
        ISpaceManagerService spaceManagerService = XtcRouter.getService(ISpaceManagerService.class);
        if (spaceManagerService != null) {
            spaceManagerService.deleteMessage(dbChatTxtMsg);
        }

        ImTextMsg textMsg = new ImTextMsg();
        textMsg.setTextMsgType(31);
        String string = context.getResources().getString(R.string.illegal_hint);
        textMsg.setText(string);
        textMsg.setContent(string);

        textMsg.setMsgNewType(31);
        textMsg.setMsgNewContent(JSONUtil.toJSON(imMessage));
        LogUtil.d(logTag, "content = " + textMsg.getMsgNewContent());

        RetractHintMsg hintMsg = RetractHintMsg.convertChatMag(chatMsg, context.getResources().getString(R.string.illegal_hint), 1);
        // The ImTextMsg JSON is stored as the row's raw bytes.
        DbChatMessage chatMessage = dealMessageService.toDbChatMessage(hintMsg, JSONUtil.toJSON(textMsg).getBytes());
        LogUtil.d(logTag, "onReceive: chatMessage = " + chatMessage);
        dbServe.insertConversationMsg(chatMessage);

        ChatData chatData = new ChatData();
        chatData.setData(hintMsg);
        chatData.setType(-7);
        EventBus.getDefault().post(chatData);

        ProviderNotifyUtils.notifyAllConversationChange(context);
    }

    public IllegalRecordManger getRecordManager() {
        return recordManager;
    }

    /**
     * 处理违规内容
     */
    public void handleIllegalContent(final Context context, final ChatMsg chatMsg) {
        LogUtil.i(logTag, "handlerIllegalContent, chatMsg = " + chatMsg);
        // Family conversations are never recorded as offences. A text message's stored row is
        // marked sensitive and a hint is sent, a voice message only gets the hint, and no retract
        // hint is inserted because isFamily is true.
        if (FamilySensetiveUtil.isFamilyConversation(context, chatMsg)) {
            LogUtil.d(logTag, "handlerIllegalContent: 撤回或敏感内容 不做处理");
            if (chatMsg instanceof TextMsg) {
                DBServeImpl dbServe = DBServeImpl.getInstance(context.getApplicationContext());
                DbChatMessage dbChatTxtMsg = dbServe.queryConversationMessage(chatMsg.getMsgId());
                // The sensitive flag, the event and the hint happen only when the stored row
                // exists.
                if (dbChatTxtMsg != null) {
                    dbChatTxtMsg.setSensitive(true);
                    boolean b = DBServeImpl.getInstance(context.getApplicationContext()).updateConversationMsg(dbChatTxtMsg);
                    chatMsg.setSensitive(true);
                    ChatData chatData = new ChatData();
                    chatData.setData(chatMsg);
                    chatData.setType(-7);
                    EventBus.getDefault().post(chatData);
                    LogUtil.d(logTag, "handlerIllegalContent TextMsg,是否更改成功：" + b);
                    FamilySensetiveUtil.sendSensitiveHint(context, chatMsg);
                }
            }
            if (chatMsg instanceof VoiceMsg) {
                FamilySensetiveUtil.sendSensitiveHint(context, chatMsg);
            }
            LogUtil.d(logTag, "handlerIllegalContent: 家庭敏感消息不做处理");
            dispatchIllegalContent(context, chatMsg, true);
            return;
        }
        // The retract hint is queued on a background thread before the enabled check, so content
        // is replaced even when punishment is off.
        dispatchIllegalContent(context, chatMsg, false);
        if (!isIllegalCheckEnabled()) {
            LogUtil.i(logTag, "当前未打开违规内容审查处理，不记录违规内容");
            return;
        }
        // Recording needs both a covered conversation and this account as sender; messages from
        // others only get the retract hint.
        boolean needDeal = isNeedDeal(context, chatMsg);
        boolean isSelfSendMessage = isSelfSendMessage(chatMsg);
        if (needDeal && isSelfSendMessage) {
            // Relies on currentState having been set by initIllegalConfig.
            currentState.recordIllegalBehavior(new IllegalRecordManger.RecordIllegalListener() {
                @Override
                public void onSuccess() {
                    LogUtil.i(logTag, "违规内容记录完成，开始处理违规事件 当前状态为:" + currentState.getType());
                    // currentState is read again at callback time, so the state current after
                    // recording is notified, not necessarily the one that did the recording.
                    currentState.notifyListener();
                }

                @Override
                public void onFailure() {
                    LogUtil.i(logTag, "违规内容记录失败");
                }
            });
        } else {
            LogUtil.i(logTag, "handlerIllegalContent but the msg belong's conversion or don't send myself not need disable ,needDeal："
                    + needDeal + " isSelfSend:" + isSelfSendMessage);
        }
    }

    /**
     * Moves the database and emoticon work off the caller's thread.
     */
    private void dispatchIllegalContent(final Context context, final ChatMsg chatMsg, final boolean isFamily) {
        HandlerUtil.runOnBackground(() -> handleMessageByType(chatMsg, context, isFamily));
    }

    /**
     * For photo messages, the stored row is also tagged invalid through the emoji service when
     * that service is registered; every type then reaches the same retract-hint step.
     */
    private void handleMessageByType(final ChatMsg chatMsg, final Context context, final boolean isFamily) {
        if (!(chatMsg instanceof PhotoMsg)) {
            insertRetractHintIfNeeded(context, chatMsg, isFamily);
            return;
        }
        DBServeImpl dbServe = DBServeImpl.getInstance(context.getApplicationContext());
        DbChatMessage dbChatTxtMsg = dbServe.queryConversationMessage(chatMsg.getMsgId());
        IEmojiDataService service = XtcRouter.getService(IEmojiDataService.class);
        if (service != null) {
            service.tagEmoticonInValid(dbChatTxtMsg, context);
        }
        insertRetractHintIfNeeded(context, chatMsg, isFamily);
    }

    /**
     * Family messages skip the retract hint, so the original message stays in place.
     */
    private void insertRetractHintIfNeeded(Context context, ChatMsg chatMsg, boolean isFamily) {
        if (isFamily) {
            return;
        }
        insertRetractHint(context, chatMsg);
    }

    /**
     * 检查是否是自己发送的消息
     */
    private boolean isSelfSendMessage(ChatMsg chatMsg) {
        // A null message counts as not self-sent. Example: isSendMsg false, with sender id 42 and
        // own IM account id 42, still returns true.
        if (chatMsg != null) {
            boolean isSendMsg = chatMsg.isSendMsg();
            long senderWatchId = chatMsg.getSenderImAccountId();
            long selfWatchId = WeiChatApp.getImAccountId();
            LogUtil.i(logTag, "checkIsSelfSendMessage isSendMsg:" + isSendMsg + " senderWatchId:" + senderWatchId
                    + " selfWatchId：" + selfWatchId);
            if (isSendMsg) {
                return true;
            } else {
                // Both longs are boxed to Long, whose equals compares values.
                return Objects.equals(senderWatchId, selfWatchId);
            }
        }
        return false;
    }

    /**
     * 通过记录管理类记录违规内容
     */
    public void recordIllegalBehavior(IllegalRecordManger.RecordIllegalListener listener) {
        // Passes serverManager and the state current at call time, so the recording sees the state
        // in force when the request arrives.
        recordManager.recordIllegalBehavior(serverManager, currentState, listener);
    }

    /**
     * 禁止发送处罚
     **/
    public void disableSendPunish(final Context context) {
        // Switches to disableState at once, before the server sync. It then records the punishment
        // and re-reads the state from the database, so the final state comes from that re-read.
        LogUtil.i(logTag, "disableSendPunish");
        switchState(disableState);
        serverManager.snapIllegalInfoByServer(context.getApplicationContext(), new IllegalRecordServerManager.SnapIllegalInfoListener() {
            @Override
            public void onSnapFinished() {
                pushDisableSendPunish(context);
            }
        });
    }

    /**
     * 高风险处罚，直接禁止发送
     */
    public void highRiskDisableSend(final Context context) {
        // Like disableSendPunish, but after the re-read it shows the high-risk disable hint and
        // calls finishInit, which marks initialization complete and answers any queued listeners.
        LogUtil.i(logTag, "highRiskDisableSend");
        switchState(disableState);
        serverManager.snapIllegalInfoByServer(context.getApplicationContext(), new IllegalRecordServerManager.SnapIllegalInfoListener() {
            @Override
            public void onSnapFinished() {
                initCurrentIllegalState(context.getApplicationContext(), new InitIllegalStateListener() {
                    @Override
                    public void onStateInitFinish() {
                        LogUtil.i(logTag, "highRiskDisableSend onIIllegalStateFinish");
                        IllegalMessageHandler.getInstance(context).showHighRiskDisableHint();
                        finishInit();
                    }
                });
            }
        });

    }

    /**
     * Records with the state in force. Only on success does it re-read the stored record and
     * report the resulting state type to activeChangeListener, if one is set; on failure the state
     * chosen by the caller stays.
     */
    private void pushDisableSendPunish(final Context context) {
        recordManager.recordIllegalBehavior(serverManager, currentState, new IllegalRecordManger.RecordIllegalListener() {
            @Override
            public void onSuccess() {
                LogUtil.i(logTag, "后台推送禁止发送处罚，记录完成重新初始化当前违规状态");
                initCurrentIllegalState(context.getApplicationContext(), new InitIllegalStateListener() {
                    @Override
                    public void onStateInitFinish() {
                        if (activeChangeListener != null) {
                            activeChangeListener.onActiveChangeIllegalState(currentState.getType());
                        }
                    }
                });

            }

            @Override
            public void onFailure() {
                LogUtil.i(logTag, "后台推送禁止发送处罚失败");
            }
        });
    }

    /**
     * 延迟发送处罚
     **/
    public void delaySendPunish(final Context context) {
        // Enters delayState and records straight away, without the server sync that
        // disableSendPunish runs first.
        LogUtil.i(logTag, "delaySendPunish");
        switchState(delayState);
        pushDisableSendPunish(context);
    }

    /**
     * 解除处罚
     */
    public void deBlockIllegalPunish() {
        // Dropping currentRecord makes getCurrentRecord query the database again; recordManager
        // receives activeChangeListener as it stands at this call.
        LogUtil.i(logTag, "deBlockIllegalPunish");
        switchState(normalState);
        currentRecord = null;
        recordManager.deBlockIllegalPunish(serverManager, activeChangeListener);
    }

    /**
     * 显示内容违规提示
     */
    public HintIllegalContentDialog showIllegalContentHint(Context context, HintIllegalContentDialog.HintClickListener hintClickListener) {
        // Returns null without a context; otherwise the dialog is already shown when returned.
        if (context == null) {
            return null;
        }
        HintIllegalContentDialog dialog = new HintIllegalContentDialog(context);
        dialog.setHintClickListener(hintClickListener);
        dialog.setContent(context.getString(R.string.enter_group_notice_title),
                context.getResources().getString(R.string.text_illegal_content_hint), false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示高风险提示
     */
    public void showHighRiskHint() {
        // Reads the current state's trigger listener field, so nothing fires before
        // addTriggerListener or after pauseStates clears it.
        if (currentState != null && currentState.triggerIllegalBehaviorListener != null) {
            currentState.triggerIllegalBehaviorListener.onTriggerHighRisk();
        } else {
            LogUtil.i(logTag, "showHighRiskHintDialog, state or listener is empty");
        }
    }

    /**
     * 显示高风险禁止发送提示
     */
    public void showHighRiskDisableHint() {
        // Same lookup as showHighRiskHint, but fires the disable-send callback instead.
        if (currentState != null && currentState.triggerIllegalBehaviorListener != null) {
            currentState.triggerIllegalBehaviorListener.onTriggerHighRiskDisableSend();
        } else {
            LogUtil.i(logTag, "showHighRiskHintDiableDialog, state or listener is empty");
        }
    }

    /**
     * 显示延迟发送提示
     */
    public HintIllegalContentDialog showDelaySendHint(Context context, HintIllegalContentDialog.HintClickListener hintClickListener) {
        // Needs both a context and a record; the record's end time is shown in localized form
        // inside the hint text.
        DbIllegalRecord dbIllegalRecord = getCurrentRecord();
        if (context == null || dbIllegalRecord == null) {
            LogUtil.d(logTag, "showDelaySendMessageHintDialog() returned: " + dbIllegalRecord);
            return null;
        }
        HintIllegalContentDialog dialog = new HintIllegalContentDialog(context);
        dialog.setHintClickListener(hintClickListener);
        long endTime = dbIllegalRecord.getEndTime();
        LogUtil.d(logTag, "showDelaySendMessageHintDialog() called with: " +
                "context = [" + context + "]," + " hintClickListener = [" + dbIllegalRecord + "]" + sanctionConfig);
        dialog.setContent(context.getString(R.string.enter_group_notice_title),
                context.getResources().getString(R.string.text_delay_send_message_hint, ConfigTimeFormatUtil.formatLocalizedTime(context, endTime)), false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示禁止发送提示
     */
    public HintIllegalContentDialog showDisableSendHint(Context context, HintIllegalContentDialog.HintClickListener hintClickListener) {
        DbIllegalRecord dbIllegalRecord = getCurrentRecord();
        // An end time of zero or less also returns null. The end time is passed to the dialog
        // itself as well as into the text, and the dialog has no title.
        if (context == null || dbIllegalRecord == null || dbIllegalRecord.getEndTime() <= 0) {
            LogUtil.d(logTag, "showDisableSendMessageHintDialog() returned: " + dbIllegalRecord);
            return null;
        }
        long endTime = dbIllegalRecord.getEndTime();
        HintIllegalContentDialog dialog = new HintIllegalContentDialog(context, endTime);

        dialog.setHintClickListener(hintClickListener);
        LogUtil.d(logTag, "showDisableSendMessageHintDialog() called with: " +
                "context = [" + context + "]," + " hintClickListener = [" + dbIllegalRecord + "]" + sanctionConfig);
        dialog.setContent(null, context.getResources().
                getString(R.string.text_disable_send_message_hint_new, ConfigTimeFormatUtil.formatMonthDayTime(context, endTime)), true);
        dialog.show();
        return dialog;
    }

    /**
     * 获取当前处罚时间文案
     */
    public String getSanctionTimeText(Context context) {
        // Formats the configured sanction duration as hours-or-days text.
        return ConfigTimeFormatUtil.formatHoursOrDays(context, sanctionConfig.getSanctionTime());
    }

    /**
     * 当前封禁状态，举报前用来判断是否禁止举报
     */
    public IllegalBaseState getReportState() {
        // Falls back to normalState before initialization, so report checks get a state object
        // rather than null.
        return currentState != null ? currentState : normalState;
    }

    /**
     * 获取当前封禁记录
     */
    public DbIllegalRecord getCurrentRecord() {
        // The database result is not cached, so each call made while currentRecord is null queries
        // again.
        return currentRecord != null ? currentRecord : recordServe.queryByWatchId(watchId);
    }

    /**
     * Re-runs initialization only when the stored timestamp no longer fits the current state type.
     * Example: type 1 with timestamp 5000 at current time 6000 falls through and starts a new
     * initIllegalConfig run with the stored config. Type 0 with the same numbers returns early.
     * Any other type value always re-runs.
     */
    public void refreshIllegalState() {
        if (currentState == null) {
            return;
        }
        long timestamp = currentState.getTimestamp();
        long currentTimeMillis = dealMessageService.getCurrentMillTime();
        int type = currentState.getType();
        if (type == 0 && timestamp < currentTimeMillis) {
            LogUtil.i(logTag, "normal status, No need to update");
            return;
        } else if (type == 1 && timestamp > currentTimeMillis) {
            LogUtil.i(logTag, "illegal status, No need to update");
            return;
        } else if (type == 3 && timestamp > currentTimeMillis) {
            LogUtil.i(logTag, "disable status, No need to update");
            return;
        }

        // initialized must be cleared first, or initIllegalConfig would only answer and return.
        initialized = false;
        initIllegalConfig(ContextUtils.getContext(), IllegalConfigHandler.getSanctionConfig(ContextUtils.getContext()), null);
    }


    /**
     * A null message or context means no handling. Otherwise the stored conversation, looked up by
     * id and type, decides, and a conversation missing from the database gives false.
     */
    public boolean isNeedDeal(Context context, ChatMsg chatMsg) {
        if (chatMsg != null && context != null) {
            long conversationId = chatMsg.getConversationId();
            int conversationType = chatMsg.getConversationType();
            DBServeImpl dbServe = DBServeImpl.getInstance(context.getApplicationContext());
            DbChatConversation chatConversation = dbServe.queryConversation(conversationId, conversationType);
            return isNeedDealConversation(chatConversation);
        }
        return false;
    }

    /**
     * 是否为需要处理的会话
     *
     * @param chatConversation chatConversation
     */
    public boolean isNeedDealConversation(DbChatConversation chatConversation) {
        if (chatConversation == null) {
            return false;
        }
        // Excluded are type 3 with account type 0, and type 4 groups that are family-typed or have
        // group type 5 or 7; every other conversation is handled. Example: type 3 with account
        // type 1 returns true.
        if (chatConversation.getConversationType() == 3 && chatConversation.getAccountType() == 0) {
            return false;
        /*群聊且是家庭群也不需要处理*/
        } else if (chatConversation.getConversationType() == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType())) {
            return false;
        } else if (chatConversation.getConversationType() == 4 && chatConversation.getGroupType() == 5) {
            return false;
        } else if (!(chatConversation.getConversationType() == 4 && chatConversation.getGroupType() == 7)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the current config on each call, so setSanctionConfig takes effect immediately.
     */
    private boolean isIllegalCheckEnabled() {
        return sanctionConfig.isEnable();
    }

    /**
     * Called by recordManager when the count reaches the limit; raises the illegal block through
     * recordManager.
     */
    @Override
    public void onIllegalCountReachLimit(int currentCount) {
        LogUtil.i(logTag, "onOverAllowIllegalCount currentCount: " + currentCount);
        recordManager.setIllegalBlocked(true, true);
    }

    /**
     * While in disableState, illegal-block changes are ignored and disableState stays; otherwise
     * true selects delayState and false selects normalState.
     */
    @Override
    public void onIllegalBlockedChanged(boolean blockIllegal) {
        LogUtil.i(logTag, "onDelaySendStateChange isDelaySend:" + blockIllegal);
        //if current state is disable,not deal delay send status change
        if (currentState instanceof DisableState) {
            LogUtil.i(logTag, "current state is DisableState,don't deal delaySendStateChange");
            return;
        }
        if (blockIllegal) {
            switchState(delayState);
        } else {
            switchState(normalState);
        }
    }

    /**
     * Unlike onIllegalBlockedChanged, this acts whatever the current state is: true selects
     * disableState and false selects normalState.
     */
    @Override
    public void onDelayBlockedChanged(boolean blockDelay) {
        LogUtil.i(logTag, "onDisableSendStateChange isDisableSend:" + blockDelay);
        // Switching first puts currentState into DisableState, so a later onIllegalBlockedChanged
        // call, if any, returns early. Both branches clear the illegal block afterwards.
        if (blockDelay) {
            switchState(disableState);
            recordManager.setIllegalBlocked(false, true);
        } else {
            switchState(normalState);
            recordManager.setIllegalBlocked(false, true);
        }

    }

    /**
     * 封禁策略主动改变监听
     */
    public interface ActiveChangeIllegalStateListener {
        /**
         * Receives currentState.getType() after a pushed punishment has been re-read; also handed
         * to recordManager when a punishment is lifted.
         */
        void onActiveChangeIllegalState(int type);
    }

    /**
     * 封禁策略初始化完成监听
     */
    public interface InitIllegalStateListener {
        /**
         * Called on the main thread once initCurrentIllegalState has applied the stored record,
         * including when none exists; not called on error.
         */
        void onStateInitFinish();
    }

    /**
     * 封禁状态初始化完成监听
     */
    public interface InitIllegalListener {
        /**
         * Answered by finishInit at the end of a run, or posted to the main thread when
         * initialization had already finished.
         */
        void onIIllegalFinish();
    }

    public void setHighRisk(boolean highRisk) {
        this.highRisk = highRisk;
    }


    public boolean getHighRisk() {
        return this.highRisk;
    }
}
