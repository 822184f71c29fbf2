/*
 * Chooses and shows the long-press popup for a voice message bubble, with actions to convert the
 * speech to text or fold that text away again. getPopupWindowType records a long-press event and,
 * when voice-to-text is allowed for the message, returns 4 or 5 depending on its conversion
 * status, and 1 otherwise. deleteAndWordWindow and deleteAndUpWordWindow show the matching popup
 * and route its buttons to MsgPresenter for conversion, folding, delete and retract, plus the
 * report service from the router. Conversion starts only when the network is connected.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.bigdata.ChatBehavior;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.router.XtcRouter;

/**
 * des: 语音类型消息气泡弹窗的策略
 */
public class VoiceMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {

    private static final String TAG = "VoiceMsgStrategy";

    public VoiceMsgClickPopupStrategy(Context context) {
        super(context);
    }

    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isFromMe, IEmojiService iEmojiService, DbChatConversation conversation) {
        // The long-press event is sent on every type request, before any condition is checked, so
        // it is recorded even when the result is 1.
        MessageBigDataSender.uploadLongClickVoiceMsg(context, WeiChatApp.getWatchId());//行为数据：长按语音消息
        VoiceMsg voiceMsg = (VoiceMsg) msg;
        // Voice-to-text needs the feature support flag, a voice type and share type other than 1,
        // a message status other than 3, and a message received from someone else.
        boolean viceToWord = FuncUtil.supportVocieToWord() && voiceMsg.getVoiceType() != 1
                && voiceMsg.getShareType() != 1
                && voiceMsg.getMsgStatus() != 3 && !isFromMe;
        // Example: an eligible received message with conversion status 0 or 4 gives 4; any other
        // conversion status, such as 2, gives 5.
        if (viceToWord) {
            if(voiceMsg.getVoiceToWordStatus() == 0
                    || voiceMsg.getVoiceToWordStatus() == 4){
                return 4;
            } else {
                return 5;
            }
        }
        return 1;
    }

    @Override
    public void deleteAndWordWindow(ChatMsg chatMsg,
                                    DialogPopupWindow dialogPopupWindow,
                                    boolean fromMe,
                                    MsgView msgView,
                                    boolean isViewAttached,
                                    MsgPresenter msgPresenter) {
        // The cast assumes a VoiceMsg; a null message passes the cast and is caught by the check
        // below.
        final VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
        if (context == null || voiceMsg == null) {
            return;
        }
        if(dialogPopupWindow == null){
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        final DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        // msgView must be non-null here, since its background view anchors the popup.
        dialogPopupWindow.showDeleteAndWordMsg(context, msgView.getBackgroundView(),
                fromMe, new DialogPopupWindow.RelayListener() {
                    @Override
                    public void click() {
                        // Without a connection only a toast is shown; in both cases the popup
                        // closes afterwards.
                        if (!NetworkUtil.isConnected(context)) {
                            ToastUtil.showShort(context, context.getString(R.string.net_work_exception));
                        } else {
                            msgPresenter.startVoiceToWord(voiceMsg, context, msgView, isViewAttached);
                            // The voice-to-text event is recorded only when a conversion was
                            // actually started.
                            ChatBehavior.uploadVoiceToWord(context, WeiChatApp.getWatchId()); //行为数据：语音转文字
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void delete() {
                        // The delete runs asynchronously; any playback the presenter reports is
                        // stopped before the popup closes.
                        msgPresenter.deleteDBChatMsgAsync(voiceMsg, msgView);
                        if (msgPresenter.isPlaying()) {
                            msgPresenter.stopPlay();
                        }
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void retract() {
                        // Retracts the message, closes the popup through the static dismiss
                        // helper, then logs the action.
                        msgPresenter.retractMsg(context, voiceMsg, msgView, isViewAttached);
                        DialogPopupWindow.dismiss(finalDialogPopupWindow);
                        LogUtil.d(TAG, "retract: ");
                    }

                    @Override
                    public void report() {
                        // Reporting starts the report flow and leaves the popup open.
                        getReportService().startReport(context, chatMsg);
                    }

                    @Override
                    public void save() {

                    }
                }, getReportService().isSupportReport(context, chatMsg));

    }

    @Override
    public void deleteAndUpWordWindow(ChatMsg chatMsg,
                                      DialogPopupWindow dialogPopupWindow,
                                      boolean fromMe,
                                      MsgView msgView,
                                      boolean isViewAttached,
                                      MsgPresenter msgPresenter) {
        final VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
        if (context == null || voiceMsg == null) {
            return;
        }
        if(dialogPopupWindow == null){
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        final DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        // msgView must be non-null here too, since its background view anchors the popup.
        dialogPopupWindow.showDeleteAndUpWordMsg(context, msgView.getBackgroundView(), fromMe, new DialogPopupWindow.RelayListener() {
            @Override
            public void click() {
                // Folding the text runs when a view exists or the caller reports the view
                // attached, and records its event only then; the popup closes either way.
                if (msgView != null || isViewAttached) {
                    msgPresenter.stopVoiceToWord(voiceMsg, msgView, isViewAttached);
                    ChatBehavior.uploadPackUpTextByDress(context, WeiChatApp.getWatchId());//行为数据：收起语音消息文本
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void delete() {
                // Same delete handling as in deleteAndWordWindow.
                msgPresenter.deleteDBChatMsgAsync(voiceMsg, msgView);
                if (msgPresenter.isPlaying()) {
                    msgPresenter.stopPlay();
                }
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void retract() {
                msgPresenter.retractMsg(context, voiceMsg, msgView, isViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
                LogUtil.d(TAG, "retract: ");
            }

            @Override
            public void report() {
                getReportService().startReport(context, chatMsg);
            }

            @Override
            public void save() {

            }
        }, getReportService().isSupportReport(context, chatMsg));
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
