/*
 * Runs location-share background work on the IntentService worker thread, one intent at a time,
 * chosen by the intent's action: a periodic heartbeat that reports the watch's own sharing state,
 * a periodic request that tells the app side to push location, leaving self sharing, and syncing
 * server state into the local share table. The heartbeat and app-push requests reschedule
 * themselves through LocationAlarmUtils from the server's nextTime. Those alarms reach
 * LocationReportReceiver, which starts this service again with the matching action, and
 * exitSelfSharing cancels both loops. The query-state sync shares localDataList and isTwiceQuery
 * across RxJava callbacks, which may run after the handler has returned, and sends target ids in
 * batches of at most QUERY_SIZE.
 */
package com.brirevan.location.report;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.R;
import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.bean.SyncResponseBean;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.location.bean.LocationShareEvent;
import com.brirevan.location.bean.ReportStateRequest;
import com.brirevan.location.bean.SyncRequestBean;
import com.brirevan.location.net.LocationShareProxy;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.utils.LocationAlarmUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.im.ImLocationShareHintMsg;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 位置共享期间定时给服务器上报共享状态, 并同步服务器与本地的共享状态.
 */
public class LocationReportHeartbeatService extends IntentService {

    private static final String TAG = "LocationReportHeartbeat";

    /**
     * Routed to dealReportAction; LocationReportReceiver sets it when a REPORT_HEARTBEAT alarm
     * fires.
     */
    public static final String ACTION = "com.brirevan.location.service.share.REPORT_HEARTBEAT";

    /**
     * Routed to dealQueryState, which syncs server sharing state into the local share rows.
     */
    public static final String QUERY_STATE_ACTION = "com.brirevan.location.service.share.QUERY_STATE";

    /**
     * Set by the receiver for NOTIFY_APP_PUSH alarms, and only when the alarm carries a
     * serveDelayTime; routed to dealNotifyAppPushLocation.
     */
    public static final String NOTIFY_APP_PUSH_LOCATION = "com.brirevan.location.service.share.NOTIFY_APP_PUSH_LOCATION";

    /**
     * Set by the receiver for the OPEN_DELAY_FINISH_TIME alarm; routed to exitSelfSharing.
     */
    public static final String Exit_SELF_SHARING = "com.brirevan.location.service.share.Exit_SELF_SHARING";

    /**
     * Set to true by a heartbeat intent whose serveDelayTime is missing (-1). This class never
     * sets it back, so while this instance lives every later heartbeat intent stops the service
     * instead of reporting.
     */
    private volatile boolean stopService = false;

    /** 单次获取数据 */
    private final int QUERY_SIZE = 5;

    /**
     * Snapshot of all local share rows taken by dealQueryState. dealAdverseData removes the rows
     * the server answered for, and the sync error callback clears it, so it is written from Rx
     * callbacks as well as from the worker thread.
     */
    private volatile List<DbLocationShare> localDataList;

    /**
     * True when the snapshot held at least QUERY_SIZE rows; only then does dealAdverseData send
     * another batch for the rows that remain.
     */
    private volatile boolean isTwiceQuery;


