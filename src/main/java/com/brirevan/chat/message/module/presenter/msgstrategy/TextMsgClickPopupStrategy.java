/*
 * Chooses and shows the long-press popup for a text message bubble. getPopupWindowType combines
 * two module switches with the sender and the message status into a popup type code, and keeps the
 * conversation for later analytics events. The relay, delete-and-voice and delete-relay-and-voice
 * methods each open the matching DialogPopupWindow and route its buttons to MsgPresenter actions
 * such as relay, delete, retract and text-to-speech, plus the report service from the router. The
 * speech button goes through startTts, which runs startTtsCheck on an IO thread and starts speech
 * on the main thread only when every check passes.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.media.tts.behavior.TtsBehavior;
import com.brirevan.media.tts.util.TtsUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * des: 文本消息类型消息气泡弹窗的策略
 */
public class TextMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {

    private static final String TAG = "TextMsgStrategy";

    /**
     * Set by getPopupWindowType and read by startTtsCheck for its analytics events; it stays null
     * if a speech check runs before any popup type has been requested.
     */
    private DbChatConversation chatConversation;

    public TextMsgClickPopupStrategy(Context context) {
        super(context);
    }

    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isFromMe, IEmojiService iEmojiService, DbChatConversation conversation) {
        this.chatConversation = conversation;
        // Relaying needs switch 2332 open and a message from someone else; speech needs switch
        // 3413 open and a message status other than 1 or 3. Both switch lookups pass false as the
        // third argument.
        boolean isRelayText = ModuleSwitchUtil.isSwitchOpen(context, 2332, false) && !isFromMe;
        boolean isSupportTts = ModuleSwitchUtil.isSwitchOpen(context, 3413, false)
                && msg.getMsgStatus() != 3
                && msg.getMsgStatus() != 1;
        LogUtil.d(TAG, "itemLongClick: relayText = " + isRelayText
                + ", isSupportTts = " + isSupportTts);
        // Example: a received message with both switches open and status 2 gives 7; the same
        // message sent by the user loses relaying and gives 6; with both switches closed the
        // result is 1 whatever the status.
        if (isRelayText && isSupportTts) {
            return 7;
        } else if (isRelayText) {
            return 0;
        } else if (isSupportTts) {
            return 6;
        }
        return 1;
    }

    @Override
    public void relayPopupWindow(final ChatMsg chatMsg,
                                 final MsgView msgView,
                                 DialogPopupWindow dialogPopupWindow,
                                 boolean fromMe,
                                 final MsgPresenter msgPresenter,
                                 final boolean isViewAttached) {
        // Callers may pass null for the window, in which case a new one is built from the
        // strategy's context.
        if(dialogPopupWindow == null){
            dialogPopupWindow = new DialogPopupWindow(context);
        }
        // The view's background view anchors the popup, so without a view nothing is shown.
        if(msgView == null){
            return;
        }

        // Copied into a final local so the anonymous listener can dismiss the same window it was
        // shown in.
        final DialogPopupWindow finalDialogPopupWindow = dialogPopupWindow;
        // The two trailing arguments say whether reporting is offered, as asked of the report
        // service for this message, and that saving is not offered for text.
        dialogPopupWindow.showRelay(msgView.getBackgroundView(), fromMe,
                new DialogPopupWindow.RelayListener(){
                    @Override
                    public void click() {
                        msgPresenter.relayTextMsg(chatMsg, context, msgView);
                        finalDialogPopupWindow.dismiss();
                    }

                    @Override
                    public void delete() {
                        LogUtil.i(TAG, "itemLongClick delete action:"+chatMsg);
                        // The delete runs asynchronously; any playback the presenter reports is
                        // stopped before the popup closes.
                        msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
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

                    }
                }, getReportService().isSupportReport(context, chatMsg), false);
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

    @Override
    public void deleteAndToVoiceWindow(ChatMsg chatMsg,
                                       DialogPopupWindow popWindows,
                                       boolean fromMe,
                                       MsgView msgView,
                                       boolean isViewAttached,
                                       MsgPresenter msgPresenter) {
        // The cast assumes the message is a TextMsg; a null message passes the cast and is caught
        // by the check below.
        TextMsg txt = (TextMsg) chatMsg;
        if (context == null || txt == null) {
            return;
        }
        if(popWindows == null){
            popWindows = new DialogPopupWindow(context);
        }
        final DialogPopupWindow finalDialogPopupWindow = popWindows;
        // msgView must be non-null here, since its background view anchors the popup.
        popWindows.showDeleteAndToVoiceMag(context, msgView.getBackgroundView(), fromMe, new DialogPopupWindow.RelayAndTtsListener() {
            // This popup has no relay action, so the main click does nothing.
            @Override
            public void click() {
                //do nothing
            }

            @Override
            public void ttsClick() {
                // The popup is left open here; startTts closes it only after the checks pass.
                startTts(msgPresenter, txt, context, msgView, isViewAttached,true, finalDialogPopupWindow);
            }

            @Override
            public void delete() {
                // Any speech playing for this message is stopped before it is deleted.
                msgPresenter.stopTtsWithMsg(chatMsg);
                msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }

            @Override
            public void retract() {
                // Speech for this message is stopped before the retract so it does not keep
                // playing afterwards.
                msgPresenter.stopTtsWithMsg(chatMsg);
                msgPresenter.retractMsg(context, chatMsg, msgView, isViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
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

    @Override
    public void deleteRelayAndToVoiceWindow(ChatMsg chatMsg,
                                            DialogPopupWindow popWindows,
                                            boolean fromMe,
                                            MsgView msgView,
                                            boolean isViewAttached,
                                            MsgPresenter msgPresenter) {
        TextMsg txt = (TextMsg) chatMsg;
        if (context == null || txt == null) {
            return;
        }
        if(popWindows == null){
            popWindows = new DialogPopupWindow(context);
        }
        final DialogPopupWindow finalDialogPopupWindow = popWindows;
        // Same as the delete-and-voice popup plus a relay action; msgView must again be non-null.
        popWindows.showDeleteRelayAndToVoiceMag(context, msgView.getBackgroundView(), fromMe, new DialogPopupWindow.RelayAndTtsListener() {
            @Override
            public void click() {
                // Relays the text as relayPopupWindow does and closes the popup.
                msgPresenter.relayTextMsg(chatMsg, context, msgView);
                finalDialogPopupWindow.dismiss();
            }

            @Override
            public void ttsClick() {
                startTts(msgPresenter, txt, context, msgView, isViewAttached, true,finalDialogPopupWindow);
            }

            @Override
            public void delete() {
                msgPresenter.stopTtsWithMsg(chatMsg);
                msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }

            @Override
            public void retract() {
                msgPresenter.stopTtsWithMsg(chatMsg);
                msgPresenter.retractMsg(context, chatMsg, msgView, isViewAttached);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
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
     * Runs the checks on an IO thread, since they read preferences and check storage, then
     * switches to the main thread to start speech and close the popup. A false result leaves the
     * popup open, and an error is only logged.
     */
    private void startTts(final MsgPresenter msgPresenter, final TextMsg txt, final Context context,
                          final MsgView msgView, final boolean isViewAttached,
                          final boolean isUserClickTts, final DialogPopupWindow finalDialogPopupWindow) {
        RxUtils.runOnIoThreadWithCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return startTtsCheck();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            return;
                        }

                        msgPresenter.startTextToSpeech(txt, context, msgView, isViewAttached, true);
                        DialogPopupWindow.dismiss(finalDialogPopupWindow);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "startTts: ", throwable);
                    }
                });
    }

    /**
     * Returns true only when the device is connected and, when a storage check is due, that check
     * passes; each outcome records analytics event "1", "2" or "3" against the stored
     * conversation.
     */
    private boolean startTtsCheck() {
        // check network
        if (!NetworkUtil.isConnected(context)) {
            TtsBehavior.clickButton("1", chatConversation);
            ToastUtil.showShort(context, context.getString(R.string.network_exception));
            return false;
        }

        // check storage space at most once every 6 hours
        long lastCheckStorageTime = SharedManager.getInstance(context)
                .getLong("last_check_storage_time", 0L);
        long curTime = System.currentTimeMillis();
        // Example: with no saved time the default 0 makes any current time due; a check made 5
        // hours ago is skipped until 6 hours have passed.
        boolean needCheckStorage = (curTime - lastCheckStorageTime) >= TimeUnit.HOURS.toMillis(6);
        if (needCheckStorage) {
            LogUtil.d(TAG, "startTtsCheck: check tts file size......");
            // The time is saved before the check runs, so after a failed check later attempts
            // within 6 hours skip the storage check and go ahead.
            SharedManager.getInstance(context).saveLong("last_check_storage_time", curTime);
            if (!TtsUtil.checkStorageSpace(context)) {
                TtsBehavior.clickButton("2", chatConversation);
                return false;
            }
        }
        TtsBehavior.clickButton("3", chatConversation);
        // Warns about low volume without blocking speech.
        TtsUtil.warnIfVolumeLow(context);
        return true;
    }
}
