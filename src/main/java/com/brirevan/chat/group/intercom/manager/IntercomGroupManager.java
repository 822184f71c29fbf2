/*
 * Keeps the one in-process state of the current intercom group: its config, group info, the
 * conversation built from them, the speak lock, a blocked watch-ID map and a statistics record.
 * Push handlers check the group ID and send time before they overwrite local state, then forward
 * to the registered match and group listeners. setGroupInfo rebuilds the conversation on every
 * call. When the conversation ID changes, it also registers for push-state callbacks, schedules
 * the expiry alarm, purges and stores conversation data off the main thread, and starts a new
 * record. selfExitGroup, called directly or from groupTimeOut, tears all of this down again.
 */
package com.brirevan.chat.group.intercom.manager;

import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.osweichat.utils.LongLogUtils;
import com.brirevan.chat.group.intercom.alarm.IntercomAlarmScheduler;
import com.brirevan.chat.group.intercom.bigdata.IntercomGroupStateRecord;
import com.brirevan.chat.group.intercom.module.activity.IntercomActivityManager;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceImpl;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.chat.group.util.GroupSpUtil;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.bean.intercom.ExitGroupPushBean;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupConfig;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.data.group.net.bean.intercom.IntercomSpeakLock;
import com.brirevan.deal.message.monitor.PushStateChangeListener;
import com.brirevan.deal.message.monitor.PushStateManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Description : 对讲组管理工具类
 */
public class IntercomGroupManager implements PushStateChangeListener {

    private static final String TAG = "IC_IntercomGroupManager";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * manager.
     */
    private volatile static IntercomGroupManager instance = null;

    /**
     * 对讲群配置
     */
    private IntercomGroupConfig groupConfig;

    /**
     * 用户黑名单, key = WatchId, value = true or false
     */
    private HashMap<String, Boolean> blockWatchIdMap;

    /**
     * Current group; null means no group is held. Replaced by setGroupInfo and cleared by
     * resetGroupInfoData and selfExitGroup.
     */
    private IntercomGroupInfo groupInfo;

    /**
     * Conversation ID of the group last set up, or -1 after exit or reset; setGroupInfo compares
     * against it to tell a new group from an update of the same one.
     */
    private long currentGroupConversationId;

    /**
     * Built from groupInfo and groupConfig on every setGroupInfo call and inserted into the
     * database only when a new group starts.
     */
    private DbChatConversation mDbChatConversation;

    /**
     * Single listener slot: setting replaces any earlier listener, and null unregisters it.
     */
    private IntercomGroupListener mIntercomGroupListener;

    private IntercomMatchListener mIntercomMatchListener;

    /**
     * 当前是否有人正在说话
     */
    private IntercomSpeakLock mCurrentSpeakLock;

    /**
     * Schedules the group expiry alarm whose callback ends up in groupTimeOut.
     */
    private IntercomAlarmScheduler mIntercomAlarmScheduler;

    /**
     * Statistics for the current group, created per new group; every counting call below is
     * skipped while it is null.
     */
    private IntercomGroupStateRecord mIntercomGroupStateRecord;

    private ContactManager contactManager;

    /**
     * Created lazily by the first addIntercomTimeOutListener call and never cleared.
     */
    private List<IntercomTimeOutListener> mTimeOutListenerList;

