package com.brirevan.bean.constant;

import android.net.Uri;

/**
 * Nothing here has behaviour; the only value computed at class initialisation is FUN_SWITCH_URI.
 */
public interface ContentProviderConstants {

    /**
     * These are plain Strings, not Uri objects, so each caller has to parse them before use.
     */
    String URI_ALL_CONVERSATION                     = "content://com.brirevan.weichat.conversationContentProvider/allConversation";
    String URI_ALL_CHAT_ACCOUNT                     = "content://com.brirevan.weichat.conversationContentProvider/allChatAccount";
    String URI_QUERY_SINGLE_CONVERSATION            = "content://com.brirevan.weichat.conversationContentProvider/querySingleConversation";
    String URI_DELETE_FRIEND                        = "content://com.brirevan.weichat.conversationContentProvider/deleteFriend";
    String URI_DELETE_GROUP_CONVERSATION            = "content://com.brirevan.weichat.conversationContentProvider/deleteGroupConversation";
    String URI_DELETE_CONVERSATION                  = "content://com.brirevan.weichat.conversationContentProvider/deleteConversation";
    String URI_UPDATE_REMARK                        = "content://com.brirevan.weichat.conversationContentProvider/updateRemark";
    String URI_RECOMMEND_FRIEND_NEW                 = "content://com.brirevan.weichat.conversationContentProvider/recommendFriendNew";
    String URI_RECOMMEND_FRIEND_UNREAD               = "content://com.brirevan.weichat.conversationContentProvider/recommendFriendUnread";
    String URI_QUERY_FRIEND_VIRTUAL_BACKGROUND      = "content://com.brirevan.weichat.conversationContentProvider/queryVirtualFriendBackground";
    String URI_QUERY_MESSAGES_TODAY                 = "content://com.brirevan.weichat.conversationContentProvider/queryMessagesToday";
    String URI_QUERY_THE_LAST_ONE_MESSAGE           = "content://com.brirevan.weichat.conversationContentProvider/queryTheLastOneMessage";
    String URI_QUERY_GROUP_MEMBER                   = "content://com.brirevan.weichat.conversationContentProvider/queryGroupMember";
    String URI_ITEM_CONVERSATION_CHANGE             = "content://com.brirevan.weichat.conversationContentProvider/itemConversationChange";

    /**
     * These three key names sit next to URI_UPDATE_SP; their literal values use different
     * spellings ("sp_key" against "spValue"), so copy them exactly rather than retyping.
     */
    String SP_KEY                                   = "sp_key";
    String SP_VALUE                                 = "spValue";
    String SP_TYPE                                  = "spType";
    String URI_UPDATE_SP                            = "content://com.brirevan.weichat.conversationContentProvider/updateSp";
    String URI_QUERY_FIRST_USE                      = "content://com.brirevan.weichat.conversationContentProvider/firstUse";
    String URI_INIT_DATA                            = "content://com.brirevan.weichat.conversationContentProvider/initData";

    /**
     * The codes here, together with CODE_GET_DRESS and CODE_QUERY_DRESS (14 and 15) further down,
     * are all distinct and 10 is unused; keep any new code distinct from all of them, since they
     * share one number space.
     */
    int CODE_ALL_CONVERSATION                       = 1;
    int CODE_QUERY_SINGLE_CONVERSATION              = 2;
    int CODE_QUERY_FIRST_USE                        = 3;
    int CODE_INIT_DATA                              = 4;
    int CODE_DELETE_FRIEND                          = 5;
    int CODE_DELETE_GROUP_CONVERSATION              = 6;
    int CODE_DELETE_CONVERSATION                    = 7;
    int CODE_UPDATE_SP                              = 8;
    int CODE_UPDATE_REMARK                          = 9;
    int CODE_RECOMMEND_FRIEND_NEW                   = 11;
    int CODE_RECOMMEND_FRIEND_UNREAD                = 12;
    /**
     * Named after the path deleteActivityConversation, which URI_DELETE_ACTIVITY and
     * PATH_DELETE_ACTIVITY_CONVERSATION use.
     */
    int CODE_DELETE_ACTIVITY_CONVERSATION           = 13;
    int CODE_ALL_CHAT_ACCOUNT                       = 16;
    int CODE_QUERY_THE_LAST_ONE_MESSAGE             = 17;
    int CODE_QUERY_FRIEND_VIRTUAL_BACKGROUND        = 18;
    /**
     * Belongs with URI_QUERY_MESSAGES_TODAY and PATH_QUERY_MESSAGES_TODAY, despite the PATH in its
     * own name.
     */
    int CODE_PATH_QUERY_MESSAGES_TODAY              = 19;
    int CODE_GET_NEAR_BY_ACTIVITIES                 = 20;
    int CODE_CLEAR_CONVERSATION_UNREAD_COUNT        = 21;
    int CODE_QUERY_GROUP_MEMBER                     = 22;
    int CODE_GET_BIR_PREV_TITLE                     = 23;

