/*
 * Answers a web page's request to judge whether the watch is in or out of school. judgeInSchool
 * stores the page's parameters and callback, fetches the watch id on an io thread, then starts a
 * location request on the main thread; any failure on that path answers the page at once with code
 * 2. The location result arrives later through receivePushResult, which compares the reported
 * position with the conversation's coordinates and answers with -1, 0 or 1. param and
 * inSchoolHandler are shared between these calls under the instance lock and cleared after each
 * answer, so one request gets one reply.
 */
package com.brirevan.chat.group.js;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.business.common.event.InSchoolResultEvent;
import com.brirevan.chat.group.util.LocalLocationUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.location.LocationClient;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.web.core.callback.CompletionHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClassActivitiesJs {

    private static final String TAG = "C_ACT_ClassActivitiesJs";

    private final Context mContext;

    /**
     * 本次检测的请求参数
     */
    private H5RequestParam param;

    /**
     * 当前会话
     */
    private DbChatConversation conversation;

    /**
     * H5 在校判断结果的回调
     */
    private CompletionHandler<Integer> inSchoolHandler;

    /**
     * Keeps the application context rather than the activity for the id lookup and the location
     * start.
     */
    public ClassActivitiesJs(Activity activity, DbChatConversation conversation) {
        mContext = activity.getApplicationContext();
        this.conversation = conversation;
        LogUtil.d(TAG, "conversation = " + conversation);
    }

    /**
     * H5 进入/离开学校判断 接口
     *
     * @param args    h5传过来的参数
     * @param handler H5 回调处理的对象
     */
    @JavascriptInterface
    public void judgeInSchool(Object args, CompletionHandler<Integer> handler) {
        LogUtil.d(TAG, "H5 call native judgeInSchool()");
        // A new call replaces the stored handler, so a request still waiting for a location result
        // never gets its answer.
        refreshArgs(args, handler);

        // 获取手表id后请求定位
        Observable.just(mContext)
            .map(new Func1<Context, String>() {
                @Override
                public String call(Context context) {
                    // Runs on the io scheduler because of subscribeOn; onNext below runs on the
                    // main thread.
                    return WeiChatApp.getWatchId();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, "get watchId error = " + e);

                    sendInSchoolResultToH5(false, "get watchId fail !", 2);
                }

                @Override
                public void onNext(String watchId) {
                    LogUtil.d(TAG, "watchId = " + watchId);
                    if (TextUtils.isEmpty(watchId)) {
                        sendInSchoolResultToH5(false, "watchId is null !", 2);
                        return;
                    }

                    // The started location reports back through receivePushResult, not here. Only
                    // a failed start answers the page immediately.
                    boolean b = LocationClient.startLocation(mContext, watchId, 113);
                    LogUtil.d(TAG, "start location done = " + b);
                    if (!b) {
                        sendInSchoolResultToH5(false, "start location fail !", 2);
                    }
                }
            });
    }

    /**
     * 更新参数信息
     */
    private synchronized void refreshArgs(Object args, CompletionHandler<Integer> handler) {
        LogUtil.d(TAG, "refreshArgs , src handler = " + inSchoolHandler
            + " , new handler = " + handler + " , new args = " + args);

        // args is parsed as JSON through toString. Null args clear param, which later makes
        // receivePushResult answer -1.
        if (args != null) {
            param = JSONUtil.fromJson(args.toString(), H5RequestParam.class);
        } else {
            param = null;
        }
        inSchoolHandler = handler;
    }

    /**
     * 将 结果返回给H5
     */
    public synchronized void sendInSchoolResultToH5(boolean requestSuccess, String failReason, int returnCode) {
        LogUtil.d(TAG, "sendInSchoolResultToH5 handler = " + inSchoolHandler
            + " , requestSuccess = " + requestSuccess
            + " , failReason = " + failReason
            + " , returnCode = " + returnCode);

        // An answer that arrives with no pending handler, such as a second result for the same
        // request, is logged and dropped.
        if (inSchoolHandler == null) {
            LogUtil.w(TAG, "inSchoolHandler = null , return !");
            return;
        } else {
            // Only returnCode reaches the page; requestSuccess and failReason go only to the log.
            inSchoolHandler.complete(returnCode);
            // 清除、刷新 数据
            refreshArgs(null, null);
        }
    }

    /**
     * 接收上报到 App 侧的回包结果
     */
    public synchronized void receivePushResult(InSchoolResultEvent inSchoolResultEvent) {
        LogUtil.i(TAG, "InSchoolResultEvent --> " + inSchoolResultEvent);

        try {
            // Stays -1 when param is missing or the reported radius is larger than the allowed
            // accuracy.
            int returnCode = -1;

            // 定位精度满足要求时，按与会话位置的距离判断是否在校
            if (param != null && inSchoolResultEvent.getRadius() <= param.getAccuracy()) {
                double distance = LocalLocationUtil.getDistance(inSchoolResultEvent.getLat(),
                    inSchoolResultEvent.getLon(), conversation.getLatitude(), conversation.getLongitude());
                LogUtil.d(TAG, "distance result = " + distance);

                // Example: with accuracy 100, a radius of 50 passes the check. With range 500, a
                // distance of 320 gives 1, while 600 gives 0.
                returnCode = distance >= param.getRange() ? 0 : 1;
            }

            sendInSchoolResultToH5(true, null, returnCode);

        } catch (Exception e) {
            // Any exception here, for example from a null event or conversation, is logged and no
            // answer is sent, so the handler stays pending.
            LogUtil.d(TAG, "receivePushResult error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * H5 接口的请求参数
     */
    static class H5RequestParam {
        /**
         * 允许的定位精度范围
         */
        private int accuracy;
        /**
         * 判断在校的距离范围
         */
        private int range;

        /**
         * The int fields start at 0. With accuracy 0, only a radius of 0 or less passes the check
         * in receivePushResult.
         */
        public H5RequestParam() {
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        @Override
        public String toString() {
            return "H5RequestParam{" +
                "accuracy=" + accuracy +
                ", range=" + range +
                '}';
        }
    }
}
