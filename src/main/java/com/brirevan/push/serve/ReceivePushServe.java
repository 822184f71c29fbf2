/*
 * Routes each incoming push message to the feature service that handles its numeric type, and
 * applies profile and contact changes to local user info, the database and the conversation
 * services. `receivePushMsg` checks the message, then switches on its type; most branches pass the
 * raw content string to a service looked up from `XtcRouter` on every call, and some persist a
 * returned `DbChatMessage` and then notify about it. `addFriend` and `dealContactChange` pick a
 * branch by which contact id is filled in. One shared instance holds the application context, a
 * database handle and a conversation service cached at creation. A content observer keeps the
 * group-chat switch flag in step with the function-switch provider.
 */
package com.brirevan.push.serve;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.aitext.manager.AITextManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.event.ContactUpdatedEvent;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.bean.ImFriendData;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.enteranimation.IEnterAnimationService;
import com.brirevan.discovery.service.location.ILocationService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.IIntercomGroupService;
import com.brirevan.export.group.event.ApplyFriendEventMsg;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImMessageData;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.push.R;
import com.brirevan.push.bean.MyInfoBean;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton, so the observer below is registered once per process and not once per
 * caller.
 */
public class ReceivePushServe {

    private static final String TAG = "ReceivePushServe" ;

    /**
     * Declared `volatile` so the double-checked locking in `getInstance` never hands out a partly
     * built object to another thread.
     */
    private static volatile ReceivePushServe instance;
    /**
     * Holds the application context, not the caller's, so the singleton does not keep an activity
     * or service alive.
     */
    private Context mContext;
    /**
     * Looked up once in the constructor and used only by `addFriend` and `dealContactChange`; the
     * other paths call `getConversationService()`, which looks the service up again each time.
     */
    private IConversationService conversationService;
    private DBServeImpl mDBServe;

    /**
     * Starts as true, is then set from the switch provider in the constructor, and is rewritten by
     * the observer on each provider change.
     */
    private boolean groupChatSwitchOpen = true;


    /**
     * Private so that instances come only from `getInstance`; `context` must be non-null because
     * `getApplicationContext` is called on it at once.
     */
    private ReceivePushServe(Context context) {
        mContext = context.getApplicationContext();
        mDBServe = DBServeImpl.getInstance(mContext);
        conversationService = XtcRouter.getService(IConversationService.class);
        // The final `true` is passed as the value to use when the switch has no stored state.
        groupChatSwitchOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);

