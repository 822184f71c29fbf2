/*
 * Reports Glide image load failures through ChatBehavior.uploadImgLoadFailInterval, adding
 * IP-based network location details for socket errors when module switch 3366 is on.
 * uploadImgLoadFail moves the work to a background thread and builds a field map from the first
 * Glide root cause. The location comes from a JSON copy in shared preferences if that copy is
 * under three hours old. Otherwise it comes from LocationInfoByIpService, whose result arrives by
 * local broadcast and is saved back to preferences and cached in memory. The singleton shares
 * locationInfo, the fetch time and the receiver flag across these threads.
 */
package com.brirevan.chat.message.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.GlideException;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.chat.message.bigdata.ChatBehavior;
import com.brirevan.chat.message.service.LocationInfoByIpService;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/*** 
 * <p>
 * <b>Description</b> <br>
 * 图片加载失败上报
 */
public class ImgLoadFailedIdentify {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static ImgLoadFailedIdentify identifyInstance;

    private static final String TAG = "ImgLoadFailedIdentify";

    /**
     * Holds the application context, so the singleton never keeps an Activity alive.
     */
    private Context mContext;

    /**
     * In-memory location, filled asynchronously by getLocationWhenCacheIsNull or dealResult; while
     * it is null, reports carry no network_detail.
     */
    private LocationInfo locationInfo;

    /**
     * Time of the last successful IP lookup. It starts at 0, so the first retrieveNetDetail passes
     * the one-hour throttle, and a failed lookup leaves it unchanged.
     */
    private long latestGetIpDetailTime;

    /**
     * 用于解决多个图片同时加载失败时，可能会造成频繁的去获取网络详情
     */
    private volatile boolean alreadyRegisterReceiver;

    /**
     * Created once and reused for each later registration.
     */
    private GetLocationSuccessBroadcast getLocationBroadcast;

    public static ImgLoadFailedIdentify getInstance(Context context) {
        if (identifyInstance == null) {
            synchronized (ImgLoadFailedIdentify.class) {
                if (identifyInstance == null) {
                    identifyInstance = new ImgLoadFailedIdentify(context);
                }
            }
        }
        return identifyInstance;
    }

    private ImgLoadFailedIdentify(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 根因为 FileNotFoundException（如 404）时不进行重试
     */
    public Boolean judgeRetry(GlideException e) {
        if (e == null) {
            return true;
        }
        List<Throwable> causes = e.getRootCauses();

        if (CollectionUtil.isEmpty(causes)) {
            return true;
        }

        // Only the first root cause is checked, so a FileNotFoundException further down the list
        // does not stop retries; a null exception or an empty cause list also allows a retry.
        Throwable throwable = causes.get(0);
        return !(throwable instanceof FileNotFoundException);
    }

    /**
     * 在后台线程上报图片加载失败
     */
    public void uploadImgLoadFail(final String url, final GlideException e,
            final PhotoMsg photoMsg) {
        // Returns at once; the permission, preference and switch checks all run on the background
        // handler.
        HandlerUtil.runOnBackground(() -> getPhotoLoadFailedRootCause(url, e, photoMsg));
    }

    private void getPhotoLoadFailedRootCause(String url, GlideException e, PhotoMsg photoMsg) {
        // Every report carries url, clientVersion and appType "1"; failed_type and errorMsg come
        // from the first root cause when one exists.
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("clientVersion", SystemUtil.getVersionCode(mContext));
        map.put("appType", "1");
        Throwable rootCause;
        if (e != null && !CollectionUtil.isEmpty(e.getRootCauses())) {
            rootCause = e.getRootCauses().get(0);
            map.put("failed_type", rootCause.getClass().getSimpleName());
            map.put("errorMsg", rootCause.getMessage());

            // With module switch 3366 off, the report goes out without network detail.
            boolean switchResult = ModuleSwitchUtil.isSwitchOpen(mContext, 3366, false);
            if (!switchResult) {
                ChatBehavior.uploadImgLoadFailInterval(url, map, photoMsg);
                return;
            }

            // Adds network_detail to the same map, so it must run before the upload call that
            // follows.
            getPhotoLoadFailedNetDetail(rootCause, map);
            ChatBehavior.uploadImgLoadFailInterval(url, map, photoMsg);
        } else {
            // With no root cause, errorMsg is empty and failed_type is absent.
            map.put("errorMsg", "");
            ChatBehavior.uploadImgLoadFailInterval(url, map, photoMsg);
        }
    }

    private void getPhotoLoadFailedNetDetail(Throwable rootCause, HashMap<String, String> map) {
        // Only socket timeouts and socket errors get network details; other failures, such as
        // FileNotFoundException, skip this step.
        if (rootCause instanceof SocketTimeoutException ||
                rootCause instanceof SocketException) {
            // The load runs asynchronously and is not awaited, so the report that triggers it
            // still sees a null locationInfo and sends no network_detail; later reports use the
            // loaded value.
            if (locationInfo == null) {
                getLocationWhenCacheIsNull();
            }

            // Status defaults to "fail", so a parsed result without a status is ignored; the
            // detail is attached only if coarse or fine location permission is granted.
            if (locationInfo != null && "success".equals(locationInfo.status)) {
               if (ContextCompat.checkSelfPermission(mContext,
                       Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                       || ContextCompat.checkSelfPermission(mContext,
                       Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                   LogUtil.d(TAG, "当前设备已经获取了位置权限");
                   map.put("network_detail", JSONUtil.toJSON(locationInfo));
               }
            }
        }
    }

    private void getLocationWhenCacheIsNull() {
        // Runs on LowSingleExecutor's executor, so the preference read and JSON parsing stay off
        // the caller's thread; errors are only logged.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                LocationInfoSp sp = getLocationSp();
                LogUtil.d(TAG, "location from sp: " + sp);
                // A saved copy is reused for three hours: one saved 2 hours ago is parsed, while
                // one saved 4 hours ago, or none at all, triggers a new lookup.
                if (sp != null &&
                        System.currentTimeMillis() - sp.latestSaveTime <= TimeUnit.HOURS.toMillis(3)) {
                    locationInfo = JSONUtil.fromJson(sp.locationInfo, LocationInfo.class);
                } else {
                    retrieveNetDetail();
                }
            }
        }).subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(DataProviderRxUtils.completedLog(TAG, "getLocationWhenCacheIsNull"),
                        DataProviderRxUtils.errorLog(TAG, "getLocationWhenCacheIsNull"));
    }

