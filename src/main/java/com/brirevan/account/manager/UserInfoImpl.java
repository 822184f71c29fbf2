/*
 * Caches the watch account's identity (watch id, name, real name, bind number and IM account id)
 * in one process-wide instance. Most getters load their value lazily from WatchAccountBase or
 * WatchDevice. initUserInfo fills the cache in a fixed order: first the watch id, then the IM
 * account id only when that id exists, then name and real name from the account cursor. Cached
 * values stay until a setter replaces them, which is how BindWatchReceiver refreshes the watch id.
 */
package com.brirevan.account.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brirevan.account.R;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.system.account.WatchDevice;
import com.brirevan.system.account.bean.ImAccountInfo;
import com.brirevan.utils.encode.JSONUtil;

import java.util.concurrent.atomic.AtomicReference;

public class UserInfoImpl implements IUserInfo {

    /**
     * Marks the IM account id as not yet loaded; initImAccountInfo queries only while the id still
     * equals this value.
     */
    public static final long UNSET_ID = 9999;
    private static final String TAG = "UserInfoImpl";

    /**
     * Filled by compare-and-set, so concurrent first calls all get the same object.
     */
    private static final AtomicReference<UserInfoImpl> INSTANCE = new AtomicReference<>();

    private Context context;
    private String userId;
    private String name;
    private String realName;
    private String bindNumber;
    private long imAccountId = UNSET_ID;


    private  UserInfoImpl(Context appContext){
        this.context = appContext;
    }

    /**
     * If another thread wins the compare-and-set, the object built here is dropped and the next
     * pass returns the winner. Two threads that both see null each construct one; one CAS
     * succeeds, the other fails, loops and reads the stored instance.
     */
    public static IUserInfo getInstance(Context context){
        for (;;) {
            UserInfoImpl userInfo = INSTANCE.get();
            if (userInfo != null) {
                return userInfo;
            }
            userInfo = new UserInfoImpl(context.getApplicationContext());
            if (INSTANCE.compareAndSet(null, userInfo)) {
                return userInfo;
            }
        }
    }

    @Override
    public void initUserInfo() {
        // The IM lookup runs only with a non-empty watch id, but initWatchInfo runs either way, so
        // name and real name get values even without a watch id.
        String watchId = getUserId();
        LogUtil.i(TAG, "initWatchId: watchId: " + watchId);
        if (!TextUtils.isEmpty(watchId)) {
            initImAccountInfo();
        } else {
            LogUtil.e(TAG, "watch id is empty!!!");
        }
        initWatchInfo();
    }

    @Override
    public void initImAccountInfo(){
        if (getImAccountId() != UNSET_ID) {
            LogUtil.d(TAG, "has initImAccountInfo before");
            return;
        }

        // Any failure (no cursor, no row, bad JSON, null id) only logs and leaves UNSET_ID, so a
        // later call queries again. The cursor is closed whenever one was returned.
        Cursor watchAccountCursor = WatchAccountBase.getWatchAccountCursor(context);
        if (watchAccountCursor != null && watchAccountCursor.moveToFirst()) {
            String imAccountInfo = watchAccountCursor.getString(watchAccountCursor.getColumnIndex("imAccountInfo"));
            ImAccountInfo accountInfo = JSONUtil.fromJson(imAccountInfo, ImAccountInfo.class);
            LogUtil.i(TAG, "initImAccountInfo: " + accountInfo);

            if (accountInfo != null) {
                if (accountInfo.getImAccountId() == null) {
                    LogUtil.e(TAG, "initImAccountInfo: im account id is null!!!!");
                } else {
                    imAccountId = accountInfo.getImAccountId();
                }
            } else {
                LogUtil.e(TAG, "initImAccountInfo: im account info is null!!!");
            }
        } else {
            LogUtil.e(TAG, "initImAccountInfo: get im account info error");
        }
        if (watchAccountCursor != null) {
            watchAccountCursor.close();
        }
    }

    @Override
    public String getUserId(){
        // Queries only while the cached id is empty, so a stored id is returned without a fresh
        // query. With a null context it returns "" and caches nothing.
        if (TextUtils.isEmpty(userId)) {
            LogUtil.i(TAG, "getUserId: userId is empty.");
            if(context == null){
                LogUtil.w(TAG, "getUserId: context == null");
                return "";
            }
            setUserId(WatchAccountBase.getAccountWatchId(context));
        }
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public long getImAccountId() {
        return imAccountId;
    }

    @Override
    public String getName() {
        // An empty account name is never cached, so each call repeats the lookup.
        if (TextUtils.isEmpty(name)) {
            LogUtil.i(TAG, "getName: name is empty.");
            setName(WatchAccountBase.getAccountName(context));
        }
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getRealName() {
        // Returns "" while module switch 2567 is closed (closed by default) and leaves the cache
        // untouched.
        if (!ModuleSwitchUtil.isSwitchOpen(context, 2567, false)) {
            return "";
        }

        // A null lookup result is stored as "", so this null check separates never-loaded from
        // loaded-empty, and an empty real name is not queried again.
        if (realName == null){
            realName = WatchAccountBase.getRealName(context);
            LogUtil.i(TAG, "WatchAccountBase.getAccountRealName result=" + realName);
            if(realName == null){
                realName = "";
            }
            setRealName(realName);
        }
        return realName;
    }

    @Override
    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public String getBindNumber() {
        // Cached only once non-empty; an empty bind number is fetched again on the next call.
        if (TextUtils.isEmpty(bindNumber)) {
            bindNumber = new WatchDevice(context).getBindNumber();
        }
        return bindNumber;
    }

    @Override
    public String getLocalIconPath() {
        return WatchAccountBase.getLocalIconPath(context);
    }

    @Override
    public String getOpenID() {
        return WatchAccountBase.getOpenID(context);
    }

    private void initWatchInfo() {
        // Both getters here may trigger their own lookups. With the real-name switch closed,
        // getRealName is always "", so this early return never fires and the cursor is read on
        // every call.
        if (!TextUtils.isEmpty(getRealName()) && !TextUtils.isEmpty(getName())) {
            LogUtil.d(TAG, "has getName before");
            return;
        }

        Cursor watchAccountCursor = WatchAccountBase.getWatchAccountCursor(context);
        // Placeholder name used when the cursor has no row or the name column is null.
        String unknownString = context.getString(R.string.string_unknown_name);
        if (watchAccountCursor != null && watchAccountCursor.moveToNext()) {
            String name = watchAccountCursor.getString
                    (watchAccountCursor.getColumnIndex("name"));
            String realName = "";
            // The realName column is optional; when it is absent, realName stays "".
            if (watchAccountCursor.getColumnIndex("realName") != -1) {
                realName = watchAccountCursor.getString(watchAccountCursor
                        .getColumnIndex("realName"));
            }
            setName(name != null ? name : unknownString);
            setRealName(realName != null ? realName : "");
            LogUtil.i(TAG, "initWatchInfo: name: " + name + ",realName: " + realName);
        } else {
            // The placeholder is non-empty, so later getName calls return it without querying.
            setName(unknownString);
            setRealName("");
            LogUtil.w(TAG, "initWatchInfo: getWatchAccountCursor error. cursor: " + watchAccountCursor);
        }

        if (watchAccountCursor != null) {
            watchAccountCursor.close();
        }
    }

}
