// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): receives the
// contacts app's change broadcasts (ACTION_CONTACT_ADD / UPDATE / REMOVE, the contact as the
// Parcelable EXTRA_CONTACT or as its JSON in EXTRA_CONTACT_JSON), applies the change to
// ContactManager's store and hands the contact to the subclass.
package com.brirevan.contactapi.contact.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.log.LogUtil;
import com.google.gson.Gson;

public abstract class BaseContactChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseContactChangeReceiver";

    public static final String ACTION_CONTACT_ADD = "com.brirevan.contact.action.CONTACT_ADD";
    public static final String ACTION_CONTACT_UPDATE = "com.brirevan.contact.action.CONTACT_UPDATE";
    public static final String ACTION_CONTACT_REMOVE = "com.brirevan.contact.action.CONTACT_REMOVE";
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_CONTACT_JSON = "contact_json";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        ContactBean contact = readContact(intent);
        if (contact == null) {
            LogUtil.w(TAG, "onReceive: no contact in " + intent.getAction());
            return;
        }
        ContactManager manager = ContactManager.getInstance(context);
        switch (intent.getAction()) {
            case ACTION_CONTACT_ADD:
                manager.onContactChanged(ContactManager.CHANGE_ADD, contact);
                onContactAdd(context, contact);
                break;
            case ACTION_CONTACT_UPDATE:
                manager.onContactChanged(ContactManager.CHANGE_UPDATE, contact);
                onContactUpdate(context, contact);
                break;
            case ACTION_CONTACT_REMOVE:
                manager.onContactChanged(ContactManager.CHANGE_REMOVE, contact);
                onContactRemove(context, contact);
                break;
            default:
                LogUtil.w(TAG, "onReceive: unknown action " + intent.getAction());
        }
    }

    private static ContactBean readContact(Intent intent) {
        Parcelable parcelable = intent.getParcelableExtra(EXTRA_CONTACT);
        if (parcelable instanceof ContactBean) {
            return (ContactBean) parcelable;
        }
        String json = intent.getStringExtra(EXTRA_CONTACT_JSON);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ContactBean.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "readContact: bad json", e);
            return null;
        }
    }

    protected abstract void onContactAdd(Context context, ContactBean contact);

    protected abstract void onContactUpdate(Context context, ContactBean contact);

    protected abstract void onContactRemove(Context context, ContactBean contact);
}
