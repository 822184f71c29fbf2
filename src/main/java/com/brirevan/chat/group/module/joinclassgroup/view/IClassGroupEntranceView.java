/*
 * Declares the screen callbacks for the class group entrance: opening the join screen for a chosen
 * city and reporting class info load success or failure.
 */
package com.brirevan.chat.group.module.joinclassgroup.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;

public interface IClassGroupEntranceView extends MvpView{
    void startJoinClassGroupActivity(CityBean student);

    void loadClassInfoSuccess(ClassAccountInfoBean.ClassInfoBean classInfoBean);
    void loadClassInfoError(String message);
}
