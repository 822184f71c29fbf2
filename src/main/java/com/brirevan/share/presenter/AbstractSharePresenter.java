/*
 * Presenter base for an incoming share request. It owns a ShareBundleManager that validates the
 * request bundle and answers the requesting app, and it routes the parsed message to a per-type
 * abstract share method that subclasses implement. Callers run checkBundle first, and success
 * comes back through the callback from createBundleCallback. startSend then dispatches on the
 * message type stored by that parse. The send*Response methods forward to the manager so
 * subclasses and views can reply with success, cancel, fail, unsupported or other-error codes.
 */
package com.brirevan.share.presenter;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.share.callback.ICheckBundleCallback;

public abstract class AbstractSharePresenter<V extends MvpView> extends MvpBasePresenter<V> {

     protected static final String TAG = "Share_Msg_" + AbstractSharePresenter.class.getSimpleName();

    /**
     * share bundle manager
     */
     ShareBundleManager bundleManager;

    /**
     * Package-private, so only classes in this package can subclass it. createBundleCallback is
     * called here, before a subclass's own field initializers run, so implementations must not
     * rely on those fields. Share type 1 makes the manager upload a share event for every response
     * it sends.
     */
    AbstractSharePresenter(Context context) {
        bundleManager = new ShareBundleManager(context, 1, createBundleCallback());
    }

    /**
     * start to schedule send xtc share message
     *
     * @param conversion which conversion to send message
     */
    public void startSend(final DbChatConversation conversion) {
        // Dispatch is posted through HandlerUtil.runOnBackground rather than run on the caller's
        // thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                startSendInterval(conversion);
            }
        });
    }

    private void startSendInterval(DbChatConversation conversation) {
        LogUtil.i(TAG, "the share message type is " + bundleManager.xtcShareMessage.getType());
        // Reads the message stored by a successful checkBundle, and before that it is null. These
        // type codes must match ShareBundleManager.checkShareType, which admits 1, 2, 3, 4, 6, 7,
        // 8 and 9. Any other value, such as 5, is answered as unsupported.
        switch (bundleManager.xtcShareMessage.getType()) {
            case 1:
                shareTextMessage();
                break;
            case 2:
                shareImageMessage();
                break;
            case 3:
                shareAppMessage();
                break;
            case 6:
                shareWebMessage();
                break;
            case 4:
                shareVideoMessage(conversation);
                break;
            case 7:
                shareLivePhotoMessage();
                break;
            case 8:
                shareSocialVideoMessage(conversation);
                break;
            case 9:
                shareMultiImageMessage();
                break;
            default:
                bundleManager.sendNotSupportResponse();
                break;
        }
    }

    protected abstract void shareTextMessage();

    protected abstract void shareImageMessage();

    protected abstract void shareLivePhotoMessage();

    protected abstract void shareMultiImageMessage();

    protected abstract void shareSocialVideoMessage(DbChatConversation conversation);

    protected abstract void shareVideoMessage(DbChatConversation conversation);

    protected abstract void shareWebMessage();

    protected abstract void shareAppMessage();

    protected abstract ICheckBundleCallback createBundleCallback();

    /**
     * check the bundle is accord with the Data model
     *
     * @param bundle bundle which from the target intent
     */
    public void checkBundle(Bundle bundle) {
        bundleManager.checkBundle(bundle);
    }

    /**
     * Fills only the routing fields, so a reply such as cancel can reach the caller without a full
     * check.
     */
    public void onlyParseClassName(Bundle bundle) {
        bundleManager.onlyParseClassName(bundle);
    }

    public void sendSuccessResponse() {
        bundleManager.sendSuccessResponse();
    }

    public void sendNotSupportResponse() {
        bundleManager.sendNotSupportResponse();
    }

    public void sendCancelResponse() {
        bundleManager.sendCancelResponse();
    }

    public void sendFailResponse() {
        bundleManager.sendFailResponse();
    }

    public void sendOtherResponse(Throwable e) {
        bundleManager.sendOtherResponse(e);
    }

}
