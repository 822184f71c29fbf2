/*
 * Lists package names, activity and service class paths and action strings that name other apps
 * and screens. All members are implicitly public static final strings fixed at compile time, so
 * callers inline the values and must be rebuilt to see a change.
 */
package com.brirevan.bean.constant;

public interface PackageConstants {

    String PACKAGE_WEI_CHAT = "com.brirevan.weichat";
    String PACKAGE_ADD_FRIEND = "com.brirevan.bleaddfriend";
    String PACKAGE_VIRTUALSELF_NAME = "com.brirevan.virtualself";
    /**
     * Apart from the cloud music package, the only entry here outside the com.brirevan package
     * family.
     */
    String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    String PACKAGE_MOMENT = "com.brirevan.moment"; //发现
    String PACKAGE_CAMERA = "com.brirevan.camera.app"; // 拍照
    String PACKAGE_WEATHER = "com.brirevan.weather";
    String PACKAGE_PERSONALCENTER = "com.brirevan.personalcenter";
    String PACKAGE_MOTION = "com.brirevan.motion";
    String PACKAGE_GRADE = "com.brirevan.grade";
    String PACKAGE_ACTIVE = "com.brirevan.active";

    /**
     * PACKAGE_SPORT and SPORT_PACKAGE_NAME hold the same string, so either name gives the same
     * app.
     */
    String PACKAGE_SPORT = "com.brirevan.sport";
    String SPORT_PACKAGE_NAME = "com.brirevan.sport";
    String PACKAGE_SETTINGS = "com.brirevan.setting";
    String PACKAGE_HEALTH_CHECK = "com.brirevan.healthcheck";

    /**
     * Full class names; paired with the matching package constant they can name an explicit
     * component, e.g. PACKAGE_WEATHER with ACTIVITY_WEATHER.
     */
    String ACTIVITY_WEATHER = "com.brirevan.weather.module.weather.view.activity.Weather4GActivity";
    String ACTIVITY_ALBUM = "com.brirevan.camera.app.module.album.view.AlbumActivity";

    String CLS_WEI_CHAT_PATH = "com.brirevan.weichat.module.WeiChatActivity";
    String CLS_AUTO_REPLY_SETTING_ACTIVITY_PATH = "com.brirevan.weichat.module.AutoReplySettingActivity";
    /**
     * Names a service, not an activity; its class sits under a location package.
     */
    String CLS_WEI_CHAT_LOCATION_HEART_SERVICE = "com.brirevan.location.report.LocationReportHeartbeatService";
    String CLS_MOMENT_ACTIVITY_PATH = "com.brirevan.moment.module.main.MomentActivity";
    String CLS_PUBLISH_ACTIVITY_PATH = "com.brirevan.moment.module.publish.PublishActivity";
    String CLS_BINDING_ACTIVITY_PATH = "com.brirevan.i3launcher.module.bindguide.BindingActivity";
    String CLS_PERSONAL_MAIN_ACTIVITY_PATH = "com.brirevan.setting.module.personalcentre.module.home.PersonalMainActivity";
    String CLS_ADD_FRIEND_ACTIVITY_PATH = "com.brirevan.bleaddfriend.ui.AddFriendMainActivity";
    String CLS_NEARBY_ACTIVE_PATH = "com.brirevan.active.nearbyactivity.view.AnnouncementActivity";


    //状态模块
    String CLS_SET_STATE = "com.brirevan.state.home.SetStateActivity";
    String FIRST_SET_STATE_INTENT_ACTION = "com.brirevan.state.home.FirstSetStateActivity";
    /**
     * A key name rather than a package or class path.
     */
    String IS_SET_STATE = "is_set_state";

    //虚拟自己
    String PACKAGE_VIRTUALSELF_ACTIVITY_NAME = "com.brirevan.virtualself.module.home.HomeActivity";

    // Action
    String ACTION_FRIENDS_RECOMMEND = "com.brirevan.conversation.recommend.view.RecommendFriendsActivity";
    /**
     * Despite the ACTION_ prefix, these two hold full activity class paths.
     */
    String ACTION_ADD_GROUP_ACTIVITY = "com.brirevan.weichat.module.view.activity.AddGroupActivity";
    String ACTION_INTERCOM_GROUP_ACTIVITY = "com.brirevan.weichat.group.activity.IntercomMainActivity";

    //网易云音乐
    public static final String PACKAGE_NAME_CLOUD_MUSIC = "com.netease.xtc.cloudmusic";

    //java class path
    String CLS_OFFICIAL_ANNOUNCEMENT_ACTIVITY_PATH = "com.brirevan.chat.message.module.view.activity.OfficialAnnouncementActivity";
}
