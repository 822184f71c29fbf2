/*
 * Sends a do-not-disturb setting, wrapped in NoDisturbingBean, and emits the server's
 * DefaultResponseBean through an rx Observable.
 */
package com.brirevan.data.group.serve.interfaces;

import com.brirevan.data.group.net.DefaultResponseBean;
import com.brirevan.data.group.net.bean.NoDisturbingBean;

import rx.Observable;

public interface IUpdateNoDisturbingServe {


    /**
     * 更新免打扰设置
     * @return DefaultResponseBean
     */
    Observable<DefaultResponseBean> updateNoDisturbing(NoDisturbingBean noDisturbingBean);
}