        // Registration runs on a background thread, so changes made before it completes are not
        // observed; the constructor's own read covers that gap.
        HandlerUtil.runOnBackground(() -> registerFunSwitchListener());
    }

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored once the
     * instance exists.
     */
    public static ReceivePushServe getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceivePushServe.class) {
                if (instance == null) {
                    instance = new ReceivePushServe(context);
                }
            }
        }
        return instance;
    }


    /**
     * Built by a field initializer, which runs before the constructor body, so it already exists
     * when the background registration reads it. Its handler is tied to the main looper, so
     * `onChange` runs on the main thread.
     */
    private ContentObserver groupChatFunSwitchCallback =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Re-reads the switch with the same key and default as the constructor and
                    // stores the result in the shared flag.
                    groupChatSwitchOpen = WeiChatFunSwitchUtil.refreshFunSwitch(mContext, "com.brirevan.weichatgroup", true, true);
                    LogUtil.i(TAG, "onChange: groupChatSwitchOpen: " + groupChatSwitchOpen);
                }
            };

    /**
     * `context` is used only by the AI text branch; every other branch uses the stored application
     * context through the service getters.
     */
    public void receivePushMsg(Context context, ImMessageData messageData) {
        if(messageData == null) {
            LogUtil.w(TAG,"single push data is null");
            return;
        }
        ImMessage imMessage = messageData.getMessage();
        // The type is a boxed value and is checked for null here, because the switch below unboxes
        // it and would throw on null. Empty content is rejected too, so every branch may assume
        // non-empty content.
        if(imMessage == null || imMessage.getType() == null || TextUtils.isEmpty(imMessage.getContent())) {
            LogUtil.w(TAG,"single push data is null");
            return;
        }

        LogUtil.i(TAG,"receivePushMsg: type = " + imMessage.getType() + ", msg = " + imMessage.getContent());
        // Types not listed fall to `default` and are only logged. Some branches call services
        // without a null check, so they depend on the router returning a registered service.
        switch (imMessage.getType()) {

            case 548:
                getLocationServiceService().sendLocationPoi(imMessage.getContent());
                break;
            case 547:
                getActiveService().sendInSchoolResult(imMessage.getContent());
                break;
            // Two steps run for this type: the data-conversation service, skipped if it is not
            // registered, and then the recommend-apply cleanup, which gets the type so it can tell
            // this case from 44 and 19002.
            case 40:
                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                if(dataConversationService != null) {
                    dataConversationService.dealDeleteFriendPush(imMessage.getContent());
                }
                getGroupBusinessService().deleteRecommendFriendsApply(imMessage.getContent(), imMessage.getType());
                break;
            // This type and 310001 are only logged and change no state.
            case 1:
                LogUtil.d(TAG, "receivePushMsg: 收到自己位置更改的推送 " + imMessage.getContent());
                break;
            case 30:
                dealMyHeadOrNameUpdate(imMessage.getContent());
                break;
            case 19005:
                LogUtil.d(TAG, "receivePushMsg: 收到位置状态更改的推送 " + imMessage.getContent());
                getLocationServiceService().dealLocationStateChange(imMessage.getContent());
                break;
            case 19006:
                LogUtil.d(TAG, "receivePushMsg: 收到APP位置更改的推送 " + imMessage.getContent());
                getLocationServiceService().dealAppLocationChange(imMessage.getContent());
                break;
            case 450:
                getSafetyDataService().dealInvalidMsg(imMessage.getContent());
                break;
            case 190:
                // The type is passed to `updateFriend` as its first argument, next to the raw
                // content.
                getConversationService().updateFriend(190, imMessage.getContent());
                break;
            case 27200:
                LogUtil.d(TAG, "更新社交状态：" + imMessage.getContent());
                getChatMessageService().updateFriendState(imMessage.getContent());
                break;
            case 27051:
                LogUtil.d(GroupStringConstant.TAG, "收到社交视频发布的推送" + imMessage.getContent());
                // The service is told about the state change before the content is parsed, so it
                // is notified even when the lookups below find nothing.
                getConversationService().socialVideoPubStateChange(imMessage.getContent());
                if (TextUtils.isEmpty(imMessage.getContent())) {
                    LogUtil.i(TAG, "getContent is null");
                    return;
                }
                // The content is parsed as a JSON object into a string map, and its `msgId` entry
                // selects the stored chat message.
                Map<String, String> pushMap = JSONUtil.fromJson(imMessage.getContent(), Map.class);
                // A null result means no local copy of that message exists, so the notification
                // below is skipped and the method returns.
                DbChatMessage dbChatMessage = getDBServe().queryConversationMessage(pushMap.get("msgId"));
                if (dbChatMessage == null) {
                    LogUtil.i(TAG, "没有查询到本地对应的消息，可能被删除了");
                    return;
                }
                LogUtil.i(TAG, "dbChatMessage : " +  dbChatMessage);
                // The stored row is turned into a chat message and cast to `ShareSocialVideoMsg`;
                // a null result ends handling without showing anything.
                ShareSocialVideoMsg shareSocialVideoMsg = (ShareSocialVideoMsg) getDealMessageService().
                        toChatMsg(mContext, dbChatMessage);
                if (shareSocialVideoMsg == null) {
                    LogUtil.i(TAG, "ShareSocialVideoMsg is null");
                    return;
                }
                getDealMessageService().showNotInChatActivity(shareSocialVideoMsg);
                break;
            case 27001:
                LogUtil.d(TAG,"违规解封推送：" + imMessage.getContent());
                getSafetyDataService().deBlockIllegalPunish();
                break;
            case 27002:
                LogUtil.d(TAG,"违规发送延时推送：" + imMessage.getContent());
                getSafetyDataService().delaySendPunish();
                break;
            case 27003:
                LogUtil.d(TAG,"违规禁止发送推送：" + imMessage.getContent());
                getSafetyDataService().disableSendPunish();
                break;
            case 31002:
                LogUtil.d(TAG,"HIGH_RISK_HINT: " + imMessage.getContent());
                getSafetyDataService().dealHighRiskHint();
                break;
            case 31003:
                LogUtil.d(TAG,"HIGH_RISK_FORBIDDEN: " + imMessage.getContent());
                getSafetyDataService().dealHighRiskForbidden();
                break;


            // These four types share one handler and pass their own type, so the conversation
            // service can tell them apart.
            case 150:
            case 151:
            case 152:
            case 363:
                getConversationService().updateFamilyConversation(imMessage.getType());
                break;


            case 99:
                LogUtil.d(GroupStringConstant.TAG, "创建群/成员变更：" + imMessage.getContent());
                // The returned message is passed straight to `notifyMsg` without a null check
                // here.
                DbChatMessage msgCreateGroup =
                        getGroupDataService().createGroupConversation(imMessage.getContent());
                getDealMessageService().notifyMsg(msgCreateGroup);
                break;
            case 85:
                LogUtil.d(GroupStringConstant.TAG, "申请加好友：" + imMessage.getContent());
                String applyContent = imMessage.getContent();
                // `saveApplyMsg` may return null; then nothing is stored and no event is posted.
                DbChatMessage applyMsg = getGroupDataService().saveApplyMsg(applyContent);
                if (applyMsg != null) {
                    getDealMessageService().saveAndTransferMsg(applyMsg);
                    DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                    // The event goes out only when a chat activity is in front and its open
                    // conversation has the same id as the new apply message. The payload is the
                    // raw push content, not the saved message.
                    if (SystemUtil.isInChatActivity(mContext) && conversation != null
                            && conversation.getConversationId() == applyMsg.getConversationId()) {
                        EventBus.getDefault()
                                .post(new ApplyFriendEventMsg("new_apply_msg", applyContent));
                    }
                }
                break;

            case 524:
                LogUtil.d(GroupStringConstant.TAG, "进群邀请：" + imMessage.getContent());
                String content = imMessage.getContent();
                DbChatMessage saveInviteMsg = getGroupDataService().saveInviteMsg(content);
                getDealMessageService().saveAndTransferMsg(saveInviteMsg);
                break;
            case 523:
                LogUtil.d(GroupStringConstant.TAG, "积分推送：" + imMessage.getContent());
                getGroupBusinessService().showScoreAward(imMessage.getContent());
                break;

            case 100:
                LogUtil.d(GroupStringConstant.TAG, "解散群：" + imMessage.getContent());
                getGroupDataService().dismissGroup(imMessage.getContent());
                break;
            case 101:
                LogUtil.d(GroupStringConstant.TAG, "退出群：" + imMessage.getContent());
                getGroupDataService().quitGroup(imMessage.getContent());
                break;
            case 102:
                LogUtil.d(TAG, "备注更新：" + imMessage.getContent());
                getGroupDataService().updateGroupRemark(imMessage.getContent());
                break;
            case 555:
                LogUtil.d(TAG, "删除群公告：" + imMessage.getContent());
                getGroupDataService().receiveDeleteGroupNotice(imMessage.getContent());
                break;
            case 49002:
                // Goes first to the AI text manager, through the `context` parameter, and then to
                // the same kind-reminder handler that type 31006 uses alone.
                AITextManager.getInstance(context).handleAiTextPush(imMessage.getContent());
                handlerKindReminderMsg(imMessage.getContent());
                break;
            case 31006:
                handlerKindReminderMsg(imMessage.getContent());
                break;

            // Types 20001, 20002 and 20003 each build a different class-push message and pass it
            // directly to `saveAndTransferMsg`.
            case 20001:
                getDealMessageService().
                        saveAndTransferMsg(getGroupDataService().saveClassPushHintMsg(imMessage.getContent()));
                break;
            case 20002:
                getDealMessageService().
                        saveAndTransferMsg(getGroupDataService().saveClassPushNoticeJustText(imMessage.getContent()));
                break;
            case 20003:
                getDealMessageService().
                        saveAndTransferMsg(getGroupDataService().saveClassPushNoticeWithPic(imMessage.getContent()));
                break;
            // 被赶出班级群
            case 519:
                LogUtil.d(GroupStringConstant.TAG, "被移除班级群推送：" + imMessage.getContent());
                getGroupDataService().noticeRemovedClassGroup(imMessage.getContent());
                break;

            case 520:
                LogUtil.d(GroupStringConstant.TAG, "有人进班级群：" + imMessage.getContent());
                DbChatMessage updateClassGroupMemberHintMsg = getGroupDataService().updateClassGroupMember(imMessage.getContent());
                getDealMessageService().notifyMsg(updateClassGroupMemberHintMsg);
                break;

            case 521:
                LogUtil.d(GroupStringConstant.TAG, "退出班级群：" + imMessage.getContent());
                DbChatMessage quitGroupHintMsg = getGroupDataService().quitClassGroup(imMessage.getContent());
                getDealMessageService().notifyMsg(quitGroupHintMsg);
                break;

            case 522:
                LogUtil.d(GroupStringConstant.TAG, "群名字升级：" + imMessage.getContent());
                DbChatMessage updateClassGroupName = getGroupDataService().updateClassGroupName(imMessage.getContent());
                getDealMessageService().saveAndTransferMsg(updateClassGroupName);
                break;
            case 526:
                LogUtil.d(GroupStringConstant.TAG, "班级群群主选举投票结果：" + imMessage.getContent());
                getGroupDataService().noticeClassOwnerVoteResult(imMessage.getContent());
                break;
            case 527:
                LogUtil.d(GroupStringConstant.TAG, "班级群成员已投票推送：" + imMessage.getContent());
                getDealMessageService().
                        saveAndTransferMsg(getGroupDataService().classmateVoteAlready(imMessage.getContent()));
                break;
            case 528:
                LogUtil.d(GroupStringConstant.TAG, "服务器设置班级群群主推送：" + imMessage.getContent());
                getGroupDataService().systemSetClassGroupOwner(imMessage.getContent());
                break;

            // 自定义家庭群
            case 20021:
            case 20025:
            case 20026:
                // Types 20021, 20025 and 20026 share this handler and pass the type, so the group
                // service can tell them apart.
                LogUtil.d(TAG, "自定义家庭群更新：创建、被邀请加入、新成员加入、成员被踢出：" + imMessage.getContent());
                getGroupDataService().createOrUpdateFamilyGroupConversation(imMessage.getContent(), imMessage.getType());
                break;
            case 20020:
            case 20022:
                LogUtil.d(TAG, "你被踢出自定义家庭群聊,或群聊解散：" + imMessage.getContent());
                // The flag is true only for 20022 and false for 20020; both reach the same method.
                getGroupDataService().iQuitFamilyGroup(imMessage.getContent(),
                        20022 == imMessage.getType());
                break;
            case 20023:
                LogUtil.d(TAG, "修改自定义家庭群昵称：" + imMessage.getContent());
                getGroupDataService().newFamilyGroupName(imMessage.getContent());
                break;
            case 20024:
                LogUtil.d(TAG, "自定义家庭群成员修改昵称：" + imMessage.getContent());
                getGroupDataService().memberInFamilyUpDateName(imMessage.getContent());
                break;

            case 20011:
                getGroupDataService().removeTeacher(imMessage.getContent());
                break;
            case 20013:
                LogUtil.d(GroupStringConstant.TAG, "作业传输助手成员变更：" + imMessage.getContent());
                // Passes no content, only the route path and the number 10 to `callMethod`.
                XtcRouter.callMethod("/GroupData/GroupChatService", 10);
                break;
            case 20006:
                getGroupDataService().dismissGroup(imMessage.getContent());
                break;
            case 20007:
                // Unlike most handlers here, this one takes the type first and then the content.
                getGroupDataService().teacherPhoneGroupDeleteMember(imMessage.getType(),
                        imMessage.getContent());
                break;
            case 20008:
                getGroupDataService().quitGroup(imMessage.getContent());
                break;
            case 20009:
                getGroupDataService().updateTeacherGroupRemark(imMessage.getContent());
                break;
            case 20030:
                getIntercomGroupService().receiveExitMatch(imMessage.getContent());
                break;
            case 20031:
                getIntercomGroupService().receiveGroupUpdate(imMessage.getContent());
                break;
            case 20032:
                getIntercomGroupService().receiveExitGroup(imMessage.getContent());
                break;
            case 20033:
                getIntercomGroupService().receiveSpeakLockUpdate(imMessage.getContent());
                break;
            case 600:
                LogUtil.d(TAG, "附近活动：" + imMessage.getContent());
                getActiveService().saveAnnouncement(imMessage.getContent());
                break;
            case 310001:
                LogUtil.d(TAG, "收到被举报成功的推送：" + imMessage.getContent());
                break;
            case 27008:
                // 新特权推送
                XtcRouter.getService(IEnterAnimationService.class).handlePrerogativeChange(imMessage.getContent());
                break;
            case 19001:
                LogUtil.d(GroupStringConstant.TAG, "推荐列表里申请加好友：" + imMessage.getContent());
                getGroupBusinessService().saveRecommendApplyMsg(imMessage.getContent());
                break;
            // Shares the recommend-apply cleanup with the extra step of type 40, passing the type
            // so the service can tell the three cases apart.
            case 44:
            case 19002:
                getGroupBusinessService().deleteRecommendFriendsApply(imMessage.getContent(), imMessage.getType());
                break;
            default:
                LogUtil.d(TAG,"receivePushMsg: no find type = " + imMessage.getType() + ", dont handle!");
                break;
        }
    }


    /**
     * Passing `true` also reports changes to URIs under `CONTENT_URI`, so any change below it
     * refreshes the flag.
     */
    private void registerFunSwitchListener() {
        if (groupChatFunSwitchCallback != null) {
            mContext.getContentResolver().registerContentObserver(
                    FunSwitchConstant.CONTENT_URI, true, groupChatFunSwitchCallback);
        }
    }
    /**
     * 我的信息刷新
     */
    public void dealMyHeadOrNameUpdate(String infoJson) {
        // A substring check on the raw JSON before parsing, so pushes with neither key are never
        // parsed. `infoJson` must be non-null; `receivePushMsg` only passes non-empty content.
        if (infoJson.contains("name") || infoJson.contains("realName")) {
            MyInfoBean myInfoBean = JSONUtil.fromJson(infoJson, MyInfoBean.class);
            if (myInfoBean != null && myInfoBean.getData() != null && myInfoBean.getData().getData() != null) {
                // The inner data is itself a JSON string, so it is parsed a second time into a
                // `JsonObject` before the keys are read.
                JsonObject data =
                        JSONUtil.fromJson(myInfoBean.getData().getData(), JsonObject.class);

                if (data.has("name")) {
                    String name = data.get("name").getAsString();
                    LogUtil.d(TAG, "update my info of change my name:" + name);
                    if (TextUtils.isEmpty(name)) {
                        // An empty name is replaced by a localized placeholder, while an empty
                        // real name below is stored unchanged.
                        name = mContext.getString(R.string.string_unknown_name);
                    }
                    UserInfoImpl.getInstance(mContext).setName(name);
                }
                if (data.has("realName")) {
                    String realName = data.get("realName").getAsString();
                    LogUtil.d(TAG, "update my info of change my realName:" + realName);
                    UserInfoImpl.getInstance(mContext).setRealName(realName);
                }
            }
        }
    }

    /**
     * 新增好友到conversation表
     */
    public void addFriend(ContactBean contactBean) {
        if(contactBean == null){
            return;
        }
        // A friend watch id takes priority: a contact with both ids is handled only as a friend.
        if (!TextUtils.isEmpty(contactBean.getFriendWatchId())) {//说明是新增加的friend
            ImFriendData friendData = new ImFriendData();
            // The friend entry is handed to `updateFriend` on the conversation service cached at
            // construction, with action set to 3.
            friendData.setAction(3);
            friendData.setFriendId(contactBean.getFriendWatchId());
            friendData.setFriendName(contactBean.getName());
            friendData.setDialogId(contactBean.getDialogId());
            conversationService.updateFriend(friendData);
        } else if (!TextUtils.isEmpty(contactBean.getMobileId())) {//说明新增了新的家亲关系
            conversationService.updateFamilyConversation();
        }

        // Runs for every non-null contact, even when both ids are empty and neither branch above
        // ran.
        XtcRouter.callMethod("/Emoji/EmojiService", 7);
    }

    /**
     * 通讯录更新消息处理
     */
    public void dealContactChange(ContactBean contactBean) {
        // Only contacts without a number id are handled; for a null contact, or one with a number
        // id, this method does nothing.
        if (contactBean != null && TextUtils.isEmpty(contactBean.getNumberId())) {
            if(TextUtils.isEmpty(contactBean.getFriendWatchId()) && TextUtils.isEmpty(contactBean.getMobileId())){
                return;
            }
            if (!TextUtils.isEmpty(contactBean.getFriendWatchId())) {//更新好友
                DBServeImpl.getInstance(mContext).updateContactInfo(contactBean);
                EventBus.getDefault().post(new ContactUpdatedEvent(contactBean));
                // The friend row and `ContactUpdatedEvent` are always done, but the conversation
                // refresh happens only in preschool mode.
                if (!isPreschoolMode()) {
                    return;
                }
                notifyConversationChange(contactBean);
            } else if (!TextUtils.isEmpty(contactBean.getMobileId())) {//更新亲情号
                notifyConversationChange(contactBean);
                conversationService.updateFamilyConversation();
                getGroupDataService().upDateAutoFamilyGroupsMobileMember(contactBean);
            }
        }
    }

    /**
     * Reads a persistent system property; `false` is used when the property is not set.
     */
    private boolean isPreschoolMode() {
        return SystemProperties.getBoolean("persist.sys.preschoolstatus", false);
    }

    /**
     * Skipped without error when the data-conversation service is not registered with the router.
     */
    private void notifyConversationChange(ContactBean contactBean) {
        IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
        if(dataConversationService != null) {
            dataConversationService.notifyConversationChangeByContact(contactBean);
        }
    }

    /**
     * Like the other getters, this asks the router on every call and caches nothing.
     */
    public IConversationService getConversationService() {
        return XtcRouter.getService(IConversationService.class);
    }

    public IGroupChatService getGroupDataService() {
        return XtcRouter.getService(IGroupChatService.class);
    }

    public IGroupBusinessService getGroupBusinessService() {
        return XtcRouter.getService(IGroupBusinessService.class);
    }


    public IActiveService getActiveService() {
        return XtcRouter.getService(IActiveService.class);
    }

    public ILocationService getLocationServiceService() {
        return XtcRouter.getService(ILocationService.class);
    }

    /**
     * 处理关爱提醒的消息
     */
    private void handlerKindReminderMsg(String data) {
        getSafetyDataService().dealKindReminder(data);
    }

    public IChatMessageService getChatMessageService() {
        return XtcRouter.getService(IChatMessageService.class);
    }

    public IDealMessageService getDealMessageService() {
        return XtcRouter.getService(IDealMessageService.class);
    }

    public ISafetyDataService getSafetyDataService() {
        return XtcRouter.getService(ISafetyDataService.class);
    }

    public IIntercomGroupService getIntercomGroupService() {
        return XtcRouter.getService(IIntercomGroupService.class);
    }

    /**
     * Calls `DBServeImpl.getInstance` each time rather than returning the `mDBServe` field.
     */
    public DBServeImpl getDBServe() {
        return DBServeImpl.getInstance(mContext);
    }

}