    /**
     * dress
     */
    String URI_QUERY_THEME_CHANGE                   = "content://com.brirevan.weichat.conversationContentProvider/queryThemeDress";
    /**
     * Holds the same string as URI_QUERY_THEME_CHANGE, so the two names are interchangeable.
     */
    String URL_QUERY_THEME_DRESS                    = "content://com.brirevan.weichat.conversationContentProvider/queryThemeDress";
    String URL_GET_THEME_DRESS                      = "content://com.brirevan.weichat.conversationContentProvider/getThemeDress";
    /**
     * The two dress codes fill 14 and 15, between 13 and 16 in the block above.
     */
    int CODE_GET_DRESS                              = 14;
    int CODE_QUERY_DRESS                            = 15;

    /**
     * 功能查询与功能开关
     */
    String URI_QUERY_FUNC                           = "content://com.brirevan.weichat.funcContentProvider/queryFunc";
    /**
     * This is the only member that is already a Uri, parsed once when the interface is
     * initialised, and it is the only URI here that ends with a slash.
     */
    Uri    FUN_SWITCH_URI                           = Uri.parse("content://com.brirevan.fundata/FunSwitch/");

    /**
     * 删除活动会话
     */
    String URI_DELETE_ACTIVITY                      = "content://com.brirevan.weichat.conversationContentProvider/deleteActivityConversation";

    /**
     * Its path segment is also declared as PATH_GET_NEAR_BY_ACTIVITIES.
     */
    String CONTENT_GET_NEAR_BY_ACTIVITIES_URI       = "content://com.brirevan.weichat.conversationContentProvider/getNearByActivities";
    /**
     * This is a key name, not a URI.
     */
    String NEARBY_ACTIVITY_SHOW_STATE               = "nearby_activity_show_state";

    /*消息红点*/
    String CONTENT_MOMENT_LIKE_MESSAGE_UNREAD       = "content://com.brirevan.moment.likeMessageProvider/likeMessageunread";
    /**
     * Each of the three unread URIs has its own authority, so none of them is covered by
     * CONVERSATION_PROVIDER_AUTHORITY.
     */
    String CONTENT_MOMENT_COMMENT_UNREAD_PATH       = "content://com.brirevan.moment.commentProvider/commentunread";
    String CONTENT_MOMENT_MOMENT_UNREAD_PATH        = "content://com.brirevan.moment.momentProvider/momentunread";
    /**
     * 清除所有未读消息 URI :content://com.brirevan.weichat.conversationContentProvider/clearConversationUnreadCount
     */
    String CONTENT_CLEAR_CONVERSATION_UNREAD_COUNT  = "content://com.brirevan.weichat.conversationContentProvider/clearConversationUnreadCount";

    /**
     * URI :content://com.brirevan.weichat.conversationContentProvider/getBirPrevTitle
     */
    String CONTENT_GET_BIR_PREV_TITLE_URI             = "content://com.brirevan.weichat.conversationContentProvider/getBirPrevTitle";

