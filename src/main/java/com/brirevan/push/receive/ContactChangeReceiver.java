/*
 * Forwards contact add, update and remove callbacks from the base receiver to
 * ReceivePushMsgService. Each callback sends the same extra key with the ContactBean, and one
 * action string per change kind tells the service which change happened.
 */
package com.brirevan.push.receive;

import android.content.Context;
import android.content.Intent;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.receiver.BaseContactChangeReceiver;
import com.brirevan.log.LogUtil;
import com.brirevan.push.serve.ReceivePushMsgService;

/**
 * 联系人变化接收器
 */
public class ContactChangeReceiver extends BaseContactChangeReceiver {

    private static final String TAG = "osweichat_ContactChangeReceiver";

    @Override
    protected void onContactAdd(Context context, ContactBean contact) {
        LogUtil.i(TAG, "onContactAdd: " + contact);
        Intent intent = new Intent(context, ReceivePushMsgService.class);
        intent.setAction("com.brirevan.weichat.service.action.contact.add");
        // putExtra with an object requires ContactBean to be Parcelable or Serializable; the
        // service reads it back under this key.
        intent.putExtra("com.brirevan.weichat.service.extra.contact", contact);
        // Starts the service or delivers a new intent to a running instance; the handling itself
        // happens in the service, not in this receiver.
        context.startService(intent);
    }

    @Override
    protected void onContactUpdate(Context context, ContactBean contact) {
        LogUtil.i(TAG, "onContactUpdate: " + contact);
        Intent intent = new Intent(context, ReceivePushMsgService.class);
        intent.setAction("com.brirevan.weichat.service.action.contact.update");
        intent.putExtra("com.brirevan.weichat.service.extra.contact", contact);
        context.startService(intent);
    }

    @Override
    protected void onContactRemove(Context context, ContactBean contact) {
        LogUtil.i(TAG, "onContactRemove: " + contact);
        Intent intent = new Intent(context, ReceivePushMsgService.class);
        intent.setAction("com.brirevan.weichat.service.action.contact.remove");
        intent.putExtra("com.brirevan.weichat.service.extra.contact", contact);
        context.startService(intent);
    }
}
