/*
 * Handles the server result of dismissing or leaving a group. It removes the local group
 * conversation, sends a big-data report for the dialog, and cancels the conversation's message
 * notifications. The two deal methods share one flow and differ only in which report they send.
 * Their boolean tells whether a local deletion succeeded, not whether the server call did.
 */
package com.brirevan.data.group.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.DisMissGroup;
import com.brirevan.data.group.bigdata.bean.QuitGroupEntity;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

public class GroupNetResultUtil {
    private static final String TAG = "GroupNetResultUtil";

    /*
    * 解散群聊之后处理的数据
    * */
    public static boolean dealDisMissNetBackData(Context context, NetBaseResult<GroupBean> netBaseResult, String dialogId, long conversationId) {
        if (netBaseResult == null) {
            LogUtil.d(TAG, "dealDisMissNetBackData: netBaseResult == null");
            return false;
        }

        // The first attempt deletes by the IM dialog id from the returned bean and reports the
        // bean's dialog id.
        GroupBean groupBean = netBaseResult.getData();
        boolean isSuccess = false;
        if (groupBean != null) {
            LogUtil.d(GroupStringConstant.TAG, "dismissGroup:" + groupBean.toString());
            isSuccess = GroupDbImpl.getInstance(context.getApplicationContext()).deleteGroupConversation(groupBean.getImDialogId());
            uploadDismissGroup(groupBean.getDialogId(), context);
        }

        // This fallback runs only when the first deletion failed or there was no bean, and only if
        // the result counts as success; it then deletes by the caller's local conversationId. The
        // report is sent again only when it was not already sent for the same dialogId; for
        // example, a null bean with code 000001 deletes by conversationId and reports dialogId
        // once.
        if (!isSuccess && isSuccessResult(netBaseResult)) {
            isSuccess = GroupDbImpl.getInstance(context.getApplicationContext()).deleteGroupConversation(conversationId);
            if (groupBean == null || !TextUtils.equals(dialogId, groupBean.getDialogId())) {
                uploadDismissGroup(dialogId, context);
            }
        }
        // Runs regardless of the deletion outcome, though a null netBaseResult returns before
        // reaching it.
        cancelGroupMsgNotify(context, conversationId);
        return isSuccess;
    }

    /**
     * 取消该群会话的消息通知
     */
    public static void cancelGroupMsgNotify(Context context, long conversationId) {
        XtcRouter.getService(IGroupChatService.class).cancelGroupMsgNotify(context, conversationId);
    }

    /*
    * 退出群聊之后处理的数据
    * */
    public static boolean dealQuitNetBackData(Context context, NetBaseResult<GroupBean> netBaseResult, String dialogId, long conversationId) {
        if (netBaseResult == null) {
            LogUtil.d(TAG, "dealDisMissNetBackData: netBaseResult == null");
            return false;
        }

        GroupBean groupBean = netBaseResult.getData();
        boolean isSuccess = false;
        if (groupBean != null) {
            LogUtil.d(GroupStringConstant.TAG, "dealQuitNetBackData:" + groupBean.toString());
            isSuccess = GroupDbImpl.getInstance(context.getApplicationContext()).deleteGroupConversation(groupBean.getImDialogId());
            uploadQuitGroup(groupBean.getDialogId(), context);
        }

        // Same fallback rule as the dismiss flow, with the quit report instead of the dismiss
        // report.
        if (!isSuccess && isSuccessResult(netBaseResult)) {
            isSuccess = GroupDbImpl.getInstance(context.getApplicationContext()).deleteGroupConversation(conversationId);
            if (groupBean == null || !TextUtils.equals(dialogId, groupBean.getDialogId())) {
                uploadQuitGroup(dialogId, context);
            }
        }
        cancelGroupMsgNotify(context, conversationId);
        return isSuccess;
    }

    /*
    * 通过code和desc字段判断退出群聊、解散群聊是否请求成功
    * */
    private static boolean isSuccessResult(NetBaseResult<GroupBean> netBaseResult) {
        // A match on either accepted code or a desc of exactly "success" is enough; calling equals
        // on the literal keeps a null code or desc false.
        return "000001".equals(netBaseResult.getCode()) || "000005".equals(netBaseResult.getCode())
                || "success".equals(netBaseResult.getDesc());
    }

    /**
     * 上报解散群大数据
     */
    public static void uploadDismissGroup(String dimssDialogId, Context context) {
        // The report carries the given dialog id and the current watch id; sending is left to
        // GroupBigDataSender.
        DisMissGroup dismissgroup = new DisMissGroup();
        dismissgroup.dialogId = dimssDialogId;
        dismissgroup.watchId = WeiChatApp.getWatchId();
        GroupBigDataSender.uploadDismissGroup(context, dismissgroup);
    }


    /**
     * 上报退出群大数据
     */
    public static void uploadQuitGroup(String quitDialogId, Context context) {
        // Same shape as uploadDismissGroup, but it builds a QuitGroupEntity and uses the quit
        // upload.
        QuitGroupEntity dismissgroup = new QuitGroupEntity();
        dismissgroup.dialogId = quitDialogId;
        dismissgroup.watchId = WeiChatApp.getWatchId();
        GroupBigDataSender.uploadQuitGroup(context, dismissgroup);
    }
}