    //路径
    String PATH_QUERY_QUERY_FRIEND_VIRTUAL_BACKGROUND = "queryVirtualFriendBackground";
    /**
     * Path segments carry no leading slash; the full URIs above add it between the authority and
     * the segment.
     */
    String PATH_QUERY_FIRST_USE           = "firstUse";
    String PATH_QUERY_SINGLE_CONVERSATION = "querySingleConversation";
    String PATH_QUERY_THE_LAST_ONE_MESSAGE = "queryTheLastOneMessage";
    String PATH_QUERY_THEME_DRESS           = "queryThemeDress";
    String PATH_GET_THEME_DRESS             = "getThemeDress";
    String PATH_GET_NEAR_BY_ACTIVITIES      = "getNearByActivities";
    String PATH_CLEAR_CONVERSATION_UNREAD_COUNT= "clearConversationUnreadCount";
    String PATH_INIT_DATA                     = "initData";
    String RECOMMEND_FRIEND_NEW_PATH       = "recommendFriendNew";
    String PATH_QUERY_GROUP_MEMBER            = "queryGroupMember";
    String PATH_UPDATE_SP                     = "updateSp";
    String PATH_QUERY_MESSAGES_TODAY          = "queryMessagesToday";
    String PATH_DELETE_FRIEND                   ="deleteFriend";
    String PATH_DELETE_GROUP_CONVERSATION       ="deleteGroupConversation";
    String PATH_DELETE_CONVERSATION             ="deleteConversation";
    String PATH_ALL_CHAT_ACCOUNT                ="allChatAccount";
    String PATH_UPDATE_REMARK                  ="updateRemark";
    String PATH_ALL_CONVERSATION                = "allConversation";
    String PATH_DELETE_ACTIVITY_CONVERSATION    = "deleteActivityConversation";
    String RECOMMEND_FRIEND_UNREAD_PATH     = "recommendFriendUnread";
    String PATH_GET_BIR_PREV_TITLE                  = "getBirPrevTitle";

    /**
     * It must stay equal to the host part of every conversation-provider URI above, or URIs and
     * paths built from it stop matching.
     */
    String CONVERSATION_PROVIDER_AUTHORITY = "com.brirevan.weichat.conversationContentProvider";
    String QUERY_PARAMETER_TYPE = "type";
    /**
     * QUERY_PARAMETER_DATA and KEY_QUERY_PARAMETER_DATA are both "data", so either name yields the
     * same parameter.
     */
    String QUERY_PARAMETER_DATA = "data";
    String KEY_QUERY_PARAMETER_DATA = "data";

    /**
     * Same string as GroupStringConstant.SpConstant.FIRST_USE_GROUP, so both names address one
     * stored entry.
     */
    String KEY_IS_FIRST_USE_GROUP = "sp_weichat_first_use_group";
    /**
     * Same string as GroupStringConstant.SpConstant.FIRST_USE_CLASS_GROUP.
     */
    String KEY_IS_FIRST_USE_CLASS_GROUP = "sp_weichat_first_use_class_group";
    String KEY_IS_FIRST_USE_ADD_FRIEND = "sp_weichat_first_use_make_friend";
    String KEY_WATCH_ID = "watchId";
    String KEY_NICK_NAME = "nickName";
    String KEY_CONVERSATION_TYPE = "conversationType";
    String KEY_CONVERSATION_ID = "conversationId";

    /**
     * Event codes are Strings, so compare them with equals rather than ==; the 1xx values concern
     * moments and the 2xx values comments and likes.
     */
    String NEW_MOMENT_BY_CONTENT_PROVIDER = "100"; //content provider 版本的 动态
    String PUBLISH_MOMENT = "101"; //我的新动态
    String DELETE_MY_MOMENT = "102"; //删除我的动态
    String FRIEND_PUBLISH_MOMENT = "103"; //好友[包括我]新的动态
    String FRIEND_DELETE_MOMENT = "104"; //删除好友[包括我]动态
    String NEW_COMMENT_BY_CONTENT_PROVIDER = "200"; //有新评论
    String NEW_COMMENT_OR_LIKE_MESSAGE = "201"; //有新通知消息-包括评论 或 赞
    String DELETE_COMMENT_OR_CANCEL_LIKE = "202"; //删除评论或取消赞
    String NEW_LIKE_MESSAGE_BY_CONTENT_PROVIDER = "203"; //有新的赞消息


    /**
     * 本地缓存数据，表示已创建班级群
     */
    String HAVE_CREATED_CLASS_GROUP = "have_created_class_group";
    /**
     * Same string as GroupStringConstant.SpConstant.RECOMMEND_FRIENDS_UN_READ_COUNT.
     */
    String RECOMMEND_FRIENDS_UNREAD_COUNT = "sp_recommend_friends_un_read_count";

    /**
     * Same string as GroupStringConstant.SpConstant.FIRST_USE_FRIENDS_RECOMMEND.
     */
    String FIRST_USE_FIRENDS_RECOMMEND = "sp_weichat_first_use_friends_recommend"; //第一次使用好友推荐
}
