/*
 * Implements the enter-animation service for group chats. sendEnterAnimation checks the module
 * switch and a per-conversation daily count stored through SharedTool, then sends the user's
 * equipped animation and counts it on success. dealFilterEnterAnimationMsg strips type-138
 * messages from message lists and turns each one that passes version, conversation and
 * model-throttle checks into an EnterAnimationEvent on EventBus. handlePrerogativeChange only
 * flags a personal-prerogative refresh. getPrerogativeBgByWatchId combines a network call with a
 * content-provider query. init must run first, because it sets mContext, dailyLimitManager and
 * prerogativeProxy, which every other method uses.
 */
package com.brirevan.equityeffect.equity.router;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.data.bean.DbEnterAnimationData;
import com.brirevan.common.event.EnterAnimationEvent;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.discovery.service.enteranimation.IEnterAnimationService;
import com.brirevan.discovery.service.enteranimation.IOnFilterMsgCallBack;
import com.brirevan.equityeffect.equity.bean.EmotionsEntity;
import com.brirevan.equityeffect.equity.bean.EnterAnimationInfo;
import com.brirevan.equityeffect.equity.bean.EnterAnimationMessage;
import com.brirevan.equityeffect.equity.bean.PersonalResponse;
import com.brirevan.equityeffect.equity.manager.DailyLimitManager;
import com.brirevan.equityeffect.equity.net.PrerogativeProxy;
import com.brirevan.equityeffect.equity.serve.WeiChatPrerogativeManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * desc : 入场动效服务接口
 */
public class EnterAnimationService implements IEnterAnimationService {

    private static final String TAG = "EnterAnimationService";
    /**
     * The prerogative id goes in the selection arguments; projection, selection and sort order are
     * passed as null.
     */
    String URI_QUERY_PERSONAL_BG_PATH = "content://com.brirevan.personalcenter.prerogativeContentProvider/queryPrerogativeBgById";

    private Context mContext;
    private PrerogativeProxy prerogativeProxy;
    /**
     * Holds the cached daily limit and limited-model list; it is created in init and reused for
     * the life of this service.
     */
    private DailyLimitManager dailyLimitManager;

    /**
     * Minimum gap between two shown enter animations on a limited model. For example, a message
     * arriving 800 ms after the last shown one is dropped, since 800 <= 1000.
     */
    private static final long LIMIT_INTERVAL_TIME = 1000L;

    //上次显示入场动画的时间
    private long lastShowEnterAnimTime = 0L;

    @Override
    public void init(Context context) {
        // Stores the application context, which outlives the passed-in one.
        mContext = context.getApplicationContext();
        dailyLimitManager = new DailyLimitManager();
        prerogativeProxy = new PrerogativeProxy(mContext);

    }

    @Override
    public void initNetResource() {
        // Only group types 1 and 2 of the currently open conversation trigger loading the
        // prerogative data.
        if (!isConversationSupportEnterAnimation(ConversationManager.getInstance()
                .getConversation())) {
            LogUtil.d(TAG, "initNetResource: not support conversation");
            return;
        }
        WeiChatPrerogativeManager.getInstance(mContext).dealUsingPrerogativeData();
    }


