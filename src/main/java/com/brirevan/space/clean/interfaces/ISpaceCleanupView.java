package com.brirevan.space.clean.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.space.clean.bean.WeiChatRecordBean;

import java.util.List;

/**
 * 空间清理页面的视图
 */
public interface ISpaceCleanupView extends MvpView {

    /**
     * 展示包含各个聊天记录清理大小的列表
     * 
     * @param records 聊天记录列表
     */
    void showRecords(List<WeiChatRecordBean> records);

    /**
     * 展示清理结果
     * 
     * @param result 真正删除的聊天记录大小
     */
    void showCleanResult(String result);

    /**
     * 设置是否清理完毕
     * 
     * @param clean 是否清理完毕
     */
    void setCleanSucceeded(boolean clean);
}
