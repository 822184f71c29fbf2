/*
 * Service contract for loading nearby activities asynchronously and showing a notification chosen
 * by an int id.
 */
package com.brirevan.active.nearbyactivity.interfaces;

import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;

import java.util.List;

import rx.Observable;

public interface  INearByActivityServe {

    Observable<List<NearByActivityBean>> getNearByActivitiesAsync();

    void showNotification(int plantBeanId);

}