    public LocationReportHeartbeatService() {
        // IntentService uses this string as the name of its worker thread.
        super("LocationReportHeartbeatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so nothing is dispatched.
        if (intent == null) {
            LogUtil.d(TAG, "onHandleIntent: 11 == null");
            return;
        }

        LogUtil.d(TAG, "onHandleIntent: intent = " + intent + intent.getAction());

        // Objects.equals accepts a null action; such an intent matches no branch and is ignored.
        if (Objects.equals(intent.getAction(), ACTION)) {
            dealReportAction(intent);
        } else if (Objects.equals(intent.getAction(), QUERY_STATE_ACTION)) {
            dealQueryState(intent);
        } else if (Objects.equals(intent.getAction(), NOTIFY_APP_PUSH_LOCATION)) {
            dealNotifyAppPushLocation(intent);
        } else if (Objects.equals(intent.getAction(), Exit_SELF_SHARING)) {
            exitSelfSharing();
        }
    }

    /**
     * 退出手表本机共享
     */
    private void exitSelfSharing() {

        //这里一是取消通知app推送位置的alarmManager的调用
        Intent intent = new Intent(LocationReportHeartbeatService.this, LocationReportReceiver.class);
        // To cancel, the intent must match the one set in dealNotifyAppPushLocation: same
        // receiver, action, type and request code. Both alarms share ACTION, so the type string is
        // what tells them apart.
        intent.setAction(LocationReportReceiver.ACTION);
        intent.setType(String.valueOf(LocationReportReceiver.NOTIFY_APP_PUSH_REQUEST_CODE));
        LocationAlarmUtils.cancelAlarmClock(LocationReportHeartbeatService.this, intent, LocationReportReceiver.NOTIFY_APP_PUSH_REQUEST_CODE);

        //二是取消上报状态的alarmmanager调用
        Intent intentAPP = new Intent(LocationReportHeartbeatService.this, LocationReportReceiver.class);
        // Same matching rule for the heartbeat alarm set by startReport; intent flags are not part
        // of intent matching, so the flag set there does not need to be repeated.
        intentAPP.setAction(LocationReportReceiver.ACTION);
        intentAPP.setType(String.valueOf(LocationReportReceiver.REPORT_HEARTBEAT_REQUEST_CODE));
        LocationAlarmUtils.cancelAlarmClock(LocationReportHeartbeatService.this, intentAPP, LocationReportReceiver.REPORT_HEARTBEAT_REQUEST_CODE);

        // 给服务器进行退出共享状态的操作
        List<DbLocationShare> selfSharing = DbLocationServeImpl.getInstance(getApplicationContext()).isSelfSharing();
        // For each row where the watch is still sharing, the share message is found by msgId and
        // converted back into a LocationShareMsg, so DealLocationDataManager can send
        // joinOrExitShare with that message's roomId and the row's account.
        if (!CollectionUtil.isEmpty(selfSharing)) {

            DealLocationDataManager instance = DealLocationDataManager.getInstance(getApplicationContext());
            DBServeImpl dbServeInstance = DBServeImpl.getInstance(getApplicationContext());

            for (int i = 0; i < selfSharing.size(); i++) {
                DbLocationShare dbLocationShare = selfSharing.get(i);
                // Rows that are null, or no longer flagged as self sharing, are skipped.
                if (dbLocationShare != null && dbLocationShare.isSelfSharing()) {
                    DbChatMessage dbChatMessage = dbServeInstance.queryConversationMessage(dbLocationShare.getMsgId());
                    if (dbChatMessage != null) {
                        LocationShareMsg locationShareMsg = (LocationShareMsg) BeanConvert.toChatMsg(getApplicationContext(), dbChatMessage);
                        if (locationShareMsg != null) {
                            instance.joinOrExitShare(locationShareMsg, 0, locationShareMsg.getRoomId(), dbLocationShare.getImAccountId(), false);
                        }
                    }
                }
            }

        }

        // The event is posted only when SystemUtil.isInLocationShareActivity returns true.
        if (SystemUtil.isInLocationShareActivity(getApplicationContext())) {
            LocationShareEvent event = new LocationShareEvent();
            event.setEventType(18);
            EventBus.getDefault().post(event);
        }

    }

    /**
     * 本机与对端都在共享中时通知app推送位置, 并按返回的下次时间设定闹钟
     *
     * @param intent 触发的intent
     */
    private void dealNotifyAppPushLocation(Intent intent) {

        List<DbLocationShare> appSharing = null;

        // The watch and at least one app-side peer must both be sharing. If either list is empty
        // the method returns without setting an alarm, which ends the app-push cycle.
        List<DbLocationShare> dbLocationShares = DbLocationServeImpl.getInstance(getApplicationContext()).isSelfSharing();
        if (CollectionUtil.isEmpty(dbLocationShares)) {
            LogUtil.d(TAG, "dealNotifyAppPushLocation() returned: selfSharing == null");
            return;
        }

        appSharing = DbLocationServeImpl.getInstance(getApplicationContext()).isAppSharing();
        if (CollectionUtil.isEmpty(appSharing)) {
            LogUtil.d(TAG, "dealNotifyAppPushLocation() returned: appSharing == null");
            return;
        }

        // Only the first app-sharing row is reported.
        DbLocationShare dbLocationShare = appSharing.get(0);
        LogUtil.d(TAG, "dealNotifyAppPushLocation: " + dbLocationShare);
        if (TextUtils.isEmpty(dbLocationShare.getImAccountId())) {

        }

        ReportStateRequest request = new ReportStateRequest();
        request.setId(WeiChatApp.getWatchId());
        request.setRoomId(dbLocationShare.getRoomId());
        // State is 1 when that row is also flagged as self sharing, otherwise 0.
        request.setState(dbLocationShare.isSelfSharing() ? 1 : 0);
        request.setTargetId(dbLocationShare.getImAccountId());

        // The request runs on the io scheduler, so the callbacks run off the worker thread and may
        // fire after this handler has returned.
        new LocationShareProxy(getApplicationContext())
                .notifyAppPushLocation(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<StateResultData>() {
                    @Override
                    public void call(StateResultData stateResultData) {
                        LogUtil.d(TAG, "call: dealNotifyAppPushLocation " + stateResultData);
                        // A null result sets no alarm, which ends the cycle. Otherwise nextTime is
                        // used both as the alarm time and as the serveDelayTime extra. The
                        // receiver needs that extra to be something other than -1 before it starts
                        // this action again.
                        if (stateResultData == null) {
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), LocationReportReceiver.class);
                        intent.setAction(LocationReportReceiver.ACTION);
                        intent.setType(String.valueOf(LocationReportReceiver.NOTIFY_APP_PUSH_REQUEST_CODE));
                        intent.putExtra("serveDelayTime", stateResultData.getNextTime());
                        LocationAlarmUtils.setAlarmClock(getApplicationContext(), intent, LocationReportReceiver.NOTIFY_APP_PUSH_REQUEST_CODE, stateResultData.getNextTime());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error sets no new alarm, so app-push requests stop until something
                        // starts this action again.
                        LogUtil.e(TAG, "call: dealNotifyAppPushLocation ", throwable);
                    }
                });
    }

