/*
 * Holds file and directory names for chat media storage as string constants. Most are single path
 * segments, while the two red-packet skin names join the parent segment to a child with the
 * platform separator.
 */
package com.brirevan.bean.constant;

import java.io.File;

/**
 * @description: 存放所有聊天的文件名
 */
public interface ChatFileName {
    String NAME_VIDEO = "video";
    String NAME_VIDEO_SEND = "send";
    String NAME_VIDEO_RECEIVE = "receive";
    String NAME_VIDEO_THUMNAIL = "video_thumnail";
    String NAME_VOICE = "voice";
    String NAME_CONTACT = "contact";
    String NAME_CONTACT_HEAD = "contact_head";
    String NAME_IMAGE = "collect_emoji";
    String NAME_EMOJI = "emoji";
    String NAME_ENTER_ANIMATION = "enter_animation";
    String NAME_WEI_CHAT = "weichat";
    String NAME_WEICHAT_EGGS = "weichat_eggs";
    String ALPHA_ANIM = "alpha_anim";
    String NAME_LOCATION_PICTURE = "location_picture";
    String NAME_LIVE_PHOTO_CACHE = "livePhoto";
    String DELETE_FRIEND_HEAD = "delete_friend_head";

    /** 红包相关文件名 */
    String NAME_REDPACKET = "redpacket";
    /**
     * File.separator is not a compile-time constant, so this value is computed when the interface
     * initializes rather than inlined.
     */
    String NAME_REDPACKET_MSG = NAME_REDPACKET + File.separator + "msg_skin";
    String NAME_REDPACKET_AIR = NAME_REDPACKET + File.separator + "air_skin";
}
