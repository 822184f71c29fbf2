/*
 * Forwards setSenderName to an IBeanConvert registered through the static setIBeanConvert. Every
 * CommonBeanConvert instance shares that one registration.
 */
package com.brirevan.msg.factory;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.log.LogUtil;

public class CommonBeanConvert {

    private static String TAG="CommonBeanConvert";
    private static IBeanConvert sIBeanConvert;

    public void setSenderName(Context context,ChatMsg chatMsg,DbChatConversation chatConversation) {
        // Before any converter is registered, the call only logs and returns without touching
        // chatMsg.
        if (null==sIBeanConvert){
            LogUtil.d(TAG,"setSenderName : sIBeanConvert is null");
            return;
        }
        sIBeanConvert.setSenderName(context, chatMsg, chatConversation);
    }

    public static void setIBeanConvert(IBeanConvert iBeanConvert){
        sIBeanConvert=iBeanConvert;
    }
}