    /**
     * Skips the sync when the watch is not self sharing and no snapshot is left from earlier.
     * Otherwise it takes a fresh snapshot of every row and starts the batched sync.
     */
    private synchronized void dealQueryState(Intent intent) {
        List<DbLocationShare> selfSharing = DbLocationServeImpl.getInstance(getApplicationContext()).isSelfSharing();

        if (CollectionUtil.isEmpty(selfSharing) && CollectionUtil.isEmpty(localDataList)) {
            LogUtil.d(TAG, "dealQueryState() returned: selfSharing == null" + selfSharing);
            LogUtil.d(TAG, "dealQueryState() returned: localDataList == null" + localDataList);
            return;
        }

        // The new snapshot replaces any earlier one, including rows still left from an unfinished
        // batch loop.
        localDataList = DbLocationServeImpl.getInstance(getApplicationContext()).queryAll();

        // Example: 5 rows give isTwiceQuery true, because 5 is not below QUERY_SIZE; 4 rows give
        // false, and a single request covers them all.
        if (localDataList.size() < QUERY_SIZE) {
            isTwiceQuery = false;
        } else {
            isTwiceQuery = true;
        }

        dealSyncServeState(selfSharing);
    }

    /**
     * 处理定时上报, isUseLocalDelayTime 为 true 时使用 localDelayTime, 否则使用 serveDelayTime.
     * @param intent 携带延迟时间的intent
     */
    private void dealReportAction(Intent intent) {
        // When the extras are missing, localDelayTime defaults to 0 and isUseLocalDelayTime to
        // false.
        long localDelayTime = intent.getLongExtra("localDelayTime", 0);
        boolean isUseLocalDelayTime = intent.getBooleanExtra("isUseLocalDelayTime", false);
        long serveDelayTime = intent.getLongExtra("serveDelayTime", -1);

        // -1 is the default for a missing serveDelayTime, and the receiver uses the same default.
        // This intent sends no report and only sets stopService; the service is stopped by the
        // next heartbeat intent.
        if (serveDelayTime == -1) {
            LogUtil.d(TAG, "onHandleIntent: serveDelayTime == 0 stop Service ！ ");
            stopService = true;
            return;
        }

        if (stopService) {
            // stopService(intent) is evaluated inside the log argument, so that is where the
            // service is actually stopped; its boolean result is what gets logged.
            LogUtil.d(TAG, "onHandleIntent: stopService ！ " + stopService(intent));
            return;
        }

        // When isUseLocalDelayTime is true, localDelayTime is passed in place of serveDelayTime.
        // Intents built by startReport always carry false, so they pass the server time on.
        if (isUseLocalDelayTime) {
            dealData(localDelayTime, isUseLocalDelayTime, localDelayTime);
        } else {
            dealData(localDelayTime, isUseLocalDelayTime, serveDelayTime);
        }
    }

