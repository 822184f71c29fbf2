/*
 * Presents nearby activities and announcements to an IAnnouncementView. requestAllNearbyActivity
 * fetches the server list, requests announcements, drops expired entries, stores the rest through
 * the AnnounceServeImpl singleton, and ends in getNearByActivities. That method reloads the stored
 * list and hands the entries not flagged deleted to the view. Every Rx chain here works on the io
 * scheduler and delivers on the main thread, except the one in saveNearbyActivity, which sets no
 * schedulers. Successful read, delete, unchecked-clear, announcement and insert results send a
 * conversation-list update broadcast through the routed IDataConversationService when it is
 * available. Failures on the server path fall back to getNearByActivities, so the view still gets
 * the stored data.
 */
package com.brirevan.active.nearbyactivity.presenter;

import android.app.ActivityManager;
import android.content.Context;

import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.active.nearbyactivity.bean.NearByActivityPushBean;
import com.brirevan.active.nearbyactivity.interfaces.IClearUncheckCallBack;
import com.brirevan.active.nearbyactivity.net.NearbyActivityHttpProxy;
import com.brirevan.active.nearbyactivity.net.bean.GetNearbyActivityBody;
import com.brirevan.active.nearbyactivity.net.bean.NearbyActivityList;
import com.brirevan.active.nearbyactivity.serve.AnnounceServeImpl;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.active.nearbyactivity.view.interfaces.IAnnouncementView;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AnnouncementPresenter extends MvpBasePresenter<IAnnouncementView> {

    private static final String TAG = "AnnouncementPresenter";

    /**
     * Used for AnnounceServeImpl.getInstance, AnnounceUtil preference calls and the HTTP proxy;
     * the presenter keeps no activity list of its own, so every refresh reloads from the service.
     */
    private Context mContext;

    public AnnouncementPresenter(Context context) {
        this.mContext = context;
    }

    //获取所有的可见的活动
    public void getNearByActivities() {
        // Common refresh point that most other flows end in: it loads the stored activities,
        // filters them on the io thread and delivers them to the view on the main thread.
        AnnounceServeImpl.getInstance(mContext).getNearByActivitiesAsync()
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<NearByActivityBean>, List<NearByActivityBean>>() {
                    @Override
                    public List<NearByActivityBean> call(List<NearByActivityBean> nearByActivityBeen) {

                        // An empty source yields a fresh empty list, so refreshAllData is still
                        // called and the view can clear its display.
                        if (CollectionUtil.isEmpty(nearByActivityBeen)) {
                            LogUtil.e(TAG, "nearbyActivityList is Empty");
                            return new ArrayList<>();
                        }
                        LogUtil.e(TAG, "原始的数据 : " + nearByActivityBeen);
                        List<NearByActivityBean> activityBeenList = new ArrayList<>();

                        // Keeps the entries whose hasDelete flag is false and preserves their
                        // order. For example, three stored beans with only the second flagged
                        // produce a list holding the first and the third.
                        for (int i = 0; i < nearByActivityBeen.size(); i++) {
                            if (!nearByActivityBeen.get(i).isHasDelete()) {
                                activityBeenList.add(nearByActivityBeen.get(i));
                            }
                        }
                        LogUtil.e(TAG, "过滤删除后的数据: " + activityBeenList);
                        return activityBeenList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<NearByActivityBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the view keeps whatever it showed last.
                LogUtil.e(TAG, "getNearByActivities#onError: ", e);
            }

            @Override
            public void onNext(List<NearByActivityBean> announceBeen) {
                LogUtil.i(TAG, "getNearByActivities#onNext: " + announceBeen);
                // The view may have been detached by the time the result reaches the main thread;
                // delivery is skipped then.
                if (getView() != null) {
                    getView().refreshAllData(announceBeen);
                }
            }
        });
    }

    //清除当前附近活动的未查看数。
    public void clearNearByActivityCheck() {
        AnnounceServeImpl.getInstance(mContext).clearNearByActivityChecked(new IClearUncheckCallBack() {
            @Override
            public void clearUnchecked(boolean clear) {
                // A false result sends no broadcast.
                if(clear){
                    //清除成功才更新会话数量
                    IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                    if (service != null) {
                        service.sendUpdateDialogListBroadcast("AnnouncementPresenter#clearNearByActivityCheck");
                    }
                }
            }
        });
    }

    /**
     * 处理公告数据
     */
    public void dealAnnouncement() {
        // The request runs only when AnnounceUtil.getAnnouncementStatue(mContext, true) returns
        // true; otherwise the method does nothing.
        if (AnnounceUtil.getAnnouncementStatue(mContext, true)) {
            LogUtil.i(TAG, "dealAnnouncement: need to request announcement.");
            AnnounceServeImpl.getInstance(mContext).requestAnnouncement()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpSubscriber<Boolean>() {
                        @Override
                        public void onHttpError(Throwable e) {
                            // super is called first so HttpSubscriber's own error handling still
                            // runs before the flag is written.
                            super.onHttpError(e);
                            // On an HTTP failure the need-request flag is saved as true again.
                            AnnounceUtil.saveIsNeedRequestAnnouncement(mContext, true);//更新数据失败重置状态
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            super.onNext(aBoolean);
                            LogUtil.i(TAG, "dealAnnouncement#onNext: " + aBoolean);
                            // Only a true result broadcasts; a false result is only logged.
                            if(aBoolean){//更新成功才更新会话数量
                                IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                                if (service != null) {
                                    service.sendUpdateDialogListBroadcast("AnnouncementPresenter#dealAnnouncement");
                                }
                            }
                        }
                    });

        }

    }




    /**
     * 获取全网活动
     */
    public void requestAllNearbyActivity() {
        GetNearbyActivityBody getNearbyActivityBody = new GetNearbyActivityBody();
        // The request body carries only the current watch id from WeiChatApp.
        getNearbyActivityBody.setWatchId(WeiChatApp.getWatchId());
        // Success with a non-empty list goes on to saveNearbyActivity, then dealNearbyActivity,
        // the database insert and getNearByActivities. An error or an empty list goes straight to
        // getNearByActivities, so the view still shows stored data.
        new NearbyActivityHttpProxy(mContext).getNearbyActivityList(getNearbyActivityBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearbyActivityList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "requestAllNearbyActivity#onError: ", e);
                        //出现异常请求 然后获取历史数据，保证数据的正确显示。
                        getNearByActivities();
                    }

                    @Override
                    public void onNext(NearbyActivityList nearbyActivityList) {
                        //网络请求成功
                        List<NearByActivityPushBean> nearByActivityPushBeans = nearbyActivityList.getNearbyActivityList();
                        // An empty server list stores nothing and only refreshes from local data.
                        if (CollectionUtil.isEmpty(nearByActivityPushBeans)) {//无数据就获取本地数据
                            getNearByActivities();
                        } else {
                            //更新时间戳
                            saveNearbyActivity(nearByActivityPushBeans);
                        }
                    }
                });
    }



    /**
     * 保存接口返回回来的聚合页的信息。
     */
    private void saveNearbyActivity(final List<NearByActivityPushBean> nearByActivityPushBeans) {
        // Announcements are requested before the nearby list is stored. This chain sets no
        // subscribeOn or observeOn, so its callbacks run on whatever thread requestAnnouncement
        // emits on. dealNearbyActivity then switches to the io scheduler itself.
        AnnounceServeImpl.getInstance(mContext)
                .requestAnnouncement()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Single continuation point: normal completion and the error path, which
                        // calls this directly, both go on to dealNearbyActivity with the captured
                        // server list.
                        dealNearbyActivity(nearByActivityPushBeans); //获取成功就处理其他的附近活动信息
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "saveNearbyActivity#onHttpError: ", e);
                        // A failed announcement request resets the need-request flag to true and
                        // still carries on, so an announcement failure never blocks storing the
                        // activities.
                        AnnounceUtil.saveIsNeedRequestAnnouncement(mContext, true);//网络请求失败，将开关重置
                        onCompleted(); //出现异常也要处理其他的信息
                    }

                    @Override
                    public void onNext(Boolean b) {
                        LogUtil.i(TAG, "saveNearbyActivity#onNext: " + b);
                        // Only a true result records the current time as the nearby-activity
                        // request time; false or an error leaves the earlier value.
                        if (b) {
                            AnnounceUtil.setNearbyActivityRequestTime(mContext, System.currentTimeMillis());
                        }

                    }
                });
    }

    /**
     * 过滤掉已过期的活动，其余的存入数据库后刷新
     */
    private void dealNearbyActivity(List<NearByActivityPushBean> nearByActivityPushBeans) {
        // Drops the entries whose getExpTime() is strictly less than System.currentTimeMillis().
        // For example, with now at 1000, an entry expiring at 900 is dropped and one expiring at
        // 1000 is kept.
        List<NearByActivityPushBean> activities = new ArrayList<>();
        for (int i = 0; i < nearByActivityPushBeans.size(); i++) {
            if (System.currentTimeMillis() > nearByActivityPushBeans.get(i).getExpTime()) {
                LogUtil.i(TAG, "dealNearbyActivity: NearByActivity is out of date. " + nearByActivityPushBeans.get(i));
                continue;
            }
            activities.add(nearByActivityPushBeans.get(i));
        }
        // If every entry has expired, nothing is inserted and the view is refreshed from stored
        // data.
        if (CollectionUtil.isEmpty(activities)) {
            getNearByActivities();
        } else {
            AnnounceServeImpl.getInstance(mContext)
                    .insertNewNearbyActivityAsync(activities)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            // onError also calls this, so the list is reloaded whether the insert
                            // succeeds or fails.
                            getNearByActivities();//无论是何种方式都更新数据
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "insertNewNearbyActivityAsync#onError: ", e);
                            onCompleted();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            LogUtil.i(TAG, "insertNewNearbyActivityAsync#onNext: result: " + aBoolean);
                            // The conversation list is broadcast only for a true insert result.
                            if (aBoolean) {//处理成功更新会话列表
                                IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                                if (service != null) {
                                    service.sendUpdateDialogListBroadcast("AnnouncementPresenter#dealAnnouncement");
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Loads one stored activity by id and passes it to finishLoadAnnounceData. Errors are only
     * logged, so the view gets no callback when the load fails.
     */
    public void getNearByActivity(int id) {
        AnnounceServeImpl.getInstance(mContext).getNearByActivityAsync(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearByActivityBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "getNearByActivity#onError: ", e);
                    }

                    @Override
                    public void onNext(NearByActivityBean nearByActivityBean) {
                        LogUtil.i(TAG, "getNearByActivity#onNext: " + nearByActivityBean);
                        if (getView() != null) {
                            getView().finishLoadAnnounceData(nearByActivityBean);
                        }
                    }
                });
    }

    /**
     * 获取webview进程id
     */
    public int getWebViewProcessPid(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns -1 when the ActivityManager service is unavailable, when its running-process
        // list is null, or when no process matches.
        if (activityManager == null) {
            return -1;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList == null) {
            return -1;
        }

        // Needs an exact name match; for example, package com.example gives "com.example:webview".
        // Objects.equals also copes with a null processName.
        String webviewProcessName = context.getPackageName() + ":webview";
        for (ActivityManager.RunningAppProcessInfo process : appProcessInfoList) {
            if (Objects.equals(process.processName, webviewProcessName)) {
                // Returns the pid of the first matching process.
                return process.pid;
            }
        }
        return -1;

    }

    /**
     * 更新数据库阅读状态
     */
    public void updateReadState(int id) {
        // Marks the activity as read. The list is reloaded only in onCompleted, so an error leaves
        // the view without a refresh.
        AnnounceServeImpl.getInstance(mContext)
                .updateReadStateDetail(id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        getNearByActivities();
                        LogUtil.e(TAG, "更新完成后 onCompleted 刷新 ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateReadState#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.i(TAG, "新阅读状态#onNext: result: " + aBoolean);
                    }
                });
    }
    /**
     * 删除活动
     */
    public void deleteActivity(int activityId) {

        // The refresh and the broadcast happen only on a true onNext; completion and errors are
        // only logged.
        AnnounceServeImpl.getInstance(mContext).updateDeleteStatusToDb(activityId,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e(TAG, "deleteActivity#onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "deleteActivity#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.i(TAG, "deleteActivity#onNext: " +aBoolean);
                        if(aBoolean){
                            getNearByActivities();
                            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                            if (service != null) {
                                service.sendUpdateDialogListBroadcast("AnnouncementPresenter#deleteActivity");
                            }
                        }
                    }
                });
    }
}
