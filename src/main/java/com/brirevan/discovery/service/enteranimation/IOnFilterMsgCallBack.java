/*
 * Single-method callback that receives DbChatMessage items from dealFilterEnterAnimationMsg.
 */
package com.brirevan.discovery.service.enteranimation;

import com.brirevan.bean.chat.DbChatMessage;

public interface IOnFilterMsgCallBack {
    void onFilterMsg(DbChatMessage item);

}
