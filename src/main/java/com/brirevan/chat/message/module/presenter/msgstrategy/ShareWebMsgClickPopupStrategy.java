/*
 * Builds the long-press popup for a shared web-page message. getPopupWindowType returns 10 when
 * the message is not shareable. Otherwise it returns 0 for a received message whose module switch
 * is open, and 1 in every other case. relayPopupWindow shows a relay popup whose actions go to the
 * presenter and the report service, while deletePopupWindow passes straight through to the base
 * class.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.save.SavePicUtil;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * Des:网页分享消息长按事件的策略类
 */
public class ShareWebMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {
    private static final String TAG = "ShareWebMsgStrategy";

    public ShareWebMsgClickPopupStrategy(Context context) {
        super(context);
    }

    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isSend, IEmojiService iEmojiService, DbChatConversation dbChatConversation) {
        // The cast assumes a ShareWebMsg. An unshareable message returns 10 before the switch is
        // even read.
        if (!((ShareWebMsg)msg).getShareable()){
            return 10;
        }
        // The switch counts as closed when it has no stored value, and a sent message never gets
        // relay; for example, a received, shareable message with the switch open gives 0.
        boolean relayPicture = ModuleSwitchUtil.isSwitchOpen(context, 2335, false) && !isSend;
        if(relayPicture){
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * 转发长按事件
     */
    @Override
    public void relayPopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                                 boolean isSend, MsgPresenter msgPresenter, boolean isViewAttached) {
        if (dialogPopupWindow == null){
            dialogPopupWindow = new DialogPopupWindow(context);
         }
        // The message view's background view anchors the popup, so nothing is shown without it.
        if (msgView == null) return ;
        DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        dialogPopupWindow.showRelay(msgView.getBackgroundView(), isSend, new DialogPopupWindow.RelayListener() {
            @Override
            public void click() {
                // The message is cast back to ShareWebMsg for the presenter's web-relay call.
                msgPresenter.relayWebMsg((ShareWebMsg) chatMsg, context, msgView);
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void delete() {
                //删除
                LogUtil.i(TAG, "itemLongClick delete action:" + chatMsg);
                // Deletion runs asynchronously, and any playback is stopped before the popup
                // closes.
                msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                if (msgPresenter.isPlaying()) {
                    msgPresenter.stopPlay();
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void retract() {
                //撤回
                msgPresenter.retractMsg(context, chatMsg, msgView,isViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }

            // Report does not dismiss the popup, unlike the relay, delete and retract actions.
            @Override
            public void report() {
                //举报
                getReportService().startReport(context,chatMsg);
            }

            // Saving does nothing for web messages, though the save-support flag below is still
            // passed to the popup.
            @Override
            public void save() {
                //  No save
            }
        }, getReportService().isSupportReport(context,chatMsg),
                SavePicUtil.isSupportSave(context,chatMsg));
    }

    /**
     * The report service is fetched from the router on every call.
     */
    private IReportService getReportService() {
        return XtcRouter.getService(IReportService.class);
    }

    /**
     * Adds nothing to the base class's delete-only popup.
     */
    @Override
    public void deletePopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow dialogPopupWindow,
                                  boolean isSend, MsgPresenter msgPresenter, boolean isViewAttached) {
        super.deletePopupWindow(chatMsg, msgView, dialogPopupWindow, isSend, msgPresenter, isViewAttached);
    }
}
