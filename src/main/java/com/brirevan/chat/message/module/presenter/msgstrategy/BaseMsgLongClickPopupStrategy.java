/*
 * Default long-click popup strategy: it always picks the relay layout, implements only the delete
 * popup, and leaves every other window method empty. deletePopupWindow anchors the popup on the
 * message's background view and sends each button to the presenter, the router-resolved report
 * service or the file checker.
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
import com.brirevan.router.XtcRouter;

public class BaseMsgLongClickPopupStrategy implements IMsgPopupStrategy {

    private static final String TAG = "BaseMsgStrategy";
    /**
     * Used to create a popup when none is passed in, and as the context for retract, report, file
     * checks and the save-support check.
     */
    protected Context context;

    public BaseMsgLongClickPopupStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getPopupWindowType(ChatMsg chatMsg, boolean forwardEnable, IEmojiService emojiService,
            DbChatConversation chatConversation) {
        // Every message type that does not override this gets the relay layout, whatever the
        // arguments are.
        return IPopupWindowType.RELAY_WINDOW;
    }

    /**
     * Empty here; a subclass that needs a relay popup overrides it.
     */
    @Override
    public void relayPopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow
            mDialogPopupWindow, boolean showRetract, MsgPresenter msgPresenter, boolean updateView) {
    }

    @Override
    public void deletePopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow
            mDialogPopupWindow, boolean showRetract, MsgPresenter msgPresenter, boolean updateView) {
        // A missing popup is replaced by a new window bound to the stored context; the caller's
        // reference is not updated, so only the listener below keeps it.
        if (mDialogPopupWindow == null) {
            mDialogPopupWindow = new DialogPopupWindow(context);
        }
        // Without a message view there is no anchor view, so no popup is shown.
        if (msgView == null) {
            return;
        }

        // The parameter may be reassigned above, so a final copy is needed for the anonymous
        // listener to capture it.
        final DialogPopupWindow finalDialogPopupWindow = mDialogPopupWindow;
        // The last two arguments tell the window whether report and save are supported for this
        // message; both are worked out once, when the popup opens.
        mDialogPopupWindow.showDelete(msgView.getBackgroundView(), showRetract, new DialogPopupWindow.DeleteListener() {
            @Override
            public void delete() {
                msgPresenter.deleteDBChatMsgAsync(chatMsg, msgView);
                // isPlaying() takes no message, so any playback the presenter reports is stopped,
                // not only this message's.
                if (msgPresenter.isPlaying()) {
                    msgPresenter.stopPlay();
                }
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }

            @Override
            public void retract() {
                msgPresenter.retractMsg(context, chatMsg, msgView, updateView);
                DialogPopupWindow.dismiss(finalDialogPopupWindow);
            }
            @Override
            public void report() {
                // Report and save do not dismiss the popup; only delete and retract close it.
                getReportService().startReport(context, chatMsg);
            }

            @Override
            public void save() {
                CheckFileManager.getInstance(context).checkFileValid(chatMsg);
            }
        }, getReportService().isSupportReport(context, chatMsg), SavePicUtil.isSupportSave(context, chatMsg));
    }

    /**
     * Resolved through the router on each call rather than cached.
     */
    private IReportService getReportService() {
        return XtcRouter.getService(IReportService.class);
    }

    @Override
    public void collectWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgPresenter msgPresenter, boolean updateView) {

    }

    @Override
    public void collectAndRelayWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgPresenter msgPresenter, boolean updateView) {

    }

    @Override
    public void deleteRelayAndToVoiceWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgView msgView, boolean updateView, MsgPresenter msgPresenter) {

    }

    @Override
    public void deleteAndToVoiceWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgView msgView, boolean updateView, MsgPresenter msgPresenter) {
    }

    @Override
    public void deleteAndUpWordWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgView msgView, boolean updateView, MsgPresenter msgPresenter) {
    }

    @Override
    public void deleteAndWordWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgView msgView, boolean updateView, MsgPresenter msgPresenter) {
    }
}