    @Override
    public void sendEnterAnimation() {
        final DbChatConversation conversation = ConversationManager.getInstance()
                .getConversation();
        // The conversation check runs on the calling thread. The switch, the limit and the
        // database lookups run on a background thread.
        if (!isConversationSupportEnterAnimation(conversation)) {
            LogUtil.d(TAG, "sendEnterAnimation: not support conversation");
            return;
        }
        LogUtil.d(TAG, "sendEnterAnimation: " + conversation.getConversationId());
        HandlerUtil.runOnBackground(() -> {
                    if (!ModuleSwitchUtil.isSwitchOpen(mContext, 2896, false)){
                        LogUtil.d(TAG,"sendEnterAnimation call : 入场动效开关没开");
                        return;
                    }

                    int dailyLimit = dailyLimitManager.getDailyLimit(mContext);
                    String currentConversationEnterAnimationData = SharedTool
                            .getCurrentConversationEnterAnimationData(mContext, conversation.getConversationId());
                    LogUtil.d(TAG, "call: dailyLimit = " + dailyLimit
                            + "; currentConversationEnterAnimationData: "
                            + currentConversationEnterAnimationData);
                    EnterAnimationMessage message = null;
                    // No stored record means no count check, so the first send of a conversation
                    // always proceeds past this point.
                    if (!TextUtils.isEmpty(currentConversationEnterAnimationData)) {
                        message = JSONUtil
                                .fromJson(currentConversationEnterAnimationData,
                                        EnterAnimationMessage.class);
                        // The count only applies on the same calendar day. For example, with a
                        // limit of 3, a record from today with count 3 stops here, while a record
                        // from yesterday with count 5 lets the send continue.
                        if (DateUtil.isSameDay(System.currentTimeMillis(), message.getTime())) {
                            if (message.getCount() >= dailyLimit) {
                                LogUtil.d(TAG, "sendEnterAnimation call: 当前会话已达到限制，不做发送入场动画消息的逻辑");
                                return;
                            }
                        }
                    }
                    // Looks up the animation for the prerogative the user currently uses. If the
                    // manager returns no data, nothing is sent.
                    int usingPrerogativeId = WeiChatPrerogativeManager.getInstance(mContext)
                            .getUsingPrerogativeId();
                    DbEnterAnimationData enterAnimationData = WeiChatPrerogativeManager
                            .getInstance(mContext)
                            .getEnterAnimationDataByPrerogativeId(
                                    usingPrerogativeId);
                    LogUtil.d(TAG, "sendEnterAnimation call: enterAnimationData = " + enterAnimationData);
                    if (enterAnimationData == null) {
                        return;
                    }
                    // Passes the parsed record, possibly null, so the success callback can build
                    // on today's count.
                    sendEnterAnimationMsg(enterAnimationData, message);
                }
        );

    }

    private void sendEnterAnimationMsg(DbEnterAnimationData dbEnterAnimationData,
            EnterAnimationMessage enterAnimationMessage) {
        LogUtil.w(TAG, "sendEnterAnimationMsg() called with" +
                ": dbEnterAnimationData = [" + dbEnterAnimationData + "]" +
                ", enterAnimationMessage = [" + enterAnimationMessage + "]");
        if (dbEnterAnimationData == null) {
            return;
        }
        // Reads the current conversation again on the background thread, and it must still be a
        // supported group before sending.
        final DbChatConversation conversation = ConversationManager.getInstance()
                .getConversation();
        if (!isConversationSupportEnterAnimation(conversation)) {
            return;
        }
        IDealMessageService dealMessageService = XtcRouter.getService(IDealMessageService.class);
        if (dealMessageService == null) {
            return;
        }
        // Sends the animation's name and code as a chat message. Only onSuccess posts the local
        // event and bumps the counter, so failed sends do not use up the daily limit.
        dealMessageService.sendEnterAnimationMsg(conversation, dbEnterAnimationData.getAnimationName(),
                dbEnterAnimationData.getAnimationCode(), new SendMessageListener() {
                    @Override
                    public void onSuccess(Response response) {
                        LogUtil.d(TAG, "onSuccess() returned: " + response);
                        EnterAnimationEvent enterAnimationEvent = new EnterAnimationEvent();
                        enterAnimationEvent.setAnimationType(dbEnterAnimationData.getAnimationType());
                        enterAnimationEvent
                                .setChatMsg(new Pair<>(WeiChatApp.getName(),
                                        WeiChatApp.getWatchId()));
                        enterAnimationEvent.setDbEnterAnimationData(dbEnterAnimationData);
                        // Posts the event for the sender's own animation, pairing the user's name
                        // and watch id as sender.
                        EventBus.getDefault().post(enterAnimationEvent);
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Reuses the stored record only if it is from today; otherwise it
                                // starts a fresh message, so counts from earlier days are not
                                // carried over.
                                EnterAnimationMessage message = enterAnimationMessage == null
                                        || !DateUtil.isSameDay(System.currentTimeMillis(), enterAnimationMessage.getTime())
                                        ? new EnterAnimationMessage() : enterAnimationMessage;

                                message.setCount(message.getCount() + 1);
                                message.setTime(System.currentTimeMillis());
                                message.setConversationId(conversation.getConversationId());
                                LogUtil.d(TAG, "run() called" + message);
                                // Saves the record as JSON under the conversation id, where
                                // sendEnterAnimation reads it on its next run.
                                SharedTool.saveCurrentConversationEnterAnimationData(mContext,
                                        conversation.getConversationId(),
                                        JSONUtil.toJSON(message));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Response response) {
                        LogUtil.e(TAG, "onFailure: " + response);
                    }
                });
    }


