/*
 * Builds a fixed list of layout descriptors for the chat message screen, each made with the
 * AsyncInflaterResource builder from a layout resource id, a few flags and a readable label. This
 * code only describes the layouts; it inflates nothing itself and hands the list back to the
 * caller. A context is needed because the builder's attribute setters take one.
 */
package com.brirevan.chat.message.util;

import android.content.Context;

import com.brirevan.chat.message.R;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.log.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one static factory and keeps no cache, so every call rebuilds all descriptors.
 */
public class ChatMessageLayoutUtil {

  private static final String TAG = "ChatMessageLayoutUtil";

  /**
   * 获取需要预热的布局集合
   */
  public static List<AsyncInflaterResource> getPreHeatLayoutList(Context context) {
    // Logs each request, which shows how often the list is rebuilt, since nothing is cached.
    LogUtil.d(TAG, "getPreHeatLayoutList");
    // Returns sixteen entries in a fixed order. First comes the list footer. Next is a left and
    // right layout pair for each of six message kinds: text, voice, emoji, photo, video and shared
    // image. Last come two fragment pages and one function-panel item. All sixteen set
    // needFillContainer to true. The footer, the twelve message items and the function-panel item
    // use root layout type 3 with setRecycleLayoutAttr. The two fragment pages use
    // setFrameLayoutAttr instead and set no root layout type. Arrays.asList gives a fixed-size
    // list, so a caller that adds or removes entries gets UnsupportedOperationException, and a new
    // layout has to be added here.
    return Arrays.asList(
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.footer_msg_list)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("消息列表尾布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_text_left)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("接收文本消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_text_right)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("发送文本消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_record_left)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("接收语音消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_record_right)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("发送语音消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_emoji_left)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("接收表情消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_emoji_right)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("发送表情消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_photo_left)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("接收图片消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_photo_right)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("发送图片消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_video_left)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("接收视频消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_video_right)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("发送视频消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_share_image_left)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("接收分享图片消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_msg_share_image_right)
            .setNeedFillContainer(true)
            .setRootLayoutType(3)
            .setTag("发送分享图片消息布局")
            .setRecycleLayoutAttr(context)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.fragment_emoji)
            .setFrameLayoutAttr(context)
            .setTag("更多功能页")
            .setNeedFillContainer(true)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.fragment_friend_info)
            .setFrameLayoutAttr(context)
            .setTag("好友信息主页")
            .setNeedFillContainer(true)
            .build(),
        new AsyncInflaterResource.Builder()
            .setLayoutIds(R.layout.item_emoji_fun)
            .setRootLayoutType(3)
            .setTag("更多功能页Item")
            .setRecycleLayoutAttr(context)
            .setNeedFillContainer(true)
            .build()
    );
  }
}
