/*
 * Presenter whose one action starts location for the current watch through LocationClient, passing
 * the value 50. It also creates a group database handle and a class-group HTTP proxy, which no
 * method in this class reads.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.module.view.interfaces.ClassGroupInfoView;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.system.location.LocationClient;

public class ClassGroupInfoPresenter extends MvpBasePresenter<ClassGroupInfoView> {

    private  Context  mContext;
    private GroupDbImpl groupDb;
    private ClassGroupHttpProxy mHttpProxy;

    public ClassGroupInfoPresenter(Context context) {
        mContext = context;
        groupDb = GroupDbImpl.getInstance(mContext);
        mHttpProxy = new ClassGroupHttpProxy(mContext);
    }

    public void startLocation(){
        LocationClient.startLocation(mContext, WeiChatApp.getWatchId(), 50);
    }
}
