package com.brirevan.contactapi.contact.interfaces;

import com.brirevan.contactapi.contact.bean.CallLogBean;

import java.util.List;

/** 通话记录服务.
 */
public interface ICallLogServe {

    /**
     * 获取所有通话记录
     * @return 通话记录列表
     */
    List<CallLogBean> getAllCallLog();

    /**
     * 获取终端通话记录
     * @param offset 起始位
     * @param limit 获取数量
     * @return List<CallLogBean>
     */
    List<CallLogBean> getCallLogLimit(long offset, long limit);

    /**
     * 删除所有通话记录.
     * @return 删除结果
     */
    boolean deleteAllCallLog();

    /**
     * 批量删除通话记录.
     * @param callNumbers 要删除的通话记录
     */
    boolean deleteCallLogForBatch(String callNumbers);

    /**
     * 更新所有通话记录的已读状态.
     * @param state 已读状态:{@link com.brirevan.contactapi.contact.constant.ContactConstant.CallLogState#READ}已读,
     *              {@link com.brirevan.contactapi.contact.constant.ContactConstant.CallLogState#UN_READ}未读
     */
    void updateCallLogReadState(int state);

    /**
     * 是否支持删除全部通话记录
     */
    boolean isSupportDelete();

    /**
     * 清空通话记录.
     */
    void clearCallLog();

    /**
     * 清空通话记录未读数量.
     */
    void clearUnReadNumber();
}
