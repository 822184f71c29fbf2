package com.brirevan.emoji.util;

import android.content.Context;

import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.emoji.R;
import com.brirevan.log.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Layouts of the emoji screens inflated ahead of time into a cache.
 */
public class EmojiLayoutUtil {
    private static final String TAG = "EmojiLayoutUtil";

    /**
     * 获取表情 预加载的layout
     */
    public static List<AsyncInflaterResource> getPreHeatLayoutList(Context context) {
        LogUtil.d(TAG, "getPreHeatLayoutList");
        return Arrays.asList(
                new AsyncInflaterResource.Builder()
                        .setLayoutIds(R.layout.activity_emoji_lib)
                        .setFrameLayoutAttr(context)
                        .setTag("表情库页")
                        .setNeedFillContainer(true)
                        .build(),

                new AsyncInflaterResource.Builder()
                        .setLayoutIds(R.layout.activity_emoji_store)
                        .setFrameLayoutAttr(context)
                        .setTag("表情商店页")
                        .setNeedFillContainer(true)
                        .build()
        );
    }
}
