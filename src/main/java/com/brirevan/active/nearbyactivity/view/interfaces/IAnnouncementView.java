/*
 * View contract for the announcement list: refreshAllData replaces the shown rows, and
 * finishLoadAnnounceData receives one fully loaded item to open.
 */
package com.brirevan.active.nearbyactivity.view.interfaces;

import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.architecture.mvp.core.MvpView;

import java.util.List;

/**
 * description: 公告面板
 *
 */
public interface IAnnouncementView extends MvpView {

    void refreshAllData(List<NearByActivityBean> activityBeans);

    //数据加载完毕后响应点击事件

    void finishLoadAnnounceData(NearByActivityBean nearByActivityBean);
}
