// Stand-in for the watch contacts app's client library (com.brirevan.contactapi). The contacts
// app owns the watch's contacts and their head pictures; here they live in a local store (the
// SharedPreferences file STORE_NAME: a Gson list of ContactBean under KEY_CONTACTS, head picture
// paths under KEY_SELF_HEAD, KEY_DEFAULT_HEAD and KEY_ROLE_HEAD + role) that a seed fills or that
// the contact-change broadcasts (BaseContactChangeReceiver) keep up to date. removeFriend and addFriend play
// the contacts app when the cloud ends or makes a friendship: they drop or add the friend and send that broadcast.
package com.brirevan.contactapi.contact.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.contactapi.R;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.interfaces.ContactChangeListener;
import com.brirevan.contactapi.contact.interfaces.HeadLoadListener;
import com.brirevan.contactapi.contact.receiver.BaseContactChangeReceiver;
import com.brirevan.contactapi.contacthead.impl.ContactHeadCacheServeImpl;
import com.brirevan.log.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactManager {

    private static final String TAG = "ContactManager";

    public static final String STORE_NAME = "contactapi_store";
    public static final String KEY_CONTACTS = "contacts";
    public static final String KEY_SELF_HEAD = "self_head";
    public static final String KEY_DEFAULT_HEAD = "default_head";
    public static final String KEY_ROLE_HEAD = "role_head_";

    public static final int CHANGE_ADD = 0;
    public static final int CHANGE_UPDATE = 1;
    public static final int CHANGE_REMOVE = 2;

    private static final String DEFAULT_HEAD_FILE = "contact_head/default_portrait.png";

    private static volatile ContactManager instance;

    private final Context context;

    private final Gson gson = new Gson();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<ContactChangeListener> changeListeners = new ArrayList<>();

    private final List<HeadLoadListener> headLoadListeners = new ArrayList<>();

    private List<ContactBean> contacts;

    private boolean initialized;

    private ContactManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One manager for the running application (a new application, as each test starts, gets its own). */
    public static ContactManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            synchronized (ContactManager.class) {
                if (instance == null || instance.context != app) {
                    instance = new ContactManager(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences getStore() {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Loads the contacts from the store.
     */
    public synchronized void init() {
        contacts = readContacts();
        initialized = true;
        LogUtil.i(TAG, "init: contacts = " + contacts.size());
    }

    synchronized boolean isInitialized() {
        return initialized;
    }

    private List<ContactBean> readContacts() {
        String json = getStore().getString(KEY_CONTACTS, null);
        List<ContactBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = gson.fromJson(json, new TypeToken<List<ContactBean>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.e(TAG, "readContacts: bad store content", e);
            }
        }
        return list == null ? new ArrayList<ContactBean>() : list;
    }

    private synchronized List<ContactBean> getContacts() {
        if (contacts == null) {
            init();
        }
        return contacts;
    }

    /**
     * A watch friend is found by its watch id, a family member by its mobile id.
     */
    public synchronized ContactBean getContactByWatchId(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (ContactBean contact : getContacts()) {
            if (id.equals(contact.getFriendWatchId()) || id.equals(contact.getMobileId())) {
                return contact;
            }
        }
        return null;
    }

    private static boolean sameContact(ContactBean a, ContactBean b) {
        if (!TextUtils.isEmpty(a.getFriendWatchId())) {
            return a.getFriendWatchId().equals(b.getFriendWatchId());
        }
        return !TextUtils.isEmpty(a.getMobileId()) && a.getMobileId().equals(b.getMobileId());
    }

    /**
     * Applies a change reported by the contacts app to the store, then tells the listeners.
     */
    public void onContactChanged(int change, final ContactBean contact) {
        if (contact == null) {
            return;
        }
        synchronized (this) {
            List<ContactBean> list = getContacts();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (sameContact(contact, list.get(i))) {
                    list.remove(i);
                }
            }
            if (change != CHANGE_REMOVE) {
                list.add(contact);
            }
            getStore().edit().putString(KEY_CONTACTS, gson.toJson(list)).apply();
        }
        ContactHeadCacheServeImpl.getInstance(context).clearCache();
        for (final ContactChangeListener listener : getChangeListeners()) {
            if (change == CHANGE_ADD) {
                listener.onContactAdd(contact);
            } else if (change == CHANGE_UPDATE) {
                listener.onContactUpdate(contact);
            } else {
                listener.onContactRemove(contact);
            }
        }
    }

    /**
     * The contacts app's part when the cloud ends a friendship: the friend leaves the store, and the
     * apps hear of it through ACTION_CONTACT_REMOVE with the contact in EXTRA_CONTACT.
     */
    public static void removeFriend(String watchId) {
        ContactManager manager = instance;
        ContactBean contact = manager == null ? null : manager.getContactByWatchId(watchId);
        if (contact == null) {
            LogUtil.w(TAG, "removeFriend: no contact " + watchId);
            return;
        }
        synchronized (manager) {
            List<ContactBean> list = manager.readContacts();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (sameContact(contact, list.get(i))) {
                    list.remove(i);
                }
            }
            manager.getStore().edit().putString(KEY_CONTACTS, manager.gson.toJson(list)).commit();
        }
        manager.context.sendBroadcast(new Intent(BaseContactChangeReceiver.ACTION_CONTACT_REMOVE)
                .putExtra(BaseContactChangeReceiver.EXTRA_CONTACT, contact));
    }

    /**
     * The contacts app's part when the cloud makes a friendship: the friend (the contact's JSON) joins the store with
     * the default head, and the apps hear of it through ACTION_CONTACT_ADD with the contact in EXTRA_CONTACT.
     */
    public static void addFriend(String contactJson) {
        ContactManager manager = instance;
        if (manager == null) {
            LogUtil.w(TAG, "addFriend: no contacts for " + contactJson);
            return;
        }
        JsonObject json = new JsonParser().parse(contactJson).getAsJsonObject();
        json.addProperty("photoPath", manager.getDefaultHead(manager.context));
        json.addProperty("lastUpdatedTimestamp", System.currentTimeMillis());
        ContactBean contact = manager.gson.fromJson(json, ContactBean.class);
        synchronized (manager) {
            List<ContactBean> list = manager.readContacts();
            list.add(contact);
            manager.getStore().edit().putString(KEY_CONTACTS, manager.gson.toJson(list)).commit();
        }
        manager.context.sendBroadcast(new Intent(BaseContactChangeReceiver.ACTION_CONTACT_ADD)
                .putExtra(BaseContactChangeReceiver.EXTRA_CONTACT, contact));
    }

    private synchronized List<ContactChangeListener> getChangeListeners() {
        return new ArrayList<>(changeListeners);
    }

    /**
     * Adds the listener at the given place in the call order (the end when the list is shorter).
     */
    public synchronized void addContactChangeListener(ContactChangeListener listener, int index) {
        if (listener == null || changeListeners.contains(listener)) {
            return;
        }
        changeListeners.add(Math.max(0, Math.min(index, changeListeners.size())), listener);
    }

    public synchronized void removeContactChangeListener(ContactChangeListener listener) {
        changeListeners.remove(listener);
    }

    public synchronized void addHeadLoadListener(HeadLoadListener listener) {
        if (listener != null && !headLoadListeners.contains(listener)) {
            headLoadListeners.add(listener);
        }
    }

    public synchronized void removeHeadLoadListener(HeadLoadListener listener) {
        headLoadListeners.remove(listener);
    }

    /**
     * The contact list can now be read: reload it and hand it to the listeners.
     */
    public void onContactsPermissionGranted() {
        final List<ContactBean> list;
        synchronized (this) {
            init();
            list = new ArrayList<>(contacts);
        }
        for (ContactChangeListener listener : getChangeListeners()) {
            listener.onContactsRefresh(list);
        }
    }

    /**
     * The head pictures on storage can now be read: drop the decoded heads and tell the head
     * listeners, on the main thread, to show them again.
     */
    public void onStoragePermissionGranted() {
        ContactHeadCacheServeImpl.getInstance(context).clearCache();
        final List<HeadLoadListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(headLoadListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (HeadLoadListener listener : listeners) {
                    listener.onHeadLoadResult(true);
                }
            }
        });
    }

    /**
     * Path of the default head picture: the one the store names, else the bundled portrait
     * written out to a file once.
     */
    public String getDefaultHead(Context context) {
        String path = existingPath(getStore().getString(KEY_DEFAULT_HEAD, null));
        if (path != null) {
            return path;
        }
        File file = new File(this.context.getFilesDir(), DEFAULT_HEAD_FILE);
        synchronized (ContactManager.class) {
            if (!file.exists()) {
                writeDefaultPortrait(file);
            }
        }
        return file.getAbsolutePath();
    }

    private void writeDefaultPortrait(File file) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_portrait_default_v113);
        if (bitmap == null) {
            LogUtil.w(TAG, "writeDefaultPortrait: no default portrait");
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "writeDefaultPortrait: cannot create " + dir);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "writeDefaultPortrait", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Path of the default head for a family role (father, mother, ...), else the default head.
     */
    public String getDefaultHeadPath(Context context, int role) {
        String path = existingPath(getStore().getString(KEY_ROLE_HEAD + role, null));
        return path != null ? path : getDefaultHead(context);
    }

    /**
     * Path of the watch owner's own head picture, else the default head.
     */
    public String getSelfHeadImage(Context context) {
        String path = existingPath(getStore().getString(KEY_SELF_HEAD, null));
        return path != null ? path : getDefaultHead(context);
    }

    private static String existingPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
    }
}
