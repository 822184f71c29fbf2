/*
 * Chooses and shows the long-press popup for a video message bubble. getPopupWindowType returns 0
 * only for a received video whose thumbnail has downloaded while switch 2334 is open, and 1
 * otherwise. relayPopupWindow shows the relay popup with relay, delete, retract, report and save
 * actions, where save is offered when SavePicUtil allows it for this message and hands the video
 * to CheckFileManager. deletePopupWindow defers to the base strategy.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.save.SavePicUtil;
import com.brirevan.chat.message.module.save.download.CheckFileManager;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * des: 视频类型消息气泡弹窗的策略
 */
public class VideoMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {

    private static final String TAG = "VideoMsgStrategy";

    public VideoMsgClickPopupStrategy(Context context) {
        super(context);
    }

    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isFromMe, IEmojiService iEmojiService, DbChatConversation conversation) {
        // The cast assumes every message routed to this strategy is a VideoMsg.
        VideoMsg videoMsg = (VideoMsg) msg;
        boolean videoRelay = ModuleSwitchUtil.isSwitchOpen(context, 2334, false)
                && !isFromMe && videoMsg.getThumnailHasDownload();
        if (videoRelay) {
            return 0;
        }
        return 1;
    }

    @Override
    public void relayPopupWindow(ChatMsg chatMsg,
                                 MsgView msgView,
                                 DialogPopupWindow dialogPopupWindow,
                                 boolean fromMe,
                                 final MsgPresenter msgPresenter,
                                 final boolean isViewAttached) {
        // Callers may pass null for the window; a new one is built from the strategy's context.
        if(dialogPopupWindow == null){
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        if(msgView == null){
            return;
        }
        final DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow == null ? new DialogPopupWindow(context) : dialogPopupWindow;
        if(msgView == null){
            return;
        }
        // Held in a final local so the listener can pass the typed message to relayVideo and to
        // the file check.
        final VideoMsg videoMsg = (VideoMsg) chatMsg;
        // Reporting is offered as the report service decides for this message, saving as
        // SavePicUtil decides.
        finalDialogPopupWindow.showRelay(msgView.getBackgroundView(), fromMe,
                new DialogPopupWindow.RelayListener(){
                    @Override
                    public void click() {
                        msgPresenter.relayVideo(videoMsg, context, msgView);
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void delete() {
                        LogUtil.i(TAG, "itemLongClick delete action:"+chatMsg);
                        msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                        // Any playback the presenter reports is stopped after the asynchronous
                        // delete is requested, then the popup closes.
                        if (msgPresenter.isPlaying()) {
                            msgPresenter.stopPlay();
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void retract() {
                        msgPresenter.retractMsg(context, chatMsg, msgView, isViewAttached);
                        DialogPopupWindow.dismiss(finalDialogPopupWindow);
                    }

                    @Override
                    public void report() {
                        // Reporting starts the report flow and leaves the popup open.
                        getReportService().startReport(context, chatMsg);
                    }

                    @Override
                    public void save() {
                        LogUtil.i(TAG, "relayPopupWindow, save click");
                        // Save leaves the popup open and passes the video to the shared
                        // CheckFileManager instance, which checks the file's validity.
                        CheckFileManager fileManager = CheckFileManager.getInstance(context);
                        fileManager.checkFileValid(videoMsg);
                    }
                }, getReportService().isSupportReport(context, chatMsg), SavePicUtil.isSupportSave(context, chatMsg));
    }

    /**
     * Looks the report service up through the router on every call instead of keeping a reference.
     */
    private IReportService getReportService() {
        return XtcRouter.getService(IReportService.class);
    }

    @Override
    public void deletePopupWindow(ChatMsg chatMsg,
                                  MsgView msgView,
                                  DialogPopupWindow dialogPopupWindow,
                                  boolean fromMe,
                                  MsgPresenter msgPresenter,
                                  boolean supportCopy) {
        super.deletePopupWindow(chatMsg, msgView, dialogPopupWindow, fromMe, msgPresenter, supportCopy);
    }
}
