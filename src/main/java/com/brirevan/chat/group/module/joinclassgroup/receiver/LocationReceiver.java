/*
 * Listens for a location-success broadcast, parses its "schools" JSON extra into a list of
 * SchoolInfo and hands that list to a single stored callback. register stores the callback and
 * registers for the one action, so it must be called before any broadcast can be delivered, and
 * unRegister detaches the receiver. A broadcast with an empty action, an empty schools extra or no
 * stored callback is dropped, with a log line for the last two cases.
 */
package com.brirevan.chat.group.module.joinclassgroup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationReceiver extends BroadcastReceiver {

    private static final String TAG = LocationReceiver.class.getSimpleName();

    private static final String LOCATION_ACTION = "xtc.watch.location.action.LOCATION_SUCCESS";

    /**
     * Only one callback is held at a time; calling register again replaces the previous one.
     */
    private LocationSchoolsCallback locationSchoolsCallback;

    public void register(Context context, LocationSchoolsCallback callback) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCATION_ACTION);
        locationSchoolsCallback = callback;
        BroadcastReceiverUtil.registerReceiver(context, this, intentFilter);
    }

    public void unRegister(Context context) {
        BroadcastReceiverUtil.unregisterReceiver(context, this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        LogUtil.d(TAG, "action:" + action);
        if (LOCATION_ACTION.equals(action)) {
            String schools = intent.getStringExtra("schools");
            if (TextUtils.isEmpty(schools)) {
                LogUtil.w(TAG, "onReceive: schools is empty");
                return;
            }
            // JSONUtil.toCollection builds an ArrayList of SchoolInfo from the JSON text, and the
            // cast to List is unchecked. Parsing runs before the null-callback check, so the list
            // is built even when it is then discarded.
            List<SchoolInfo> schoolInfoList = (List<SchoolInfo>) JSONUtil.toCollection(schools, ArrayList.class, SchoolInfo.class);

            if (locationSchoolsCallback == null) {
                LogUtil.e(TAG, "onReceive:locationSchoolsCallback is null ");
                return;
            }

            locationSchoolsCallback.onLocationSchoolsGot(schoolInfoList);
            LogUtil.d(TAG, "schoolInfoList:" + schoolInfoList);
        }

    }

    public interface LocationSchoolsCallback {
        void onLocationSchoolsGot(List<SchoolInfo> schools);
    }
}
