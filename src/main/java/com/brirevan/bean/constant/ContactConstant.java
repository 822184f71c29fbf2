package com.brirevan.bean.constant;

/**
 * ACTION_ADD is 0, so an int left at its default reads as an add. The codes run 0 to 4.
 */
public interface ContactConstant {
    //im 发起好友处理类型
    interface ImFriendAction{
        //更新好友信息
        int ACTION_UPDATE = 1;
        //新增好友
        int ACTION_ADD = 0;
        //删除好友
        int ACTION_REMOVE = 2;
        //远程添加好友
        int ACTION_REMOTE_ADD = 3;

        //微聊群成员批量添加
        int ACTION_WEICHAT_GROUP_ADD = 4;
    }
}