    /**
     * Wraps reportServe so that an exception thrown while building or subscribing the request is
     * printed and not thrown out of onHandleIntent. Errors inside the Rx callbacks do not pass
     * through here, and the result is only logged.
     */
    private void dealData(long localDelayTime, boolean isUseLocalDelayTime, long serveDelayTime) {
        boolean reportServe = false;
        try {
            reportServe = reportServe(serveDelayTime);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtil.d(TAG, "onHandleIntent: " + localDelayTime + "; isUseDelayTime = " + isUseLocalDelayTime + "; reportServe = " + reportServe);
        }
    }

    /**
     * 向服务器上报自己的共享状态
     *
     * @param serveDelayTime 是服务器给定的延迟时间
     * @return 是否有进行上报及其是否可以进行上报的验证
     */
    private boolean reportServe(long serveDelayTime) {
        // Only the first row still flagged as self sharing is reported. If there is none, no
        // request is sent and no alarm is set, which ends the heartbeat loop.
        List<DbLocationShare> selfSharing = DbLocationServeImpl.getInstance(getApplicationContext()).isSelfSharing();

        LogUtil.d(TAG, "onHandleIntent: reportServe" + selfSharing);

        if (CollectionUtil.isEmpty(selfSharing)) {
            LogUtil.d(TAG, "onHandleIntent: reportServe 本地数据中未发现自己在共享中的状态 所以不需要上报状态");
            return false;
        }

        LocationShareProxy locationShareProxy = new LocationShareProxy(getApplicationContext());

        DbLocationShare dbLocationShare = null;
        for (int i = 0; i < selfSharing.size(); i++) {
            DbLocationShare temp = selfSharing.get(i);
            if (temp != null && temp.isSelfSharing()) {
                dbLocationShare = temp;
                break;
            }
        }

        if (dbLocationShare == null) {
            LogUtil.d(TAG, "onHandleIntent: reportServe  returned: dbLocationShare = null" + stopService);
            return false;
        }

        ReportStateRequest reportStateRequest = new ReportStateRequest();
        reportStateRequest.setId(WeiChatApp.getWatchId());
        reportStateRequest.setRoomId(dbLocationShare.getRoomId());
        // State is always 1 here, because only a row flagged as self sharing gets this far.
        reportStateRequest.setState(1);
        reportStateRequest.setTargetId(dbLocationShare.getImAccountId());

        // Copied into an effectively final local so the anonymous subscriber can capture it.
        DbLocationShare finalDbLocationShare = dbLocationShare;
        locationShareProxy.stateQuery(reportStateRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<StateResultData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Logs the error, then reschedules the next heartbeat; the serveDelayTime
                        // passed in here becomes the localDelayTime extra of that next intent.
                        LogUtil.e(TAG, "onError: reportServe ", throwable);

                        // When offline, retry one minute from now (60 * 1000 = 60000 ms). On an
                        // error while online, also retry one minute from now.
                        if (!NetworkUtil.isConnected(getApplicationContext())) {
                            startReport(serveDelayTime, System.currentTimeMillis() + 60 * 1000);
                        } else {
                            startReport(serveDelayTime, System.currentTimeMillis() + 60 * 1000);
                        }
                    }

                    @Override
                    public void onNext(StateResultData stateResultData) {
                        LogUtil.d(TAG, "onNext: reportServe " + stateResultData);
                        // A null result sets no alarm, so the heartbeat stops until it is started
                        // again.
                        if (stateResultData == null) {
                            return;
                        }

                        // The row's app-sharing flag is written to the DB only when the server's
                        // view differs from the stored one.
                        boolean checkAppSharingState = DealLocationDataManager.checkAppSharingState(stateResultData, reportStateRequest.getTargetId());
                        if (finalDbLocationShare.isAppSharing() != checkAppSharingState) {
                            finalDbLocationShare.setAppSharing(checkAppSharingState);
                            DbLocationServeImpl.getInstance(getApplicationContext()).updateLocationShare(finalDbLocationShare);
                        }

                        // Empty targetId and roomId, with the peer not sharing, counts as a failed
                        // report. The method returns without a new alarm, ending the loop.
                        if (TextUtils.isEmpty(stateResultData.getTargetId()) && TextUtils.isEmpty(stateResultData.getRoomId()) && !checkAppSharingState) {
                            LogUtil.w(TAG, "onNext: reportServe 上报出现问题！" + stateResultData);
                            return;
                        }

                        // A nextTime of 0 also ends the loop. Any other value is taken as the time
                        // of the next alarm; for example, a nextTime of 1,060,000 fires the
                        // heartbeat at that millisecond timestamp.
                        if (stateResultData.getNextTime() != 0) {
                            startReport(serveDelayTime, stateResultData.getNextTime());
                        }
                    }
                });

        // true means a request was sent, not that it succeeded; the outcome arrives later in the
        // subscriber.
        return true;
    }

    /**
     * 开始定时任务
     *
     * @param serveDelayTime 是指上报中收到的下次应该执行的时间戳
     */
    private void startReport(long localDealyTime, long serveDelayTime) {
        // Sets the heartbeat alarm with the same action, type and request code that
        // exitSelfSharing cancels. isUseLocalDelayTime is always false, so the next
        // dealReportAction uses the serveDelayTime extra carried here.
        LogUtil.d(TAG, "startReport() called with: delayTime = [" + localDealyTime + "], serveDelayTime = [" + serveDelayTime + "]");

        Intent intent = new Intent(getApplicationContext(), LocationReportReceiver.class);
        intent.setAction(LocationReportReceiver.ACTION);
        intent.setType(String.valueOf(LocationReportReceiver.REPORT_HEARTBEAT_REQUEST_CODE));
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even when the package is
        // in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("localDelayTime", localDealyTime);
        intent.putExtra("isUseLocalDelayTime", false);
        intent.putExtra("serveDelayTime", serveDelayTime);
        LocationAlarmUtils.setAlarmClock(getApplicationContext(), intent, LocationReportReceiver.REPORT_HEARTBEAT_REQUEST_CODE, serveDelayTime);
    }

    /**
     * Sends one batch of at most QUERY_SIZE target ids taken from the head of localDataList. The
     * response updates the watch's own row first, then the peer rows. It then removes the answered
     * ids from localDataList, and while isTwiceQuery holds and rows remain it calls this method
     * again with the same selfSharing list.
     */
    private void dealSyncServeState(List<DbLocationShare> selfSharing) {

        LogUtil.d(TAG, "dealSyncServeState() called with: selfSharing = [" + selfSharing + "]");
        LogUtil.d(TAG, "dealSyncServeState() called with: selfSharing = [" + localDataList + "]");

        LocationShareProxy locationShareProxy = new LocationShareProxy(getApplicationContext());
        List<String> targetIds = new ArrayList<>(QUERY_SIZE);


        if (!CollectionUtil.isEmpty(localDataList)) {
            for (int j = 0; j < localDataList.size(); j++) {
                // Example: with 12 rows the first request sends the ids of rows 0 to 4. If the
                // server answers for all five, they are removed and the next call sends rows 5 to
                // 9, then rows 10 and 11. Ids the server leaves out are not removed and go out
                // again in the next batch.
                if (targetIds.size() >= QUERY_SIZE) {
                    break;
                }
                targetIds.add(localDataList.get(j).getImAccountId());
            }

            SyncRequestBean syncRequestBean = new SyncRequestBean();
            syncRequestBean.setId(WeiChatApp.getWatchId());
            syncRequestBean.setTargetIdList(targetIds);

            locationShareProxy.syncServeStateToLocal(syncRequestBean)
                    .subscribe(new Action1<SyncResponseBean>() {
                        @Override
                        public void call(SyncResponseBean syncResponseBean) {
                            LogUtil.d(TAG, "call: dealSyncServeState " + syncResponseBean);

                            //1、更新自己共享状态
                            //2、更新对端共享状态
                            dealSelfData(syncResponseBean);
                            dealAdverseData(syncResponseBean);
                        }

                        // Inserts a "location share ended" hint into the single chat with the
                        // peer. The checks run in order: the row must not be null, both roomIds
                        // must not be empty, the response must not be null, and the row must have
                        // a roomId. Neither side may still be sharing, and a conversation must
                        // exist for the account.
                        private void dealInsertMessage(SyncResponseBean syncResponseBean, DbLocationShare dbLocationShare) {

                            if (dbLocationShare == null) {
                                LogUtil.d(TAG, "dealInsertMessage: dbLocationShare == null");
                                return;
                            }

                            // When both roomIds are empty there is nothing to match on. The later
                            // check on the row's roomId also returns for any empty row roomId, so
                            // a server roomId alone does not allow an insert.
                            if (syncResponseBean != null && TextUtils.isEmpty(syncResponseBean.getRoomId()) && TextUtils.isEmpty(dbLocationShare.getRoomId())) {
                                LogUtil.d(TAG, "call: dealSyncServeState 说明服务器返回的roomId等于null，无法与本地数据做匹配");
                                return;
                            }

                            if (syncResponseBean == null) {
                                return;
                            }

                            if (TextUtils.isEmpty(dbLocationShare.getRoomId())) {
                                return;
                            }

                            //保险验证, 以免双方还是共享中而插入数据
                            if (dbLocationShare.isSelfSharing() || dbLocationShare.isAppSharing()) {
                                LogUtil.d(TAG, "call: dealSyncServeState 说明双方有人还在共享中 所以不进行插入已结束的消息");
                                return;
                            }

                            //插入共享已结束的提示消息
                            DbChatConversation dbChatConversation = DBServeImpl.getInstance(getApplicationContext()).querySingChatConversation(dbLocationShare.getImAccountId());
                            if (dbChatConversation == null) {
                                LogUtil.d(TAG, "call: dealSyncServeState 33");
                                return;
                            }

                            // The same localized string is used as the text, the content and the
                            // hint body. The stored content is the JSON of ImTextMsg, turned into
                            // bytes with the platform default charset.
                            String endNotice = getApplicationContext().getResources().getString(R.string.over_location_share);
                            ImTextMsg imTextMsg = new ImTextMsg();
                            imTextMsg.setTextMsgType(2);
                            imTextMsg.setText(endNotice);
                            imTextMsg.setContent(endNotice);
                            imTextMsg.setShowType(1);
                            ImLocationShareHintMsg newContentObj = new ImLocationShareHintMsg();
                            newContentObj.setHideBackGround(true);
                            imTextMsg.setMsgNewContent(JSONUtil.toJSON(newContentObj));

                            HintMsg hintMsg = HintMsg.createHintMsg(dbChatConversation, endNotice, true);
                            String content = JSONUtil.toJSON(imTextMsg);
                            DbChatMessage dbChatMessage = BeanConvert.toDbChatMessage(hintMsg, content.getBytes());


                            // The insert result is only logged.
                            boolean insertConversationMsg = DBServeImpl.getInstance(getApplicationContext()).insertConversationMsg(dbChatMessage);
                            LogUtil.d(TAG, "dealInsertMessage() returned: insertConversationMsg = " + insertConversationMsg);
                        }

                        /**
                         * 对端数据处理
                         * @param syncResponseBean 服务器返回的同步结果
                         */
                        private void dealAdverseData(SyncResponseBean syncResponseBean) {
                            // For each local row whose account matches a server entry, every
                            // app-sharing row for that target is set to not sharing when the
                            // server reports the target has stopped, and an end hint is inserted
                            // for it. Only the change from sharing to stopped is applied.
                            if (CollectionUtil.isEmpty(localDataList)) {
                                LogUtil.d(TAG, "dealAdverseData: localDataList == null");
                                return;
                            }

                            List<SyncResponseBean.TargetIdListEntity> serveTargetIdList = syncResponseBean.getTargetIdList();
                            if (CollectionUtil.isEmpty(serveTargetIdList)) {
                                LogUtil.d(TAG, "dealAdverseData: serveTargetIdList == null");
                                return;
                            }

                            for (int i = 0; i < localDataList.size(); i++) {
                                for (int j = 0; j < serveTargetIdList.size(); j++) {
                                    DbLocationShare dbLocationShare = localDataList.get(i);
                                    String targetId = serveTargetIdList.get(j).getTargetId();
                                    //如果和本地已经共享的对端有匹配,对比状态.
                                    if (Objects.equals(dbLocationShare.getImAccountId(), targetId)) {
                                        List<DbLocationShare> dbLocationShares = DbLocationServeImpl.getInstance(getApplicationContext()).queryAppSharing(targetId);

                                        if (CollectionUtil.isEmpty(dbLocationShares)) {
                                            continue;
                                        }

                                        for (int k = 0; k < dbLocationShares.size(); k++) {
                                            DbLocationShare temp = dbLocationShares.get(k);
                                            if (temp.isAppSharing() && !serveTargetIdList.get(j).isTargetState()) {
                                                temp.setAppSharing(serveTargetIdList.get(j).isTargetState());
                                                DbLocationServeImpl.getInstance(getApplicationContext()).updateLocationShare(temp);

                                                dealInsertMessage(syncResponseBean, temp);
                                            }
                                        }
                                    }
                                }
                            }


                            //删除已经处理过的本地数据
                            for (int i = 0; i < serveTargetIdList.size(); i++) {
                                // Each server entry removes at most one local row, the first one
                                // that matches. The break also keeps the index loop from running
                                // on after the removal has shifted the later rows.
                                for (int j = 0; j < localDataList.size(); j++) {
                                    DbLocationShare dbLocationShare = localDataList.get(j);
                                    String targetId = serveTargetIdList.get(i).getTargetId();

                                    if (Objects.equals(dbLocationShare.getImAccountId(), targetId)) {
                                        localDataList.remove(dbLocationShare);
                                        break;
                                    }
                                }
                            }

                            //还有未处理的数据则继续同步
                            if (!CollectionUtil.isEmpty(localDataList) && isTwiceQuery) {
                                // This call is made inside the response callback, so each batch is
                                // sent only after the one before it has been handled.
                                dealSyncServeState(selfSharing);
                            }
                        }

                        /**
                         * 更新本端数据
                         * @param syncResponseBean 服务器返回的同步结果
                         */
                        private DbLocationShare dealSelfData(SyncResponseBean syncResponseBean) {
                            // A server state of 0 means the watch is not sharing. The row is found
                            // by the response roomId, or taken as the first self-sharing row when
                            // the roomId is empty, and its selfSharing flag is cleared. Any other
                            // state sets selfSharing on the row that matches the roomId. Both
                            // paths set state 120 and save the row.
                            if (syncResponseBean.getState() == 0) {
                                if (!CollectionUtil.isEmpty(selfSharing)) {

                                    DbLocationShare dbLocationShare = null;
                                    if (!TextUtils.isEmpty(syncResponseBean.getRoomId())) {
                                        dbLocationShare = DbLocationServeImpl.getInstance(getApplicationContext()).queryLocationSharingDataByRoomId(syncResponseBean.getRoomId());
                                    } else {
                                        dbLocationShare = selfSharing.get(0);
                                    }

                                    if (dbLocationShare != null) {
                                        dbLocationShare.setSelfSharing(false);
                                        dbLocationShare.setState(120);
                                        DbLocationServeImpl.getInstance(getApplicationContext()).updateLocationShare(dbLocationShare);
                                        return dbLocationShare;
                                    }

                                }
                            } else {
                                // With a non-zero state and no row matching the roomId, nothing is
                                // changed.
                                DbLocationShare dbLocationShare = DbLocationServeImpl.getInstance(getApplicationContext()).queryLocationSharingDataByRoomId(syncResponseBean.getRoomId());
                                if (dbLocationShare != null) {
                                    dbLocationShare.setSelfSharing(true);
                                    dbLocationShare.setState(120);
                                    DbLocationServeImpl.getInstance(getApplicationContext()).updateLocationShare(dbLocationShare);
                                    return dbLocationShare;
                                }
                            }

                            return null;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed request clears the snapshot, which ends batch syncing. The
                            // next QUERY_STATE intent rebuilds it only if the watch is self
                            // sharing.
                            if (localDataList != null) {
                                localDataList.clear();
                            }

                            LogUtil.e(TAG, "call: dealQueryState ", throwable);
                        }
                    });
        }


    }
}
