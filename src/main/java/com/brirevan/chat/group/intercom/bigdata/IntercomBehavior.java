/*
 * Static helpers that turn intercom events into BehaviorUtil custom events, each carrying a
 * string-to-string map. Numeric fields are converted with String.valueOf. uploadMatchLocation is
 * the only asynchronous path: it registers a listener for data point 235, asks for a single update
 * once the registration succeeds, posts the first location it receives, and then unregisters the
 * listener.
 */
package com.brirevan.chat.group.intercom.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.dataservice.api.ProvideClient;
import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.listener.OnDataProvideListener;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;
import com.brirevan.ipc.client.Task;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements the constant interface so that event names and Key can be used without a
 * prefix.
 */
public class IntercomBehavior implements IIntercomBehaviorConstant {

    private static final String TAG = "IC_IntercomBehavior";

    public static void parentAuthRequest() {
        LogUtil.d(TAG, "parentAuthRequest");
        BehaviorUtil.customEvent(ContextUtils.getContext(), PARENT_AUTH_REQUEST, new HashMap<String, String>());
    }

    public static void enterMain() {
        // The entry event is skipped while a valid group exists.
        if (IntercomGroupManager.getInstance().isGroupValid()) {
            return;
        }
        LogUtil.d(TAG, "enterMain");
        BehaviorUtil.customEvent(ContextUtils.getContext(), ENTER_MAIN, new HashMap<String, String>());
    }

    public static void matchStart() {
        LogUtil.d(TAG, "matchStart");
        BehaviorUtil.customEvent(ContextUtils.getContext(), MATCH_START, new HashMap<String, String>());
    }

