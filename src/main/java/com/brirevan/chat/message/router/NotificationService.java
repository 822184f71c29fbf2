package com.brirevan.chat.message.router;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 微聊通知栏服务（/Notify/NotificationService）：通知图标、未读数广播、清除会话通知
 */
public class NotificationService implements INotificationService {

    private static final String TAG = NotificationService.class.getSimpleName();

    /**
     * 未读总数广播，extra 为 {@link #EXTRA_UNREAD_NUMBER}
     */
    public static final String ACTION_UNREAD_NUMBER = "com.brirevan.weichat.ACTION_UNREAD_NUMBER";
    public static final String EXTRA_UNREAD_NUMBER = "unread_number";

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void adaptIcon(Context mContext, NotificationCompat.Builder builder, int smallIconRes, int colorIconRes) {
        builder.setSmallIcon(smallIconRes);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), colorIconRes));
    }

    /**
     * 在后台统计所有会话的未读数之和并广播出去
     *
     * @param number 调用方，只用于日志
     */
    @Override
    public void sendUnreadNumber(final String number) {
        HandlerUtil.runOnBackground(() -> {
            int unread = 0;
            List<DbChatConversation> conversations = DBServeImpl.getInstance(mContext).getAllConversation();
            if (conversations != null) {
                for (DbChatConversation conversation : conversations) {
                    if (conversation != null && conversation.getUnreadCount() > 0) {
                        unread += conversation.getUnreadCount();
                    }
                }
            }
            LogUtil.d(TAG, "sendUnreadNumber from " + number + ": " + unread);
            Intent intent = new Intent(ACTION_UNREAD_NUMBER);
            intent.putExtra(EXTRA_UNREAD_NUMBER, unread);
            mContext.sendBroadcast(intent);
        });
    }

    @Override
    public void clearConversationNotification(int i) {
        LogUtil.d(TAG, "clearConversationNotification: " + i);
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(i);
        }
    }
}
