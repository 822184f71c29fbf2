/*
 * Supplies the fixed set of group-chat layouts to inflate ahead of time through
 * AsyncInflaterResource. It covers the group management page, the group notice page and the notice
 * loading view.
 */
package com.brirevan.chat.group.util;

import android.content.Context;

import com.brirevan.chat.group.R;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.log.LogUtil;

import java.util.Arrays;
import java.util.List;

public class GroupChatLayoutUtil {
    private static final String TAG = "GroupChatLayoutUtil";

    /**
     * 获取群 预加载 接口实现类扩展
     * 功能1：初始化需要预先加载到缓存中的layout
     */
    public static List<AsyncInflaterResource> getPreHeatLayoutList(Context context){
        LogUtil.d(TAG, "getPreHeatLayoutList");
        // Arrays.asList gives a fixed-size list, so callers can read or replace entries but cannot
        // add or remove them. Only the group page is marked to fill its container; the loading
        // view gets no frame layout attributes.
        List<AsyncInflaterResource>  loadList = Arrays.asList(
                new AsyncInflaterResource.Builder()
                        .setLayoutIds(R.layout.fragment_group)
                        .setFrameLayoutAttr(context)
                        .setTag("群管理页")
                        .setNeedFillContainer(true)
                        .build(),

                new AsyncInflaterResource.Builder()
                        .setLayoutIds(R.layout.fragment_group_notice)
                        .setFrameLayoutAttr(context)
                        .setTag("群公告页")
                        .build(),

                new AsyncInflaterResource.Builder()
                        .setLayoutIds(R.layout.loading_view)
                        .setTag("群公告加载动画view")
                        .build()
        );

        return loadList;
    }


}
