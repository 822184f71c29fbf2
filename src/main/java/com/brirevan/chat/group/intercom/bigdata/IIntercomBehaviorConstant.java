/*
 * Event names, a map key and integer codes that IntercomBehavior uses when it reports custom
 * events through BehaviorUtil. The nested interfaces group the key and the code sets.
 */
package com.brirevan.chat.group.intercom.bigdata;

public interface IIntercomBehaviorConstant {
    /**
     * 对讲家长认证请求
     */
    String PARENT_AUTH_REQUEST = "weichat_intercom_parent_auth_request";
    /**
     * 对讲进入首页
     */
    String ENTER_MAIN = "weichat_intercom_enter_main";
    /**
     * 对讲匹配开始
     */
    String MATCH_START = "weichat_intercom_match_start";
    /**
     * 对讲匹配完成
     */
    String MATCH_COMPLETED = "weichat_intercom_match_completed";
    /**
     * 对讲匹配成功位置统计
     */
    String MATCH_SUCCESS_LOCATION = "weichat_intercom_match_success_location";
    /**
     * 对讲退群
     */
    String EXIT_GROUP = "weichat_intercom_exit_group";
    /**
     * 对讲点击邀请
     */
    String CLICK_INVITE = "weichat_intercom_click_invite";
    /**
     * 进群人达到上限
     */
    String ENTER_GROUP_LIMIT = "weichat_intercom_enter_group_limit";
    /**
     * 对讲状态相关
     */
    String STATE_RECORD = "weichat_intercom_state_record";

    /**
     * GROUP_ID is the map key for the group id in matchCompleted, exitGroup and
     * uploadIntercomGroupStateRecord.
     */
    interface Key {
        String GROUP_ID = "groupId";
    }

    /**
     * Integer business-type codes, CREATE and INVITE.
     */
    interface BusinessType {
        /**
         * 创建群
         */
        int CREATE = 1;
        /**
         * 好友邀请
         */
        int INVITE = 2;
    }

    /**
     * Integer enter-type codes, SELF_CLICK and FRIEND_CLICK.
     */
    interface EnterType {
        /**
         * 自己点击
         */
        int SELF_CLICK = 1;
        /**
         * 好友邀请点击进入
         */
        int FRIEND_CLICK = 2;
    }
}
