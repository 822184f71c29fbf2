/*
 * Event names and data-map keys for the tracking uploads sent by WeiChatBehavior. Key.TYPE is the
 * key under which the type value is sent for events that carry one.
 */
package com.brirevan.osweichat.behavior;

/**
 * @desc :  手表聊天上传埋点常量
 */
public interface IWeiChatBehaviorConstant {

    //埋点统计的key
    interface Key {
        String TYPE = "type";
    }

    int TYPE_CONVERSION = 1;

    //跳转到作业同步
    String OPEN_HOMEWORK_TRANSFER = "homework_click";

    /**
     * Holds the same string as Key.TYPE. The uploads in WeiChatBehavior put their type under
     * Key.TYPE.
     */
    String OPEN_TYPE = "type";

    //打开后半段埋点
    String WEICHAT_OPEN_BASEMENT = "weichat_open_basement";

    //微聊会话界面后半段切换模式
    String WEICHAT_CONVERSATION_MODE_SWITCH = "weichat_conversation_mode_switch";

    //后半段点击分身图标埋点
    String WEICHAT_BASEMENT_VIRTUAL_SELF = "weichat_basement_virtual_self";

    //后半段点击点击朋友圈消息红点入口的埋点
    String WEICHAT_BASEMENT_MOMENT_NEWS = "weichat_basement_moment_news";

    //点击后半段查看更多的入口埋点
    String WEICHAT_BASEMENT_VIEW_MORE = "weichat_basement_view_more";
}
