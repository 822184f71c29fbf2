/*
 * Fetches class-group data for the entrance view over HTTP with RxJava. Requests run on the io
 * scheduler and results come back on the Android main thread. loadClassInfo loads the class
 * account for the watch id and reports the nested class info or an error message to the view; a
 * missing class info counts as an error. getSchoolLocation resolves a class's city from its
 * coordinates and school name, then asks the view to start joining with that city; a failure shows
 * a network toast.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.view.IClassGroupEntranceView;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;
import com.brirevan.data.group.net.bean.SchoolInfoBody;
import com.brirevan.log.LogUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassGroupEntrancePresenter extends MvpBasePresenter<IClassGroupEntranceView> {

    private static final String TAG = "ClassGroupEntrancePresenter";

    private Context mContext;
    private ClassGroupHttpProxy mHttpProxy;

    public ClassGroupEntrancePresenter(Context mContext) {
        this.mContext = mContext;
        // The proxy receives the application context rather than the context passed to the
        // constructor.
        mHttpProxy = new ClassGroupHttpProxy(mContext.getApplicationContext());
    }

    public void getSchoolLocation(ClassAccountInfoBean.ClassInfoBean classInfoBean) {
        // classInfoBean must be non-null because its latitude, longitude and school name are read
        // directly.
        SchoolInfoBody schoolInfoBody = new SchoolInfoBody();
        schoolInfoBody.setLatitude(classInfoBean.getLatitude());
        schoolInfoBody.setLongitude(classInfoBean.getLongitude());
        schoolInfoBody.setSchoolName(classInfoBean.getSchoolName());
        LogUtil.d(TAG, "SchoolInfoBody: " + schoolInfoBody.toString());
        // subscribeOn(io) keeps the request off the main thread, and observeOn(mainThread) lets
        // the callbacks touch the view and show toasts.
        mHttpProxy.getSchoolCity(schoolInfoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CityBean>() {

                    @Override
                    public
                    void onCompleted() {

                    }

                    @Override
                    public
                    void onError(Throwable e) {
                        LogUtil.e(TAG, "getSchoolLocation error: " + e);
                        // The toast is skipped once the view has detached, even though it only
                        // needs mContext.
                        if(isViewAttached()){
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
                        }
                    }

                    @Override
                    public
                    void onNext(CityBean cityBean) {
                        // Assumes a non-null cityBean, since its fields are read before the view
                        // check.
                        LogUtil.d(TAG, "学校所在城市：" + "province = " + cityBean.getProvince() + ", city = " + cityBean.getCity());
                        if(getView()!=null){
                            getView().startJoinClassGroupActivity(cityBean);
                        }
                    }
                });
    }

    public void loadClassInfo() {
        // The class account is looked up by the current watch id.
        mHttpProxy.getClassAccountInfo(WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassAccountInfoBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 获取classInfo 失败
                        LogUtil.e(TAG, "获取信息出错：" + e);
                        // e.getMessage() may be null, and it is passed to the view as is.
                        dealClassInfoError(e.getMessage());
                    }

                    @Override
                    public void onNext(ClassAccountInfoBean classAccountInfoBean) {
                        // 获取classInfo 成功
                        LogUtil.d(TAG, "获取用户classAccountInfoBean：" + classAccountInfoBean.toString());
                        dealClassInfo(classAccountInfoBean);
                    }
                });
    }

    /**
     * Shared error path for both a failed request and a response that has no class info.
     */
    private void dealClassInfoError(String message) {
        if (getView() != null) {
            getView().loadClassInfoError(message);
        }
    }

    private void dealClassInfo(ClassAccountInfoBean classAccountInfoBean) {
        ClassAccountInfoBean.ClassInfoBean classInfoBean = classAccountInfoBean.getClassInfo();
        // Example: a successful response whose getClassInfo() returns null reaches the view
        // through loadClassInfoError("class info is null") instead of loadClassInfoSuccess.
        if (classInfoBean == null) {
            // class info is null error
            dealClassInfoError("class info is null");
            return;
        }
        if (getView() != null) {
            getView().loadClassInfoSuccess(classInfoBean);
        }
    }
}
