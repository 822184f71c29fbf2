/*
 * Gives a lazily created singleton that filters a conversation list in place by the birthday-entry
 * switch. When the switch is on, the list comes back untouched. When it is off, null entries and
 * entries without a conversation are dropped until the first type-107 conversation, which is also
 * removed and ends the scan.
 */
package com.brirevan.conversation.util;

import android.content.Context;

import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.log.LogUtil;

import java.util.List;

public class BirthdayDetailUtil {

    private static final String TAG = "BirthdayDetail";

    private Context mContext;

    /**
     * Volatile together with the double-checked lock in getInstance, so one instance is published;
     * the context passed on later calls is ignored.
     */
    private static volatile BirthdayDetailUtil instance;

    public BirthdayDetailUtil(Context context){
        // Keeps the application context so the singleton does not hold on to a caller's activity.
        mContext=context.getApplicationContext();
    }

    public static BirthdayDetailUtil getInstance(Context context){
        if(instance==null){
            synchronized (BirthdayDetailUtil.class){
                if(instance==null){
                    instance=new BirthdayDetailUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 生日入口的开关关闭，需要移除生日入口的聊天会话
     * @param isChecked true打开 false关闭
     */
    public List<ChatViewState> filterOutBySwitch(List<ChatViewState> list,boolean isChecked){
        if(isChecked){//生日入口的开关打开
            LogUtil.i(TAG,"生日入口打开->");
            return list;
        }else {//生日入口的开关关闭，移除生日入口
            for (int i=0;i<list.size();i++){
                ChatViewState chatViewState = list.get(i);
                if(chatViewState==null || chatViewState.getConversation()==null){
                    list.remove(i);
                    // Steps back so the element shifted into index i is checked next.
                    i--;
                    continue;
                }
                int type = chatViewState.getConversation().getConversationType();
                if(type==107){
                    LogUtil.i(TAG,"要删除的removeConversation :" + list.get(i));
                    list.remove(i);
                    // Only the first type-107 entry goes; later entries, nulls included, stay. The
                    // given list is modified, so it must be mutable.
                    break;
                }
            }
        }
        LogUtil.i(TAG,"生日入口的开关关闭了");
        return list;
    }

}
