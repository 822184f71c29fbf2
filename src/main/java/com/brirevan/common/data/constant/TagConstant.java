/*
 * Groups string constants used as tracking type labels into three nested interfaces: Monitor for
 * chat-page start and message-send events, Layout for chat, conversation, group, emoji and friend
 * screens and their item layouts, and OTHER for resource preloading. The values are Chinese
 * display text rather than short keys. The send values in Monitor end with a hyphen, while
 * START_WEICHAT_ACTIVITY and every Layout and OTHER value do not.
 */
package com.brirevan.common.data.constant;

/**
 * 用于埋点的Type常量
 */

public interface TagConstant {
    /**
     * Event labels: one for opening the chat page and six SEND_ labels, one per message kind
     * (text, emoji, emoticon, voice, photo, video), each ending in "-".
     */
    interface Monitor {

        /** 启动微聊聊天页 */
        String START_WEICHAT_ACTIVITY = "启动微聊聊天页";

        /** 发送文本消息 */
        String SEND_TEXT = "发送文本消息-";

        /** 发送表情消息 */
        String SEND_EMJIO = "发送表情消息-";

        /** 发送颜文字表情消息 */
        String SEND_EMOTICON = "发送颜文字表情消息-";

        /** 发送语音消息 */
        String SEND_VOICE = "发送语音消息-";

        /** 发送图片消息 */
        String SEND_PHOTO = "发送图片消息-";

        /** 发送视频消息 */
        String SEND_VIDEO = "发送视频消息-";
    }

    /**
     * Screen and layout labels; sent and received message layouts come in matching pairs for text,
     * emoji, photo, voice, video and share-photo, so a new message kind needs both a SEND_ and a
     * RECEIVE_ entry to stay symmetric.
     */
    interface Layout {

        /** 聊天页 */
        String CHAT_LAYOUT = "聊天页";

        /** 聊天消息页 */
        String CHAT_MESSAGE_LAYOUT = "聊天消息页";

        /** 发送文本消息布局 */
        String SEND_TEXT_MSG_LAYOUT = "发送文本消息布局";

        /** 发送表情消息布局 */
        String SEND_EMOJI_MSG_LAYOUT ="发送表情消息布局";

        /** 发送图片消息布局 */
        String SEND_PHOTO_MSG_LAYOUT = "发送图片消息布局";

        /** 发送语音消息布局 */
        String SEND_VOICE_MSG_LAYOUT = "发送语音消息布局";

        /** 发送视频消息布局 */
        String SEND_VIDEO_MSG_LAYOUT = "发送视频消息布局";

        /** 发送分享图片消息布局 */
        String SEND_SHARE_PHOTO_MSG_LAYOUT = "发送分享图片消息布局";

        /** 接收文本消息布局 */
        String RECEIVE_TEXT_MSG_LAYOUT = "接收文本消息布局";

        /** 接收表情消息布局 */
        String RECEIVE_EMOJI_MSG_LAYOUT = "接收表情消息布局";

        /** 接收图片消息布局 */
        String RECEIVE_PHOTO_MSG_LAYOUT = "接收图片消息布局";

        /** 接收语音消息布局 */
        String RECEIVE_VOICE_MSG_LAYOUT = "接收语音消息布局";

        /** 接收视频消息布局 */
        String RECEIVE_VIDEO_MSG_LAYOUT = "接收视频消息布局";

        /** 接收分享图片消息布局 */
        String RECEIVE_SHARE_PHOTO_MSG_LAYOUT = "接收分享图片消息布局";

        /** 群公告加载动画view */
        String LOADING_ANIM_VIEW_LAYOUT = "群公告加载动画view";

        /** 消息列表尾布局 */
        String FOOT_LAYOUT = "消息列表尾布局";

        /** 收藏表情页 */
        String COLLECT_EMOJI_LAYOUT = "收藏表情页";

        /** 会话页 */
        String CONVERSATION_LAYOUT = "会话页";

        /** 群管理页 */
        String GROUP_LAYOUT = "群管理页";

        /** 更多功能页 */
        String MORE_LAYOUT = "更多功能页";

        /** 更多功能页Item */
        String MORE_ITEM_LAYOUT = "更多功能页Item";

        /** 群公告页 */
        String GROUP_NOTICE_LAYOUT = "群公告页";

        /** 收藏表情页Item */
        String COLLECT_EMOJI_ITEM_LAYOUT = "收藏表情页Item";

        /** 收藏表情页Foot */
        String COLLECT_EMOJI_FOOT_LAYOUT = "收藏表情页Foot";

        /** 好友信息主页 */
        String FRIEND_LAYOUT = "好友信息主页";
    }

    /**
     * Holds a single label for resource preloading, kept apart from the monitor and layout groups.
     */
    interface OTHER {
        /** 预加载资源 */
        String PRE_LOAD_RESOURCES = "预加载资源";
    }
}
