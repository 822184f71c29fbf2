/*
 * Fetches the current watch's class information from the server and turns school, grade and class
 * into three display rows, each with its own colored background, for the view. If the request
 * fails, placeholder info is built and sent through the same path, so the view always gets three
 * rows. The info field keeps the last class info that was shown.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.interfaces.ClassGroupView;
import com.brirevan.data.group.bean.ClassInfo;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassGroupPresenter extends MvpBasePresenter<ClassGroupView> {
    private  Context  mContext;
    private GroupDbImpl groupDb;
    private ClassGroupHttpProxy mHttpProxy;

    private ClassAccountInfoBean.ClassInfoBean info;
    
    public ClassGroupPresenter(Context context) {
        mContext = context;
        groupDb = GroupDbImpl.getInstance(mContext);
        mHttpProxy = new ClassGroupHttpProxy(mContext);
    }
    /**
     * A null grade or class becomes -1, which initInfoData shows as "not chosen".
     */
    private void dealBabyInfo(ClassAccountInfoBean classAccountInfoBean){
        info = classAccountInfoBean.getClassInfo();
        List<ClassInfo> infos = initInfoData(info.getSchoolName(),info.getGrade()==null?-1:info.getGrade(),info.getClasses()==null?-1:info.getClasses());

        if(isViewAttached()){
            getView().updateClassInfo(infos,info);
        }

    }

    

    /**
     * Rows are returned in the fixed order school, grade, class. An empty or null school name
     * shows the "not chosen" text. Grade is a zero-based index into the grade array. Class is
     * one-based: 0 shows the "other" text and 3 shows classStrings[2]. Negative values show "not
     * chosen". Non-negative grade and class values must fall within their string arrays.
     */
    public List<ClassInfo> initInfoData(String classSchool, int grade, int classNum){
        String[] gradeStrings = mContext.getResources().getStringArray(R.array.baby_info_grade_all);
        String[] classStrings = mContext.getResources().getStringArray(R.array.baby_info_class);
        List<ClassInfo> infos = new ArrayList<>();
        ClassInfo info = new ClassInfo();
        // getDrawable results are cast to GradientDrawable, so each of these resources must be a
        // shape drawable.
        GradientDrawable decorateColor1 = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.rect_rounded_top_bottom_green);
        info.setDecorateColor(decorateColor1);
        info.setInfoTitle(mContext.getString(R.string.school));
        if (TextUtils.isEmpty(classSchool)) {
            info.setInfoContent(mContext.getString(R.string.chose_not_chose));
        } else {
            info.setInfoContent(classSchool);
        }

        ClassInfo info1 = new ClassInfo();
        GradientDrawable decorateColor2 = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.rect_rounded_top_bottom_blue);
        info1.setDecorateColor(decorateColor2);
        info1.setInfoTitle(mContext.getString(R.string.grade));
        if (grade < 0) {
            info1.setInfoContent(mContext.getString(R.string.chose_not_chose));
        } else {
            info1.setInfoContent(gradeStrings[grade]);
        }

        ClassInfo info2 = new ClassInfo();
        GradientDrawable decorateColor3 = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.rect_rounded_top_bottom_red);
        info2.setDecorateColor(decorateColor3);
        info2.setInfoTitle(mContext.getString(R.string.classes));
        if (classNum < 0) {
            info2.setInfoContent(mContext.getString(R.string.chose_not_chose));
        } else if (classNum == 0){
            info2.setInfoContent(mContext.getString(R.string.chose_class_other));
        } else{
            info2.setInfoContent(classStrings[classNum-1]);
        }

        infos.add(info);
        infos.add(info1);
        infos.add(info2);
        return infos;

    }
    
    public void getInfoFromServer() {
        mHttpProxy.getClassAccountInfo(WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassAccountInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(GroupStringConstant.TAG,"获取信息出错："+ e);
                // The failure is replaced with placeholder data so the view still updates instead
                // of staying empty.
                initErrorData();
            }

            @Override
            public void onNext(ClassAccountInfoBean classAccountInfoBean) {
                LogUtil.d(GroupStringConstant.TAG,"获取用户classAccountInfoBean：" + classAccountInfoBean.toString());

                dealBabyInfo(classAccountInfoBean);

            }
        });
    }


    /**
     * Builds placeholder class info and routes it through dealBabyInfo. Grade 0 shows the first
     * grade string, class 0 shows the "other" text, and the school row shows the "not chosen"
     * string, because that text is stored as the school name.
     */
    public void initErrorData(){
        ClassAccountInfoBean.ClassInfoBean classInfo = new ClassAccountInfoBean.ClassInfoBean();
        classInfo.setLatitude(1.0);
        classInfo.setLongitude(1.0);
        classInfo.setGrade(0);
        classInfo.setSchoolName(mContext.getString(R.string.chose_not_chose));
        classInfo.setClasses(0);
        ClassAccountInfoBean classAccountInfoBean = new ClassAccountInfoBean();
        classAccountInfoBean.setClassInfo(classInfo);
        dealBabyInfo(classAccountInfoBean);

    }
}