    @Override
    public List<DbChatMessage> dealFilterEnterAnimationMsg(List<DbChatMessage> dbChatMessages,
                                                           IOnFilterMsgCallBack callBack) {
        if (dbChatMessages == null) {
            return new ArrayList<>();
        }
        for (Iterator<DbChatMessage> iterator = dbChatMessages.iterator(); iterator.hasNext();) {
            DbChatMessage dbChatMessage = iterator.next();
            if (dbChatMessage != null && dbChatMessage.getMsgType() == 138) {
                dealNotifyEnterAnimationMsg(dbChatMessage);
                if (callBack != null) {
                    callBack.onFilterMsg(dbChatMessage);
                }
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the list.
                iterator.remove();
            }
        }
        return dbChatMessages;
    }

    private void setNeedRefreshPersonalPrerogative(boolean needRefresh) {
        WeiChatPrerogativeManager.getInstance(mContext)
                .setNeedRefreshPersonalPrerogative(needRefresh);
    }

    /**
     * Reads the "prerogatives" array from a push payload. If any entry is an enter-animation
     * equity, it only sets the refresh flag on WeiChatPrerogativeManager and does not reload
     * anything itself.
     */
    @Override
    public void handlePrerogativeChange(String param) {
        String emotionsArray = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            emotionsArray = jsonObject.getString("prerogatives");
        } catch (JSONException e) {
            LogUtil.e(TAG, "handlePrerogativeChange: " + e);
        }
        List<EmotionsEntity> emotionsEntities = (List<EmotionsEntity>) com.brirevan.utils.encode.JSONUtil
                .toCollection(emotionsArray, ArrayList.class, EmotionsEntity.class);
        if (CollectionUtil.isEmpty(emotionsEntities)) {
            LogUtil.d(TAG, "handlePrerogativeChange data invalid");
            return;
        }

