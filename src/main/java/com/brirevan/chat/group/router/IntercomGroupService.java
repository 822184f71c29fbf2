/*
 * Turns intercom-group push bodies, which arrive as JSON strings, into beans, and hands each one
 * to the IntercomGroupManager singleton on the UI thread. Bodies that are empty, fail to parse or
 * lack key ids are dropped; the parse and id checks log a debug line. Queries such as
 * isInIntercomGroup and getCurrentGroupMemberSize read the manager's current state directly on the
 * calling thread. stopIfPlaying forwards to the voice player singleton, and the generic call entry
 * lets a router reach isInIntercomGroup by numeric id.
 */
package com.brirevan.chat.group.router;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceImpl;
import com.brirevan.data.group.bean.intercom.ExitGroupPushBean;
import com.brirevan.data.group.bean.intercom.ExitMatchPushBean;
import com.brirevan.data.group.bean.intercom.UpdateGroupPushBean;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomSpeakLock;
import com.brirevan.export.group.IIntercomGroupService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.exception.RouterMethodNotFoundException;
import com.brirevan.utils.encode.JSONUtil;

public class IntercomGroupService implements IIntercomGroupService {

    private static final String TAG = "IntercomGroupService";

    private Context mContext;

    @Override
    public void init(Context context) {
        // The application context is kept instead of the caller's, so this long-lived service does
        // not hold an Activity beyond its lifetime.
        mContext = context.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> R call(int methodId, Object[] params) throws RouterMethodNotFoundException {
        // Only method id 11 is routed; any other id falls through to the exception, and params is
        // ignored.
        switch (methodId) {
            case 11:
                // The unchecked cast relies on the caller expecting a Boolean for id 11.
                return (R) isInIntercomGroup();
            default:
        }
        throw new RouterMethodNotFoundException();
    }

    /**
     * 收到对讲被踢的消息推送
     *
     * @param body body
     */
    @Override
    public void receiveExitMatch(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        ExitMatchPushBean exitMatchPushBean = JSONUtil.fromJson(body, ExitMatchPushBean.class);
        if (exitMatchPushBean == null) {
            LogUtil.d(TAG, "receiveExitMatch: bean is null");
            return;
        }

        if (TextUtils.isEmpty(exitMatchPushBean.getMatchExitWatchId())) {
            LogUtil.d(TAG, "receiveExitMatch: matchExitWatchId is null");
            return;
        }

        // Parsing and validation run on the calling thread; only the manager update is posted, so
        // the manager sees these events on the UI thread.
        HandlerUtil.runOnUIThread(
                () -> IntercomGroupManager.getInstance().onExitMatch(exitMatchPushBean.getMatchExitWatchId()));
    }

    /**
     * 收到群属性更新的消息推送
     *
     * @param body body
     */
    @Override
    public void receiveGroupUpdate(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        UpdateGroupPushBean updateGroupPushBean = JSONUtil.fromJson(body, UpdateGroupPushBean.class);
        if (updateGroupPushBean == null) {
            LogUtil.d(TAG, "receiveGroupUpdate: updateGroupPushBean is null");
            return;
        }

        IntercomGroupInfo groupInfo = updateGroupPushBean.getGroupInfo();
        if (groupInfo == null) {
            LogUtil.d(TAG, "receiveGroupUpdate: groupInfo is null");
            return;
        }

        // The send time lives on the push wrapper, not on the nested group info, so it is copied
        // over before the info is passed on alone.
        groupInfo.setSendTime(updateGroupPushBean.getSendTime());
        HandlerUtil.runOnUIThread(() -> IntercomGroupManager.getInstance().onPushGroupUpdate(groupInfo));
    }

    /**
     * 收到有成员退群的消息推送
     *
     * @param body body
     */
    @Override
    public void receiveExitGroup(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        ExitGroupPushBean exitGroupPushBean = JSONUtil.fromJson(body, ExitGroupPushBean.class);
        if (exitGroupPushBean == null) {
            LogUtil.d(TAG, "receiveExitGroup: bean is null");
            return;
        }

        // Both ids must be present, because the whole bean is handed to the manager rather than a
        // single field.
        if (TextUtils.isEmpty(exitGroupPushBean.getExitWatchId())
                || TextUtils.isEmpty(exitGroupPushBean.getGroupId())) {
            LogUtil.d(TAG, "receiveExitGroup: data invalid");
            return;
        }

        HandlerUtil.runOnUIThread(() -> IntercomGroupManager.getInstance().onMemberExitGroup(exitGroupPushBean));
    }

    /**
     * 收到对讲组禁言的消息推送
     *
     * @param body body
     */
    @Override
    public void receiveSpeakLockUpdate(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        IntercomSpeakLock intercomSpeakLock = JSONUtil.fromJson(body, IntercomSpeakLock.class);
        if (intercomSpeakLock == null) {
            LogUtil.d(TAG, "receiveSpeakLockUpdate: bean is null");
            return;
        }

        if (TextUtils.isEmpty(intercomSpeakLock.getGroupId())) {
            LogUtil.d(TAG, "receiveSpeakLockUpdate: GroupId is empty");
            return;
        }

        // The whole lock bean is passed with true as the second argument; the bean is dropped only
        // when its group id is empty.
        HandlerUtil.runOnUIThread(() -> IntercomGroupManager.getInstance().onSpeakLockUpdate(intercomSpeakLock, true));
    }

    @Override
    public Boolean isInIntercomGroup() {
        return IntercomGroupManager.getInstance().isGroupValid();
    }

    @Override
    public void stopIfPlaying() {
        LogUtil.d(TAG, "stopIfPlaying");
        IntercomPlayVoiceImpl.getInstance().stopIfPlaying();
    }

    @Override
    public int getCurrentGroupMemberSize(long groupId) {
        IntercomGroupInfo intercomGroupInfo = IntercomGroupManager.getInstance().getGroupInfo();
        // A size is reported only when the asked id matches the current group's IM dialog id; with
        // no current group or another id the result is 0.
        if (intercomGroupInfo != null && intercomGroupInfo.getImDialogId() == groupId) {
            return intercomGroupInfo.getMemberSize();
        }

        return 0;
    }
}
