/*
 * Implements IActiveService by delegating to AnnouncePushServe, AnnounceServeImpl and
 * AnnounceUtil, so other modules can read and change nearby-activity and announcement state. init
 * must run before the other members, because it sets the stored context and both service fields,
 * which start out null.
 */
package com.brirevan.active.nearbyactivity.router;

import android.content.Context;

import com.brirevan.active.nearbyactivity.serve.AnnouncePushServe;
import com.brirevan.active.nearbyactivity.serve.AnnounceServeImpl;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.discovery.service.active.IActiveService;

import java.util.List;

/**
 * 描述    : 便于其他模块获取活动相关信息
 */
public class ActiveService implements IActiveService {
    private Context context;

    private AnnouncePushServe announcePushServe;

    private AnnounceServeImpl nearByActivityServe;
    @Override
    public void init(Context context) {
        // The application context is stored, but AnnouncePushServe and getInstance receive the
        // context as passed.
        this.context = context.getApplicationContext();
        announcePushServe = new AnnouncePushServe(context);
        nearByActivityServe = AnnounceServeImpl.getInstance(context);
    }

    @Override
    public void saveAnnouncement(String message) {
        //处理公告
        announcePushServe.saveAnnouncement(message);
    }

    @Override
    public void sendInSchoolResult(String result) {

        announcePushServe.sendInSchoolResult(result);

    }

    @Override
    public String getAnnouncementTitle(String id) {
        return AnnounceUtil.getAnnouncementTitle(context,id);
    }

    @Override
    public String getAnnouncementIconUrl(String id) {
        return AnnounceUtil.getAnnouncementIconUrl(context,id);
    }

    @Override
    public long getUncheckedNearByCount() {
        return nearByActivityServe.getUncheckedNearByCount();
    }

    @Override
    public long getLastMsgTime() {
        return nearByActivityServe.getLastMsgTime();
    }

    @Override
    public boolean isShowActive() {
        // Returns true only when both display checks pass. As a side effect it then sets the
        // conversation-list refresh alarm to the last expiry time reported by AnnounceServeImpl.
        if(AnnounceUtil.isDisplayNearByActivity(context)
               && AnnounceUtil.isNeedShowNearbyActivity(context) ){
            //设置会话列表刷新时间
            AnnounceUtil.setRefreshAlarm(context,AnnounceServeImpl.getInstance(context).getLastExpTime());
            return true;
        }
        return false;
    }

    @Override
    public void clearAnnouncementNotification() {
        // Fetches the singleton through getInstance instead of the stored field, passing the
        // stored application context.
        AnnounceServeImpl.getInstance(context).clearNotification(context);
    }

    @Override
    public boolean setNearbyActivityShowState(Context context, boolean isVisible) {
        // Passes the caller's context through, not the stored one.
        return AnnounceUtil.setNearbyActivityShowState(context,isVisible);
    }

    @Override
    public List<DbNearByActivity> getAllVisibleAnnounceOrderByCreateTime() {
        return nearByActivityServe.getAllVisibleAnnounceOrderByCreateTime();
    }
}
