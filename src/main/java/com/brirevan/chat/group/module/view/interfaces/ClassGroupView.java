package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.group.bean.ClassInfo;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;

import java.util.List;

/**
 * @desc 班级群view接口
 */
public interface ClassGroupView extends MvpView {

    /**
     * 设置班级群标题
     * @param localClassInfos
     * @param mClassRemoteInfo
     */
    void updateClassInfo(List<ClassInfo> localClassInfos, ClassAccountInfoBean.ClassInfoBean mClassRemoteInfo);
}
