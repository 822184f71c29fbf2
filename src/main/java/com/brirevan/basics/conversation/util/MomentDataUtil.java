package com.brirevan.basics.conversation.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.bean.constant.ContentProviderConstants;
import com.brirevan.log.LogUtil;

/**
 * 从好友圈应用的ContentProvider中读取未读数
 */
public class MomentDataUtil {

    private static final String TAG = "MomentDataUtil";

    /**
     * 查询点赞消息未读数
     *
     * @param context context
     * @return 未读数，查询不到时为0
     */
    public static int queryUnReadNum(Context context) {
        return queryCount(context, ContentProviderConstants.CONTENT_MOMENT_LIKE_MESSAGE_UNREAD);
    }

    /**
     * 好友圈是否有未读动态
     *
     * @param context context
     * @return 有未读时为true
     */
    public static boolean queryIsShowUnReadPoint(Context context) {
        return queryCount(context, ContentProviderConstants.CONTENT_MOMENT_MOMENT_UNREAD_PATH) > 0;
    }

    private static int queryCount(Context context, String uri) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (cursor == null) {
                LogUtil.w(TAG, "queryCount, cursor is null: " + uri);
                return 0;
            }
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "queryCount: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
