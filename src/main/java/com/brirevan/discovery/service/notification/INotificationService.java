/*
 * Notification helpers behind an ARouter provider, covering icon setup, unread badge numbers and
 * clearing chat notifications.
 */
package com.brirevan.discovery.service.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 描述：微聊通知栏提示类
 */
public interface INotificationService extends IProvider{

    /**
     * Adjusts a builder the caller passes in, taking two int resource ids: a small icon and a
     * colored icon.
     */
    void adaptIcon(Context mContext, NotificationCompat.Builder builder, int smallIconRes, int colorIconRes);

    /**
     * 对话列表页面红点、badge数提示
     * @param number number
     */
    void sendUnreadNumber(String number);

    /**
     * 清除微聊相关通知
     * 点击进入点聊天页面时调用、页面退出时调用
     *
     */
    void clearConversationNotification(int i);


}
