/*
 * Plays a full-screen "egg" animation dialog for intercom text messages that match an egg in the
 * eggs service, one at a time. Messages that arrive during playback wait in a FIFO queue. The
 * dialog's completion callback notifies the listener and plays the next queued message. onResume,
 * onPause and onDestroy gate playback and dismiss the dialog, and getSendText lazily fetches a
 * trigger text from the same service.
 */
package com.brirevan.chat.group.intercom.module.handle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.dialog.IntercomSendAnimDialog;
import com.brirevan.discovery.service.eggs.IWeiChatEggsService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;

import java.util.LinkedList;

public class IntercomAnimHandle {
    private static final String TAG = "IC_IntercomAnimHandle";
    /**
     * True from the moment a dialog is shown until its completion callback runs; while set, new
     * messages are queued instead of played.
     */
    private boolean isPlayEggAnimation = false;
    /**
     * Static, so it is shared by every instance; it is never reset here, so the network init is
     * requested at most once per process.
     */
    private static boolean isTriggerInit;
    /**
     * Starts true so playback works before the first onResume call.
     */
    private boolean isResume = true;

    private Context mContext;
    private OnAnimPlayListener mOnAnimPlayListener;
    private IWeiChatEggsService mIWeiChatEggsService;
    private IntercomSendAnimDialog mIntercomSendAnimDialog;
    /**
     * Created lazily on the first message that has to wait; offer and poll make it first-in,
     * first-out.
     */
    private LinkedList<TextMsg> mTextMsgList;
    private String sendText;

    public IntercomAnimHandle(Context context) {
        this.mContext = context;
        mIWeiChatEggsService = XtcRouter.getService(IWeiChatEggsService.class);
    }

    /**
     * Caches the first non-empty text. While the service still has none, it asks once for
     * initNetResource(true) and returns the empty value for this call.
     */
    public String getSendText() {
        if (TextUtils.isEmpty(sendText)) {
            sendText = mIWeiChatEggsService.getFirstIntercomEggText();
        }

        if (TextUtils.isEmpty(sendText) && !isTriggerInit) {
            mIWeiChatEggsService.initNetResource(true);
            isTriggerInit = true;
        }
        return sendText;
    }

    public Pair<Pair<String, String>, String> getEggPathAndNameByText(String text) {
        return mIWeiChatEggsService.judgeTriggerEggInIntercom(text);
    }

    public void onResume() {
        isResume = true;
    }

    public void onPause() {
        isResume = false;
        dismissSendAnimDialog();
    }

    /**
     * Clearing the listener stops a late completion callback from reaching an owner that is gone.
     */
    public void onDestroy() {
        isResume = false;
        dismissSendAnimDialog();
        mOnAnimPlayListener = null;
    }

    private void dismissSendAnimDialog() {
        if (mIntercomSendAnimDialog != null && mIntercomSendAnimDialog.isShowing()) {
            mIntercomSendAnimDialog.dismiss();
        }
    }

    public void playIntercomAnimation(TextMsg textMsg) {
        Pair<Pair<String, String>, String> pair = getEggPathAndNameByText(textMsg.getText());
        // Checked before the resume and busy checks, so a text with no matching egg is never
        // queued.
        if (pair == null || pair.first == null) {
            LogUtil.e(TAG, "playIntercomAnimation pair is null: textMsg = [" + textMsg + "]");
            return;
        }
        // A paused handle drops the message instead of caching it; queued messages replayed while
        // paused are dropped the same way.
        if (!isResume) {
            LogUtil.d(TAG, "playIntercomAnimation: not Resume");
            return;
        }
        if (isPlayEggAnimation) {
            LogUtil.d(TAG, "playIntercomAnimation: isPlayEggAnimation，cache");
            if (mTextMsgList == null) {
                mTextMsgList = new LinkedList<>();
            }
            mTextMsgList.offer(textMsg);
            return;
        }

        isPlayEggAnimation = true;
        // Captured once so that OnAnimEnd reports the same member that OnAnimStar did.
        String watchId = IntercomGroupManager.getInstance().getMemberWatchIdByMsg(textMsg);
        if (mOnAnimPlayListener != null) {
            mOnAnimPlayListener.OnAnimStar(watchId, pair.second);
        }
        dismissSendAnimDialog();
        // The flag is cleared before the recursive call, so the polled message is played and not
        // queued again; each completion starts at most one queued message.
        mIntercomSendAnimDialog = IntercomSendAnimDialog.showDialog(mContext, pair.first, mediaPlayer -> {
            isPlayEggAnimation = false;
            LogUtil.d(TAG, "playIntercomAnimation#whenTimeIsUp: 动画播放完毕");

            if (mOnAnimPlayListener != null) {
                mOnAnimPlayListener.OnAnimEnd(watchId);
            }

            if (!CollectionUtil.isEmpty(mTextMsgList)) {
                LogUtil.d(TAG, "playIntercomAnimation#next");
                playIntercomAnimation(mTextMsgList.poll());
            }
        });
    }

    public void setOnAnimPlayListener(OnAnimPlayListener onAnimPlayListener) {
        this.mOnAnimPlayListener = onAnimPlayListener;
    }

    /**
     * OnAnimStar receives the sender's watch id and the second element of the service's result;
     * OnAnimEnd receives the same watch id.
     */
    public interface OnAnimPlayListener {
        void OnAnimStar(String memberWatchId, String eggName);

        void OnAnimEnd(String memberWatchId);
    }
}
