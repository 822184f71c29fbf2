/*
 * Handles two kinds of pushed message. For a nearby-activity push, saveAnnouncement does the
 * following in order: it checks the display switch, asks the AnnounceServeImpl singleton to
 * refetch the announcement header, and parses the push JSON. It then stores the activity through
 * dealAnnouncement, resets the saved request time, restores the conversation-list entry if it had
 * been hidden, and posts the notification. sendInSchoolResult only turns its JSON into an event on
 * the default EventBus. All storage and notification work goes through AnnounceServeImpl, fetched
 * with the application context kept here.
 */
package com.brirevan.active.nearbyactivity.serve;

import android.content.Context;

import com.brirevan.active.nearbyactivity.bean.NearByActivityPushBean;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.business.common.event.InSchoolResultEvent;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnnouncePushServe {

    private static final String				TAG	= AnnouncePushServe.class.getSimpleName();

    private Context mContext;

    public AnnouncePushServe(Context context) {
        // Keeping the application context rather than the caller's lets this object outlive any
        // Activity or Service that created it.
        this.mContext = context.getApplicationContext();
    }

    public void saveAnnouncement(String msgExt){
        //开关是否打开，不打开则不显现公告
        boolean nearByActivitySwitch = AnnounceUtil.isDisplayNearByActivity(mContext);
        LogUtil.i(TAG, "dealAnnouncement: nearByActivitySwitch: " + nearByActivitySwitch);
        if (!nearByActivitySwitch) {
            return;
        }
        // The header request is subscribed here but does not gate the rest of the method; its
        // result only updates stored flags, and a failure marks the announcement for a later
        // re-request instead of stopping the push handling.
        AnnounceServeImpl
                .getInstance(mContext)
                .requestAnnouncement()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "saveAnnouncement#onHttpError: ", e);
                        //请求公告失败时，记录下后续需要重新请求
                        AnnounceUtil.saveIsNeedRequestAnnouncement(mContext, true);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.i(TAG, "saveAnnouncement#onNext: " + aBoolean);
                    }
                });
        NearByActivityPushBean nearByActivityPushBean = JSONUtil.fromJson(msgExt, NearByActivityPushBean.class);
        LogUtil.i(TAG, "saveAnnouncement: 推送内容是 " + nearByActivityPushBean);
        // Falls back to 0 when the JSON could not be parsed, so the notification below still gets
        // a voice mode.
        int voiceMode = 0;
        if (nearByActivityPushBean != null) {
            voiceMode = nearByActivityPushBean.getVoiceMode();
        }
        dealAnnouncement(nearByActivityPushBean);
        // Stores 0 as the nearby-activity request time, replacing whatever time was saved before.
        AnnounceUtil.setNearbyActivityRequestTime(mContext, 0L);

        // Read before the show state is set to true, so the branch below still sees whether the
        // entry was hidden before this push arrived.
        boolean needShowNearbyActivity = AnnounceUtil.isNeedShowNearbyActivity(mContext);
        AnnounceUtil.setNearbyActivityShowState(mContext, true);
        //当是通过入口的公告内容删除，收到推送需要显示出来
        if (!needShowNearbyActivity) {
            LogUtil.i(TAG, "附近活动入口被删除了，收到推送需重新显示出来");
            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
            if (service != null) {
                service.sendUpdateDialogListBroadcast(TAG + "#dealAnnouncement");
            }
        }
        // Posted whether or not dealAnnouncement stored anything; because every nearby-activity
        // notification uses id 1357, a second post from dealAnnouncement's success path replaces
        // this one instead of adding another.
        AnnounceServeImpl.getInstance(mContext).showNotification(voiceMode);
    }

    /**
     * 将推送的在校结果通过 EventBus 发送出去
     */
    public void sendInSchoolResult(String msgExt) {
        LogUtil.d(TAG, "im sendInSchoolResult = " + msgExt);
        // Any exception from parsing or posting is logged and swallowed, so a bad payload never
        // propagates back to the push caller.
        try {
            InSchoolResultEvent event = JSONUtil.fromJson(msgExt, InSchoolResultEvent.class);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            LogUtil.e(TAG, "sendInSchoolResult error = " + e);
        }
    }

    private void dealAnnouncement(NearByActivityPushBean nearByActivityPushBean) {
        if (nearByActivityPushBean == null) {
            LogUtil.e(TAG, "dealAnnouncement: nearByActivity is null!");
            return;
        }
        // expTime is compared with the epoch-millisecond clock; for example, a push whose expTime
        // is 1000 ms before now is dropped without being stored or notified.
        if (System.currentTimeMillis() > nearByActivityPushBean.getExpTime()) {
            LogUtil.i(TAG, "dealAnnouncement: announcement is out of date. " + nearByActivityPushBean);
            return;
        }
        final int voiceMode = nearByActivityPushBean.getVoiceMode();
        // The insert runs on the io scheduler and its result is handled on the main thread. onNext
        // carries true only when a row with a new id was inserted, so a repeated push of the same
        // id neither refreshes the list nor notifies again from here.
        AnnounceServeImpl
                .getInstance(mContext)
                .insertNearByActivityAsync(nearByActivityPushBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "附近活动推送 insertNearByActivityAsync#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        LogUtil.i(TAG, "附近活动推送 insertNearByActivityAsync#onNext: result: " + success);
                        if (success) {
                            IDataConversationService service =
                                    XtcRouter.getService(IDataConversationService.class);
                            if (service != null) {
                                service.sendUpdateDialogListBroadcast(TAG + "#dealAnnouncement");
                            }
                            AnnounceServeImpl.getInstance(mContext).showNotification(voiceMode);
                            AnnounceUtil.sendNewAnnounceBroadcast(mContext);
                        }
                    }
                });
    }
}
