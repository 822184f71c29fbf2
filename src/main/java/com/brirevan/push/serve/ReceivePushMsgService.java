/*
 * IntentService that receives contact-change and sync-response intents on its own worker thread
 * and dispatches them by action. The action string is first mapped to an integer code, and the
 * code then selects a handler. Contact add and update go to ReceivePushServe, and contact removal
 * goes to the router's IDataConversationService. Sync responses are not processed here; they are
 * handed to DealPushMsgServe's queue.
 */
package com.brirevan.push.serve;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.push.utils.KeepAliveUtil;
import com.brirevan.router.XtcRouter;

public class ReceivePushMsgService extends IntentService {

    private static final String TAG = "ReceivePushMsgService";

    /**
     * Senders must use these exact strings, because the switch below matches actions with
     * String.equals.
     */
    public static final String ACTION_SYNC_RESPONSE = "com.brirevan.weichat.service.action.sync_response";
    public static final String ACTION_CONTACT_ADD = "com.brirevan.weichat.service.action.contact.add";
    public static final String ACTION_CONTACT_UPDATE = "com.brirevan.weichat.service.action.contact.update";
    public static final String ACTION_CONTACT_REMOVE = "com.brirevan.weichat.service.action.contact.remove";

    public static final String EXTRA_PARAM_SYNC_RESPONSE = "com.brirevan.weichat.service.extra.sync_response";
    public static final String EXTRA_PARAM_CONTACT = "com.brirevan.weichat.service.extra.contact";

    public ReceivePushMsgService() {
        super("ReceiveMsgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can deliver a null intent to onHandleIntent when the service is restarted, so
        // this guard is needed.
        if (intent == null) {
            LogUtil.d(TAG, "onHandleIntent: intent == null");
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtil.d(TAG, "onHandleIntent: action is empty");
            return;
        }

        LogUtil.d(TAG, "onHandleIntent: action = " + action);

        // Unknown actions map to -1, which matches no case in the second switch, so the intent is
        // ignored after being logged.
        int actionCode;
        switch (action) {
            case ACTION_SYNC_RESPONSE:
                actionCode = 3;
                break;
            case ACTION_CONTACT_ADD:
                actionCode = 0;
                break;
            case ACTION_CONTACT_UPDATE:
                actionCode = 1;
                break;
            case ACTION_CONTACT_REMOVE:
                actionCode = 2;
                break;
            default:
                actionCode = -1;
        }

        switch (actionCode) {
            case 0:
                // A missing extra or one of the wrong type yields null or fails instanceof, and
                // the intent is skipped silently.
                final Parcelable contact = intent.getParcelableExtra(EXTRA_PARAM_CONTACT);
                LogUtil.d(TAG, "onHandleIntent: contact add = " + contact);
                if (contact instanceof ContactBean) {
                    // Of the four actions, only contact add starts the keep-alive.
                    KeepAliveUtil.startKeep(ReceivePushMsgService.this, "ReceiveMsgService-work");
                    handleActionContactAdd((ContactBean) contact);
                }
                break;
            case 1:
                final Parcelable contactUpdate = intent.getParcelableExtra(EXTRA_PARAM_CONTACT);
                LogUtil.d(TAG, "onHandleIntent: contact update = " + contactUpdate);
                if (contactUpdate instanceof ContactBean) {
                    handleActionContactUpdate((ContactBean) contactUpdate);
                }
                break;
            case 2:
                final Parcelable contactRemove = intent.getParcelableExtra(EXTRA_PARAM_CONTACT);
                LogUtil.d(TAG, "onHandleIntent: contact remove = " + contactRemove);
                if (contactRemove instanceof ContactBean) {
                    // If the router has no implementation registered, the removal is skipped and
                    // nothing is logged.
                    IDataConversationService conversationImpl = XtcRouter.getService(IDataConversationService.class);
                    if (conversationImpl != null)
                        conversationImpl.dealContactRemove(ReceivePushMsgService.this, (ContactBean) contactRemove);
                }
                break;
            case 3:
                final Parcelable syncMessage = intent.getParcelableExtra(EXTRA_PARAM_SYNC_RESPONSE);
                // As with the contact actions, an extra that is not a PushMessage is ignored.
                if (syncMessage instanceof PushMessage) {
                    handleActionSyncResponse((PushMessage) syncMessage);
                }
                break;
        }
    }

    private void handleActionContactAdd(ContactBean contact) {
        ReceivePushServe.getInstance(this).addFriend(contact);
    }

    private void handleActionContactUpdate(ContactBean contact) {
        ReceivePushServe.getInstance(this).dealContactChange(contact);
    }

    /**
     * Only enqueues the message, so onHandleIntent returns at once and processing continues on
     * DealPushMsgServe's thread, possibly after this service has stopped.
     */
    private void handleActionSyncResponse(PushMessage syncMessage) {
        LogUtil.d(TAG, "onHandleIntent: syncMessage = " + syncMessage.getMsgId());
        DealPushMsgServe.getInstance(ReceivePushMsgService.this).addReceiveMsg(syncMessage);
    }
}