    public static IntercomGroupManager getInstance() {
        if (instance == null) {
            synchronized (IntercomGroupManager.class) {
                // Second null check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new IntercomGroupManager();
                }
            }
        }
        return instance;
    }

    private IntercomGroupManager() {
        this.groupConfig = new IntercomGroupConfig();
        this.blockWatchIdMap = new HashMap<>();
        // Seeded from stored preferences, so a group that arrives with the same conversation ID is
        // treated as an update, not a new group.
        this.currentGroupConversationId = GroupSpUtil.getIntercomConversationId();
        mIntercomAlarmScheduler = new IntercomAlarmScheduler(WeiChatApp.getAppContext());
        contactManager = ContactManager.getInstance(WeiChatApp.getAppContext());
    }

    /**
     * 对讲群存在，并且没有过期
     */
    public boolean isGroupValid() {
        if (groupInfo == null) {
            return false;
        }

        return groupInfo.isValid();
    }

    public IntercomGroupConfig getGroupConfig() {
        return groupConfig;
    }

    /**
     * Prefers the watch ID carried on the message; if that is empty, it looks the sender's IM
     * account up in the current member list. With no group held, the empty value from the message
     * is returned as is.
     */
    public String getMemberWatchIdByMsg(ChatMsg msg) {
        if (msg == null) {
            return null;
        }

        String senderWatchId = msg.getSenderWatchId();
        if (TextUtils.isEmpty(senderWatchId)) {
            if (groupInfo != null) {
                senderWatchId = groupInfo.getMemberWatchIdByImId(msg.getSenderImAccountId());
            }
        }

        return senderWatchId;
    }

    public void setGroupConfig(IntercomGroupConfig groupConfig) {
        // Null is ignored, so groupConfig keeps at least the default from the constructor and the
        // getters below can dereference it without a check.
        if (groupConfig == null) {
            return;
        }
        this.groupConfig = groupConfig;
    }

    public int getMaxMemberCount() {
        return groupConfig.getMaxMemberCount();
    }

    public String getGroupValidTimeStr() {
        return groupConfig.getValidMinute() + "";
    }

    public int getMatchTimeOut() {
        // Config values are in seconds and these getters return milliseconds, e.g. 30 match
        // seconds gives 30000.
        return groupConfig.getMatchSeconds() * 1000;
    }

    public int getNextSpeakSeconds() {
        return groupConfig.getNextSpeakSeconds() * 1000;
    }

    public int getMaxSpeakSeconds() {
        return groupConfig.getMaxSpeakSeconds() * 1000;
    }

    public int getMsgValidTime() {
        return groupConfig.getPlayVoiceValidSeconds() * 1000;
    }

    public IntercomGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(IntercomGroupInfo newGroupInfo) {
        LongLogUtils.d(TAG, "setGroupInfo: newGroupInfo = [" + newGroupInfo + "]");

        if (newGroupInfo == null) {
            return;
        }

        // Both sizes are read before the replace so a change can be counted, e.g. 3 local and 5
        // new counts one increase; a change of any size counts only once.
        int localGroupMemberSize = groupInfo == null ? 0 : groupInfo.getMemberSize();
        int newGroupMemberSize = newGroupInfo.getMemberSize();

        this.groupInfo = newGroupInfo;

        // No record exists before the first new group, so that first call counts nothing.
        if (mIntercomGroupStateRecord != null && localGroupMemberSize != newGroupMemberSize) {
            if (localGroupMemberSize < newGroupMemberSize) {
                mIntercomGroupStateRecord.memberIncreaseCount();
            } else {
                mIntercomGroupStateRecord.memberDecreaseCount();
            }
        }

        // Rebuilt even when the conversation ID is unchanged, so the playback service always gets
        // the latest group data.
        mDbChatConversation = IntercomBeanConvert.intercomGroupToConversation(groupInfo,
                groupConfig);

        //群信息更新，刷新播放服务里面的对讲信息
        IntercomPlayVoiceImpl.getInstance().refreshConversationData(mDbChatConversation);

        // Runs off the main thread; preLoadMemberNickName is synchronized, so back-to-back updates
        // cannot interleave their loops.
        HandlerUtil.runOnBackground(() -> preLoadMemberNickName());

        final long conversationId = mDbChatConversation.getConversationId();

        // Same ID means only the group data changed; returning here skips listener registration,
        // the alarm, the database work and a new record.
        if (currentGroupConversationId == conversationId) {
            // 新群与旧群会话ID相同，群信息更新，不重复做以下操作
            return;
        }

        // Reached only for a new group, so push-state callbacks feed the record created below;
        // selfExitGroup removes this listener again.
        PushStateManager.getInstance().addListener(this);

        //对讲的会话ID发生变化，说明是拉了一个新的群
        final long oldConversationId = currentGroupConversationId;
        // The old ID is captured before the overwrite so the background task below still knows the
        // previous conversation.
        currentGroupConversationId = conversationId;

        //新对讲群，设置群定时器回调
        mIntercomAlarmScheduler.addAlarm(currentGroupConversationId, groupInfo.getRemainTime() * 1000L);

        //如果群会话ID发生变化生成此次会话留下的数据需删除
        HandlerUtil.runOnBackground(() -> {
            // Passes both the old and new conversation IDs to the message purge, then inserts the
            // new conversation row; both steps run on a background thread.
            IntercomUtil.deleteIntercomMsg(oldConversationId, conversationId);
            LogUtil.d(TAG, "setGroupInfo: insertIntercomConversation result = ["
                    + DBServeImpl.getInstance(WeiChatApp.getAppContext())
                    .insertIntercomConversation(mDbChatConversation) + "]");
        });

        // Runs last, after groupInfo and the conversation ID are in place.
        initGroupStateRecord();
    }

    /**
     * Starts a fresh record holding the group ID and the member count at creation, replacing any
     * earlier record without uploading it.
     */
    private void initGroupStateRecord() {
        //建群记录
        mIntercomGroupStateRecord = new IntercomGroupStateRecord();

        mIntercomGroupStateRecord.setGroupId(groupInfo.getGroupId());

        //创建组的时候人数
        mIntercomGroupStateRecord.setCreateMemberSize(groupInfo.getMemberSize());

        // Without config the record keeps only the group ID and the initial size.
        if (groupConfig == null) {
            return;
        }

        //是否是刚刚建群进入群列表
        long validSeconds = groupConfig.getValidSeconds();
        long remainTime = groupInfo.getRemainTime();
        // Elapsed time is validSeconds minus remainTime, e.g. 600 valid and 590 remaining gives 10
        // seconds; the group counts as just created only if this is within ONE_MINUTE_SECONDS.
        if (validSeconds - remainTime <= IntercomConstant.ONE_MINUTE_SECONDS) {
            LogUtil.d(TAG, "initGroupStateRecord: isFirstEnterGroup");
            //即将进入一分钟，则判定为建群进入群列表
            mIntercomGroupStateRecord.isFirstEnterGroup();
        }
    }

    private synchronized void preLoadMemberNickName() {
        // Copied to a local so a concurrent reset cannot turn it null in the middle of the loop.
        IntercomGroupInfo info = groupInfo;
        if (info == null) {
            return;
        }
        List<IntercomGroupMember> memberList = info.getMemberList();
        if (memberList == null) {
            return;
        }

        for (int i = 0; i < memberList.size(); i++) {

            IntercomGroupMember intercomGroupMember = memberList.get(i);
            if (intercomGroupMember == null) {
                continue;
            }

            // Only members whose watch ID is a known contact get a name; others keep the name from
            // the server.
            if (contactManager.getContactByWatchId(intercomGroupMember.getWatchId()) == null) {
                continue;
            }

            // The contact's name is taken from the title of their stored conversation, looked up
            // by IM account with the fixed argument 3; if none is found, the name is left
            // unchanged.
            DbChatConversation dbChatConversation = DBServeImpl.getInstance(WeiChatApp.getAppContext())
                    .queryConversation(intercomGroupMember.getImAccountId(), 3);

            if (dbChatConversation != null) {
                String nickName = dbChatConversation.getTitle();
                LogUtil.d(TAG, "friend NickName = " + nickName);
                intercomGroupMember.setName(nickName);
            }
        }

    }

    /**
     * 重制数据
     */
    public void resetGroupInfoData() {
        // Unlike selfExitGroup, this does not cancel the alarm, unbind playback, upload the record
        // or remove the push listener; config and listeners are kept.
        LogUtil.d(TAG, "resetGroupInfoData");
        groupInfo = null;
        mDbChatConversation = null;
        blockWatchIdMap.clear();
        mCurrentSpeakLock = null;
        currentGroupConversationId = -1L;
        mIntercomGroupStateRecord = null;
    }

    public DbChatConversation getDbChatConversation() {
        return mDbChatConversation;
    }

    public void setIntercomMatchListener(IntercomMatchListener intercomMatchListener) {
        this.mIntercomMatchListener = intercomMatchListener;
    }

    public void onExitMatch(String matchExitWatchId) {
        LogUtil.d(TAG, "onExitMatch: matchExitWatchId = [" + matchExitWatchId + "]");

        if (mIntercomMatchListener != null) {
            mIntercomMatchListener.onExitMatch(matchExitWatchId);
        }
    }

    public void onPushGroupUpdate(IntercomGroupInfo groupUpdateBean) {
        // For a null or invalid push, the manager exits with reason 2 only if its own group is
        // also invalid; a valid local group survives.
        if (groupUpdateBean == null || !groupUpdateBean.isValid()) {
            LogUtil.d(TAG, "onGroupUpdate: groupInfo invalid");
            if (!IntercomGroupManager.getInstance().isGroupValid()) {
                IntercomGroupManager.getInstance().selfExitGroup(2);
            }
            return;
        }

        // With no local group the baseline is 0, so any positive send time is accepted; an equal
        // send time is rejected as stale.
        long localSendTime = groupInfo == null ? 0 : groupInfo.getSendTime();
        if (groupUpdateBean.getSendTime() <= localSendTime) {
            LogUtil.w(TAG, "onGroupUpdate: 本地数据数据已是最新版本，不能覆盖, localSendTime = " + localSendTime + ", newSendTime = " + groupUpdateBean.getSendTime());
            return;
        }

        LongLogUtils.d(TAG, "onGroupUpdate: groupInfo = [" + (groupUpdateBean == null) + "]");

        // Group info is applied only while a match or group listener is registered; with neither,
        // the push is dropped and the local send time stays unchanged.
        if (mIntercomMatchListener != null || mIntercomGroupListener != null) {
            //匹配页或者对讲群页需要关注最近的对讲信息，先更新数据再进行回调
            IntercomGroupManager.getInstance().setGroupInfo(groupUpdateBean);
        }

        if (mIntercomMatchListener != null) {
            mIntercomMatchListener.onGroupUpdate(groupUpdateBean);
        }

        if (mIntercomGroupListener != null) {
            mIntercomGroupListener.onGroupUpdate(groupUpdateBean);
        }
    }

    /**
     * 成员退出对讲群回调
     */
    public void onMemberExitGroup(ExitGroupPushBean bean) {
        if (groupInfo == null) {
            return;
        }

        if (bean == null) {
            return;
        }

        // Pushes for any other group ID are ignored.
        if (!Objects.equals(bean.getGroupId(), groupInfo.getGroupId())) {
            LogUtil.d(TAG, "onExitGroup not same group: pushGroup = [" + bean.getGroupId() + "], currentGroup = [" + groupInfo.getGroupId() + "]");
            return;
        }

        LogUtil.d(TAG, "onExitGroup: bean = [" + bean + "]");

        String exitGroupWatchId = bean.getExitWatchId();
        if (TextUtils.isEmpty(exitGroupWatchId)) {
            LogUtil.d(TAG, "onExitGroup exitWatchId is null");
            return;
        }

        // Counted before the member list check, so a decrease is recorded even when the list is
        // null.
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.memberDecreaseCount();
        }

        if (groupInfo.getMemberList() == null) {
            return;
        }

        Iterator<IntercomGroupMember> iterator = groupInfo.getMemberList().iterator();
        while (iterator.hasNext()) {
            IntercomGroupMember member = iterator.next();
            // Removes every entry with the leaving watch ID and also drops null entries on the
            // way.
            if (member == null || Objects.equals(member.getWatchId(), exitGroupWatchId)) {
                iterator.remove();
            }
        }

        if (mIntercomGroupListener != null) {
            mIntercomGroupListener.onMemberExitGroup(exitGroupWatchId);
        }
    }

    /**
     * 锁被更新的时候通知
     *
     * @param speakLockPushBean 更新的数据
     * @param needNotifyListener 是否校验发送时间并通知监听
     */
    public void onSpeakLockUpdate(IntercomSpeakLock speakLockPushBean, boolean needNotifyListener) {
        // With needNotifyListener false, the lock is stored without the send-time check and no
        // callback fires. For example, local 100 and new 90 is rejected when the flag is true but
        // replaces the lock when it is false.
        if (groupInfo == null) {
            return;
        }

        if (speakLockPushBean == null) {
            return;
        }

        if (!Objects.equals(speakLockPushBean.getGroupId(), groupInfo.getGroupId())) {
            LogUtil.d(TAG, "onSpeakLockUpdate not same group: pushGroup = [" + speakLockPushBean.getGroupId() + "], currentGroup = [" + groupInfo.getGroupId() + "]");
            return;
        }

        // With no lock held the baseline is 0, so any positive send time passes.
        long localSpeakLockSendTime = mCurrentSpeakLock == null ? 0 : mCurrentSpeakLock.getSendTime();
        long newSpeakLockSendTime = speakLockPushBean.getSendTime();
        if (needNotifyListener && newSpeakLockSendTime <= localSpeakLockSendTime) {
            LogUtil.w(TAG, "onSpeakLockUpdate: 本地数据数据已是最新版本，不能覆盖, localSendTime = " + localSpeakLockSendTime + ", newSendTime = " + newSpeakLockSendTime);
            return;
        }

        LogUtil.d(TAG, "onSpeakLockUpdate: speakLock = [" + speakLockPushBean + "]");

        mCurrentSpeakLock = speakLockPushBean;

        if (needNotifyListener && mIntercomGroupListener != null) {
            mIntercomGroupListener.onSpeakLockUpdate(speakLockPushBean);
        }
    }

    public IntercomSpeakLock getCurrentSpeakLock() {
        return mCurrentSpeakLock;
    }

    /**
     * 当前持锁人的状态变更时重置本地持锁状态
     *
     * @param holderLockWatchId 持锁人的账号
     */
    public void resetCurrentSpeakLockByWatchId(String holderLockWatchId) {
        if (mCurrentSpeakLock == null) {
            return;
        }

        // Clears the lock only if it belongs to the given watch ID; Objects.equals also matches
        // two null holders.
        if (Objects.equals(mCurrentSpeakLock.getHolderLockWatchId(), holderLockWatchId)) {
            mCurrentSpeakLock = null;
        }
    }

    /**
     * 自己是否是持有锁的人
     */
    public boolean isSelfHoldLock() {
        if (mCurrentSpeakLock == null) {
            return false;
        }

        // A released lock counts as nobody holding it. This method adds the isSelf check on top,
        // while isLockNow only asks whether anyone holds it.
        if (mCurrentSpeakLock.isReleased()) {
            return false;
        }

        return mCurrentSpeakLock.isSelf();
    }

    public boolean isLockNow() {
        if (mCurrentSpeakLock == null) {
            return false;
        }

        return !mCurrentSpeakLock.isReleased();
    }

    /**
     * 添加黑名单
     */
    public void addBlockWatchId(String blockWatchId) {
        // Empty IDs and duplicates are ignored, so the record counts each blocked watch ID once;
        // only the presence of the key matters, not its value.
        if (TextUtils.isEmpty(blockWatchId) || blockWatchIdMap.containsKey(blockWatchId)) {
            return;
        }

        LogUtil.d(TAG, "addBlockWatchId: blockWatchId = [" + blockWatchId + "]");
        blockWatchIdMap.put(blockWatchId, true);

        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.blockMemberCount();
        }
    }

    public void removeBlockWatchId(String blockWatchId) {
        // Empty IDs are never stored, so null or empty input is a no-op here; unblocking is not
        // counted in the record.
        if (!blockWatchIdMap.containsKey(blockWatchId)) {
            return;
        }

        LogUtil.d(TAG, "removeBlockWatchId: blockWatchId = [" + blockWatchId + "]");
        blockWatchIdMap.remove(blockWatchId);
    }

    public void selfExitGroup(int itickMethod) {
        if (groupInfo == null) {
            return;
        }

        LogUtil.d(TAG, "退群处理: exitTyp = [" + itickMethod + "]");

        // Read before groupInfo is cleared, because the record upload below needs it.
        long remainTime = groupInfo.getRemainTime();

        // The alarm is cancelled by the group's IM dialog ID.
        mIntercomAlarmScheduler.cancel(groupInfo.getImDialogId());
        mDbChatConversation = null;
        groupInfo = null;
        blockWatchIdMap.clear();
        mCurrentSpeakLock = null;
        currentGroupConversationId = -1L;
        // Playback is unbound before the check below, which reads the playback state.
        IntercomPlayVoiceImpl.getInstance().unBindPlayVoiceService(true);

        // If the intercom is not in the foreground, the whole stack of intercom screens is closed.
        if (!IntercomPlayVoiceImpl.getInstance().isEnterFrontIntercom()) {
            //没有进入前台，关掉之前所有的对讲页面
            IntercomActivityManager.getInstance().clearActivityStack();
        }

        if (mIntercomGroupStateRecord != null) {
            // The exit reason is forwarded as-is; groupTimeOut and invalid pushes pass 2.
            mIntercomGroupStateRecord.uploadRecord(itickMethod, remainTime);
            mIntercomGroupStateRecord = null;
        }

        // Removed last; it pairs with the registration made for a new group in setGroupInfo.
        PushStateManager.getInstance().removeListener(this);
    }

    public void groupTimeOut(long alarmConversationId) {
        LogUtil.d(TAG, "groupTimeOut: conversationId = [" + alarmConversationId + "]");

        //alarm回调，将conversationId置为-1
        mIntercomAlarmScheduler.resetAlarmConversationId();

        if (groupInfo == null) {
            return;
        }

        // An alarm left over from an earlier group does not match the current IM dialog ID and is
        // ignored. Timeout listeners run before the exit, while the group data still exists.
        if (groupInfo.getImDialogId() == alarmConversationId) {
            onIntercomGroupTimeOutCall();
            this.selfExitGroup(2);
        }
    }

    /**
     * 用户是否在黑名单中
     */
    public boolean isBlockWatchId(String watchId) {
        // Null or empty IDs are never blocked.
        if (TextUtils.isEmpty(watchId)) {
            return false;
        }
        return blockWatchIdMap.containsKey(watchId);
    }

    public void setIntercomGroupListener(IntercomGroupListener intercomGroupListener) {
        this.mIntercomGroupListener = intercomGroupListener;
    }

    public IntercomGroupStateRecord getIntercomGroupStateRecord() {
        return mIntercomGroupStateRecord;
    }

    public void inviteCount() {
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.inviteCount();
        }
    }

    @Override
    public void onConnected() {
        // Reconnects and disconnects are counted only while a group record exists.
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.imConnectSuccessCount();
        }
    }

    @Override
    public void onDisconnected() {
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.imDisConnectCount();
        }
    }

    public void addIntercomTimeOutListener(IntercomTimeOutListener listener) {
        // Null listeners are ignored and duplicates are not added, so each listener is called once
        // per timeout.
        if (listener == null) {
            return;
        }

        if (mTimeOutListenerList == null) {
            mTimeOutListenerList = new LinkedList<>();
        }

        if (mTimeOutListenerList.contains(listener)) {
            return;
        }

        mTimeOutListenerList.add(listener);
    }

    public void removeIntercomTimeOutListener(IntercomTimeOutListener listener) {
        if (listener == null) {
            return;
        }

        // A list that is null or empty has nothing to remove.
        if (CollectionUtil.isEmpty(mTimeOutListenerList)) {
            return;
        }

        mTimeOutListenerList.remove(listener);
    }

    private void onIntercomGroupTimeOutCall() {
        LogUtil.d(TAG, "onIntercomGroupTimeOutCall");

        // A null list means no listener was ever added.
        if (mTimeOutListenerList == null) {
            return;
        }

        for (IntercomTimeOutListener listener : mTimeOutListenerList) {
            if (listener != null) {
                listener.onGroupTimeOut();
            }
        }
    }
}