        LogUtil.d(TAG, "handlePrerogativeChange");
        for (EmotionsEntity emotionsEntity : emotionsEntities) {
            if (emotionsEntity != null && emotionsEntity.isEnterAnimEquity()) {
                setNeedRefreshPersonalPrerogative(true);
                // 只要有一项入场动效特权即需刷新
                break;
            }
        }
    }

    /**
     * Maps the personal-prerogative response to a background path. It picks the first emotion with
     * prerogativeEmotion 4 and status 1, then asks the content provider for that prerogative id.
     * The result is an empty string when no such emotion exists, the cursor is null, no row comes
     * back, or the query or parsing throws.
     */
    @Override
    public Observable<String> getPrerogativeBgByWatchId(String watchId) {
        return prerogativeProxy.getPersonalPrerogative(watchId)
                .map(new Func1<PersonalResponse, String>() {
                    @Override
                    public String call(PersonalResponse personalResponse) {
                        boolean hasPersonalBg = false;
                        int prerogativeId = 0;
                        if (personalResponse != null && !CollectionUtil.isEmpty(personalResponse.getEmotions())) {
                            List<EmotionsEntity> emotionsEntities = personalResponse.getEmotions();
                            for (int i = 0; i < emotionsEntities.size(); i++) {
                                EmotionsEntity emotionsEntity = emotionsEntities.get(i);
                                if (emotionsEntity.getPrerogativeEmotion() == 4
                                        && emotionsEntity.getStatus() == 1) {
                                    prerogativeId = emotionsEntity.getPrerogativeId();
                                    hasPersonalBg = true;
                                    LogUtil.d(TAG, "dealPrerogativeBg onNext: personal Bg = "
                                            + emotionsEntity);
                                    break;
                                }
                            }
                        }
                        if (hasPersonalBg) {
                            String bgWebPPath = "";
                            // 从个人中心查询特权背景
                            String bgDataString = "";
                            String selectionArgs[] = new String[1];
                            selectionArgs[0] = String.valueOf(prerogativeId);
                            try {
                                // try-with-resources closes the cursor, including on the early
                                // return inside.
                                try (Cursor cursor = mContext.getContentResolver()
                                        .query(Uri.parse(URI_QUERY_PERSONAL_BG_PATH),
                                                null,
                                                null,
                                                selectionArgs,
                                                null)) {
                                    if (cursor == null) {
                                        LogUtil.w(TAG, "dealPrerogativeBg: cursor is null");
                                        return bgWebPPath;
                                    }
                                    // Reads only the first row's first column, decoding it as a
                                    // JSON string, then stops.
                                    while (cursor.moveToNext()) {
                                        bgDataString = cursor.getString(0);
                                        bgWebPPath = com.brirevan.utils.encode.JSONUtil.fromJson(bgDataString, String.class);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "dealPrerogativeBg#error: ", e);
                            }
                            return bgWebPPath;
                        }
                        return "";
                    }
                });
    }

    /**
     * Synchronized, so concurrent filter calls check and update lastShowEnterAnimTime one at a
     * time. The checks run in order: version at most 1, message in the open supported group, model
     * throttle, and a known animation code. Only a message passing all of them posts an event.
     */
    private synchronized void dealNotifyEnterAnimationMsg(DbChatMessage dbChatMessage) {
        if (dbChatMessage == null) {
            return;
        }
        LogUtil.d(TAG, "dealNotifyEnterAnimationMsg: dbChatMessage = [" + dbChatMessage + "]");
        IDealMessageService dealMessageService = XtcRouter.getService(IDealMessageService.class);
        if (dealMessageService == null) {
            return;
        }
        EnterAnimationMsg msg = (EnterAnimationMsg) dealMessageService.toChatMsg(mContext, dbChatMessage);
        if (msg == null) {
            return;
        }
        EnterAnimationInfo enterAnimationInfo = new EnterAnimationInfo(
                msg.getSenderName(), msg.getSenderWatchId(),
                msg.getEnterAnimationCode(), msg.getEnterAnimationFunctionVersion());
        // 如果功能版本号大于1，那么不显示该入场动效，即该版本不支持该动效
        if (enterAnimationInfo.getEnterAnimationFunctionVersion() > 1) {
            LogUtil.d(TAG, "dealNotifyEnterAnimationMsg: 不支持该入场动效");
            return;
        }

        if (!isSupportEnterAnimationMsg(dbChatMessage.getConversationId(), dbChatMessage.getConversationType())) {
            LogUtil.d(TAG, "dealNotifyEnterAnimationMsg: not support");
            return;
        }

        // May trigger a switch refetch when the three-hour window has passed.
        ArrayList<String> limitModelsList = dailyLimitManager.getLimitModels();
        long currentTime = System.currentTimeMillis();
        long enterAnimationNumber = currentTime - lastShowEnterAnimTime;
        LogUtil.i(TAG, "enterAnimationNumber" + enterAnimationNumber +"lastRequestTime" + lastShowEnterAnimTime);
        //受限机型在间隔时间内不再显示入场动画
        if (isCurrentModelLimit(limitModelsList)&& enterAnimationNumber<= LIMIT_INTERVAL_TIME) {
            return;
        }

        DbEnterAnimationData enterAnimationData =
                WeiChatPrerogativeManager.getInstance(mContext)
                        .getEnterAnimationDataByAnimationCode(enterAnimationInfo.getEnterAnimationCode());
        LogUtil.d(TAG, "dealNotifyEnterAnimationMsg: " + enterAnimationData);
        if (enterAnimationData == null) {
            return;
        }

        EnterAnimationEvent enterAnimationEvent = new EnterAnimationEvent();
        enterAnimationEvent.setAnimationType(enterAnimationData.getAnimationType());
        enterAnimationEvent.setChatMsg(new Pair<>(enterAnimationInfo.getSenderName(),
                enterAnimationInfo.getSenderWatchId()));
        enterAnimationEvent.setDbEnterAnimationData(enterAnimationData);
        // Set just before posting, so the throttle measures the gap between animations actually
        // shown, not between messages received.
        lastShowEnterAnimTime = System.currentTimeMillis();
        EventBus.getDefault().post(enterAnimationEvent);
    }

    /**
     * A message counts only if it belongs to the conversation currently open, has conversation
     * type 4, and that conversation is group type 1 or 2.
     */
    private boolean isSupportEnterAnimationMsg(long conversationId, int conversationType) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            return false;
        }
        if (conversation.getConversationId() != conversationId) {
            return false;
        }
        if (conversationType != 4) {
            return false;
        }
        return isConversationSupportEnterAnimation(conversation);
    }

    /**
     * 会话是否支持入场动效
     *
     * @param conversation 会话数据
     * @return 如果会话的groupType为1或2则支持
     */
    private boolean isConversationSupportEnterAnimation(DbChatConversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.getGroupType() == 1 || conversation.getGroupType() == 2;
    }

    /**
     * A null or empty list means no model is limited. Otherwise the watch's inner model must match
     * a list entry exactly, through String.equals.
     */
    public boolean isCurrentModelLimit(ArrayList<String> limitModelsList){
        LogUtil.i(TAG, "isCurrentModelLimit "+limitModelsList);
        if (com.brirevan.utils.common.CollectionUtil.isEmpty(limitModelsList)){
            return false;
        }
        String watchInnerModel = WatchModelUtil.getInnerModel();
        LogUtil.i(TAG, "watchInnerModel" + watchInnerModel);
        return limitModelsList.contains(watchInnerModel);
    }

}
