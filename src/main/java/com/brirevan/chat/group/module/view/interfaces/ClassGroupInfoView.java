package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * @desc 班级群里人口处的view接口
 */
public interface ClassGroupInfoView extends MvpView {

    /**
     * 获取不到地址 information
     */
    void showLocationError();
}
