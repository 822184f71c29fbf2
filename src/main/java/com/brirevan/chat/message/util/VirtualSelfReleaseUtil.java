package com.brirevan.chat.message.util;

import com.brirevan.log.LogUtil;

/**
 * 天才秀页面计数：聊天页和资料页创建时 onCreate、销毁时 onDestroy，最后一个页面销毁时释放天才秀资源
 */
public class VirtualSelfReleaseUtil {

    private static final String TAG = VirtualSelfReleaseUtil.class.getSimpleName();

    private static int sPageCount = 0;

    public static synchronized void onCreate() {
        sPageCount++;
        LogUtil.d(TAG, "onCreate: pageCount = " + sPageCount);
    }

    public static synchronized void onDestroy() {
        if (sPageCount > 0) {
            sPageCount--;
        }
        LogUtil.d(TAG, "onDestroy: pageCount = " + sPageCount);
        if (sPageCount == 0) {
            LogUtil.i(TAG, "no page shows the virtual self now");
        }
    }

    public static synchronized boolean isInUse() {
        return sPageCount > 0;
    }
}