    /**
     * A null record is logged and dropped. groupId and lastInterfaceFailCode go into the map as
     * they are, so they may be null, which HashMap accepts.
     */
    public static void matchCompleted(IntercomMatchRecord record) {
        LogUtil.d(TAG, "matchCompleted: record = [" + record + "]");
        if (record == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(Key.GROUP_ID, record.groupId);
        map.put("matchSize", String.valueOf(record.matchSize));
        map.put("successUserSize", String.valueOf(record.successUserSize));
        map.put("costTime", String.valueOf(record.costTime));
        map.put("enterType", String.valueOf(record.enterType));
        map.put("businessType", String.valueOf(record.businessType));
        map.put("finishState", String.valueOf(record.finishState));
        map.put("exitType", String.valueOf(record.exitType));
        map.put("interfaceFailCount", String.valueOf(record.interfaceFailCount));
        map.put("bleFailCode", String.valueOf(record.bleFailCode));
        map.put("lastInterfaceFailCode", record.lastInterfaceFailCode);
        map.put("restartBleCommunication", String.valueOf(record.restartBleCommunication));
        BehaviorUtil.customEvent(ContextUtils.getContext(), MATCH_COMPLETED, map);
    }

    public static void uploadMatchLocation() {
        // A new client is made on each call. The local is captured by the anonymous listeners
        // below, which is why it is never reassigned.
        ProvideClient mProvideClient = new ProvideClient(ContextUtils.getContext());
        // 235: location data point
        RegisterProvideListenerRequest request = new RegisterProvideListenerRequest.Builder()
                .register(235)
                .build();
        mProvideClient.registerDataProvideListener(request, new OnDataProvideListener() {
            @Override
            public void onDataUpdate(List<DataPoint> dataPointList) {
                // The listener unregisters itself before checking the data, so at most one update
                // is handled, even when that update is empty or null.
                mProvideClient.unregisterDataProvideListener(this);
                if (CollectionUtil.isEmpty(dataPointList)) {
                    LogUtil.d(TAG, "onDataUpdate: dataPointList empty");
                    return;
                }
                // Only the first data point in the list is used.
                DataPoint dataPoint = dataPointList.get(0);
                if (dataPoint == null) {
                    LogUtil.d(TAG, "onDataUpdate: dataPoint null");
                    return;
                }
                // Fields 1 to 7 are read as strings and fields 8 and 9 as doubles. The doubles are
                // later turned into decimal strings for the event.
                String country = dataPoint.getStringField(1);
                String province = dataPoint.getStringField(2);
                String city = dataPoint.getStringField(3);
                String county = dataPoint.getStringField(4);
                String town = dataPoint.getStringField(5);
                String locationDetail = dataPoint.getStringField(6);
                String locationName = dataPoint.getStringField(7);
                double latitude = dataPoint.getDoubleField(8);
                double longitude = dataPoint.getDoubleField(9);
                LogUtil.i(TAG, "onDataUpdate： " +
                        "国家 = [" + country + "]，" +
                        "省 = [" + province + "]，" +
                        "市 = [" + city + "]，" +
                        "县 = [" + county + "]，" +
                        "镇 = [" + town + "]，" +
                        "地址全称 = [" + locationDetail + "]，" +
                        "地点名 = [" + locationName + "]，" +
                        "纬度 = [" + latitude + "]，" +
                        "经度 = [" + longitude + "]");
                Map<String, String> map = new HashMap<>();
                map.put("country", country);
                map.put("province", province);
                map.put("city", city);
                map.put("county", county);
                map.put("town", town);
                map.put("locationDetail", locationDetail);
                map.put("locationName", locationName);
                map.put("latitude", String.valueOf(latitude));
                map.put("longitude", String.valueOf(longitude));
                BehaviorUtil.customEvent(ContextUtils.getContext(), MATCH_SUCCESS_LOCATION, map);
            }
        }).addOnFailureListener(new Task.OnFailureListener() {
            // On a failed registration the error is only logged, and no location event is sent.
            @Override
            public void onFailure(Throwable e) {
                LogUtil.i(TAG, "onFailure() 异常返回，高低版本兼容 ：", e);
            }
        }).addOnSuccessListener(new Task.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // A single data update is requested only after registration has succeeded, so the
                // listener is already in place when the data arrives.
                mProvideClient.singleProvideData(request);
            }
        });
    }

    /**
     * groupId is reported as given, even if it is null.
     */
    public static void exitGroup(String groupId) {
        LogUtil.d(TAG, "exitGroup: groupId = [" + groupId + "]");
        Map<String, String> map = new HashMap<>();
        map.put(Key.GROUP_ID, groupId);
        BehaviorUtil.customEvent(ContextUtils.getContext(), EXIT_GROUP, map);
    }

    public static void clickInvite() {
        LogUtil.d(TAG, "clickInvite");
        BehaviorUtil.customEvent(ContextUtils.getContext(), CLICK_INVITE, new HashMap<String, String>());
    }

    public static void enterGroupLimit() {
        LogUtil.d(TAG, "enterGroupLimit");
        BehaviorUtil.customEvent(ContextUtils.getContext(), ENTER_GROUP_LIMIT, new HashMap<String, String>());
    }

    /**
     * IntercomGroupStateRecord.uploadRecord calls this after it has filled in duration,
     * remainingTime and the online time. A null record is logged and ignored.
     */
    public static void uploadIntercomGroupStateRecord(IntercomGroupStateRecord record) {
        LogUtil.d(TAG, "uploadIntercomGroupStateRecord: record = [" + record + "]");
        if (record == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(Key.GROUP_ID, record.groupId);
        map.put("firstEnterGroup", String.valueOf(record.firstEnterGroup));
        map.put("createMemberSize", String.valueOf(record.createMemberSize));
        map.put("memberIncreaseCount", String.valueOf(record.memberIncreaseCount));
        map.put("memberDecreaseCount", String.valueOf(record.memberDecreaseCount));
        map.put("duration", String.valueOf(record.duration));
        map.put("remainingTime", String.valueOf(record.remainingTime));
        map.put("tryLockSuccessCount", String.valueOf(record.tryLockSuccessCount));
        map.put("voiceSendSuccessCount", String.valueOf(record.voiceSendSuccessCount));
        map.put("tryLockFailCount", String.valueOf(record.tryLockFailCount));
        map.put("sendAnimCount", String.valueOf(record.sendAnimCount));
        map.put("blockMemberCount", String.valueOf(record.blockMemberCount));
        // The map key is spelled exactly like the record's field name, exitTyp.
        map.put("exitTyp", String.valueOf(record.exitTyp));
        map.put("inviteCount", String.valueOf(record.inviteCount));
        map.put("enterImDisConnectCount", String.valueOf(record.enterImDisConnectCount));
        map.put("imDisConnectCount", String.valueOf(record.imDisConnectCount));
        map.put("triggerImConnectCount", String.valueOf(record.triggerImConnectCount));
        map.put("imConnectSuccessCount", String.valueOf(record.imConnectSuccessCount));
        // imOnlineDuration is kept in milliseconds and is reported as whole seconds, so 65500 is
        // sent as 65. The duration field is already in seconds.
        map.put("imOnlineDuration", String.valueOf(record.imOnlineDuration / 1000));
        BehaviorUtil.customEvent(ContextUtils.getContext(), STATE_RECORD, map);
    }
}