    /**
     * 只有1小时才获取一次，并且已经注册了广播的话，这次也不再请求了
     */
    private void retrieveNetDetail() {
        // Skips the lookup when one is already in flight (receiver registered) or the last success
        // was under an hour ago; this one-hour throttle is separate from the three-hour preference
        // window.
        if (alreadyRegisterReceiver ||
                System.currentTimeMillis() - latestGetIpDetailTime < TimeUnit.HOURS.toMillis(1)) {
            return;
        }
        if (!alreadyRegisterReceiver) {
            if (getLocationBroadcast == null) {
                getLocationBroadcast = new GetLocationSuccessBroadcast();
            }
            // Registers the receiver before the service starts, so the result broadcast has a
            // listener; the flag then blocks duplicate lookups until onReceive unregisters.
            getLocationBroadcast.register();
            alreadyRegisterReceiver = true;
        }

        // The service is started with action "get_ip_detail_message"; the receiver waits for the
        // two actions registered in GetLocationSuccessBroadcast.register.
        Intent intent = new Intent(mContext, LocationInfoByIpService.class);
        intent.setAction("get_ip_detail_message");
        mContext.startService(intent);
    }

    private void dealResult(final String info) {
        // Empty or missing info leaves the previous cache untouched.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                // Saves first, then updates memory; latestGetIpDetailTime is read when the action
                // runs, which is after onReceive has set it.
                saveLocationSp(info, latestGetIpDetailTime);
                locationInfo = JSONUtil.fromJson(info, LocationInfo.class);
            }
        }).subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(DataProviderRxUtils.completedLog(TAG, "dealResult"),
                        DataProviderRxUtils.errorLog(TAG, "dealResult"));
    }

    class GetLocationSuccessBroadcast extends BroadcastReceiver {

        /**
         * Listens only through the app-local LocalBroadcastManager, for the success and failure
         * actions.
         */
        public void register() {
            LogUtil.d("GetLocationSuccessBroadcast", "register");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_get_ip_detail_success");
            intentFilter.addAction("action_get_ip_detail_failed");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(this, intentFilter);
        }

        public void unregister() {
            // The flag check makes a second call harmless and lets retrieveNetDetail start a new
            // lookup afterwards.
            if (!alreadyRegisterReceiver) return;
            alreadyRegisterReceiver = false;
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.d(TAG, "get broadcast action: " + action);

            switch (action) {
                case "action_get_ip_detail_success":
                    // Only success updates the throttle time, so after a failure the next socket
                    // error can start another lookup.
                    latestGetIpDetailTime = System.currentTimeMillis();
                    String info = intent.getStringExtra("location_info");
                    dealResult(info);
                    break;
                default:
                    break;
            }
            // Unregisters after either action, so each registration handles exactly one result.
            unregister();
        }
    }

    private void saveLocationSp(String info, long latestGetIpDetailTime) {
        // Stores the raw service string together with its fetch time; getLocationSp reads the same
        // wrapper back, and its latestSaveTime drives the three-hour check.
        String spInfo = JSONUtil.toJSON(new LocationInfoSp(info, latestGetIpDetailTime));
        SharedTool.saveLatestGetLocation(mContext, spInfo);
    }

    private LocationInfoSp getLocationSp() {
        return JSONUtil.fromJson(SharedTool.getLatestGetLocation(mContext),
                LocationInfoSp.class);
    }

    /**
     * Preference payload holding the raw location JSON and the time it was fetched.
     */
    private class LocationInfoSp {
        String locationInfo;
        long latestSaveTime;

        public LocationInfoSp(String locationInfo, long latestSaveTime) {
            this.locationInfo = locationInfo;
            this.latestSaveTime = latestSaveTime;
        }

        @Override
        public String toString() {
            return "LocationInfoSp{" +
                    "locationInfo=" + locationInfo +
                    ", latestSaveTime=" + latestSaveTime +
                    '}';
        }
    }

    /**
     * Parsed IP lookup result; only status is read here, and the whole object is serialized back
     * into network_detail.
     */
    private class LocationInfo {
        // 状态，默认为 fail
        String status = "fail";
        String country;
        String countryCode;
        String regionName;
        String city;
        String lat;
        String lon;
        String timezone;
        String isp;
        String query;

        @Override
        public String toString() {
            return "Location{" +
                    "status='" + status + '\'' +
                    ", country='" + country + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    ", regionName='" + regionName + '\'' +
                    ", city='" + city + '\'' +
                    ", lat='" + lat + '\'' +
                    ", lon='" + lon + '\'' +
                    ", timezone='" + timezone + '\'' +
                    ", isp='" + isp + '\'' +
                    ", query='" + query + '\'' +
                    '}';
        }
    }

}
