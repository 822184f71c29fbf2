package com.brirevan.chat.message.module.friendinfo.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 好友个人中心（资料页）行为上报
 */
public class PersonalCenterBehavior {

    public interface EVENT {
        String VIEW_FRIEND_PAGE = "personal_center_view_friend_page";
        String VIEW_FRIEND_BADGE = "personal_center_view_friend_badge";
        String CLICK_FRIEND_MOMENT = "personal_center_click_friend_moment";
        String PULL_DOWN_VIRTUAL_SELF = "personal_center_pull_down_virtual_self";
        String SET_FRIEND_NOTES = "personal_center_set_friend_notes";
        String DELETE_FRIEND = "personal_center_delete_friend";
    }

    public interface KEY {
        String SOURCE = "source";
    }

    /**
     * 进入好友资料页
     *
     * @param source 进入来源
     */
    public static void viewFriendPage(int source) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY.SOURCE, String.valueOf(source));
        BehaviorUtil.customEvent(ContextUtils.getContext(), EVENT.VIEW_FRIEND_PAGE, map);
    }

    public static void viewFriendBadge() {
        BehaviorUtil.customEvent(ContextUtils.getContext(), EVENT.VIEW_FRIEND_BADGE, new HashMap<String, String>());
    }

    public static void clickFriendMoment() {
        BehaviorUtil.customEvent(ContextUtils.getContext(), EVENT.CLICK_FRIEND_MOMENT, new HashMap<String, String>());
    }

    public static void pullDownVirtualself() {
        BehaviorUtil.customEvent(ContextUtils.getContext(), EVENT.PULL_DOWN_VIRTUAL_SELF, new HashMap<String, String>());
    }

    public static void setFriendNotes() {
        BehaviorUtil.customEvent(ContextUtils.getContext(), EVENT.SET_FRIEND_NOTES, new HashMap<String, String>());
    }

    /**
     * 删除好友
     *
     * @param source 删除入口
     */
    public static void deleteFriend(int source) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY.SOURCE, String.valueOf(source));
        BehaviorUtil.customEvent(ContextUtils.getContext(), EVENT.DELETE_FRIEND, map);
    }
}
