package com.brirevan.chat.message.serve.interfaces;

import com.brirevan.msg.bean.NaviMsg;

/**
 * Local database writes for navigation messages; callers receive no success or failure result.
 */
public interface DbNaviServe {

    /**
     * 更新本地数据库导航消息信息
     *
     * @param naviMsg 消息
     */
    void updateNaviMsgToDB(NaviMsg naviMsg);

    /**
     * 设置本地数据库导航消息图片路径
     *
     * @param msgId     消息Id
     * @param localPath 本地路径
     */
    void updateNaviPicLocalPathToDB(String msgId, String localPath);
}
