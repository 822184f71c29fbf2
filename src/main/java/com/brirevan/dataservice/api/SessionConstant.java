/*
 * Groups the int and string constants that describe a session: its type codes, its source tag, the
 * numeric ids of its extra fields, and the value sets that some of those fields take (health kind,
 * sport kind, sub-feature name). The code has no behavior. The nested interfaces only namespace
 * the values, and @Keep keeps them from being stripped when the app is shrunk or minified.
 */
package com.brirevan.dataservice.api;

import androidx.annotation.Keep;

/**
 * @description 会话表 常量类
 */
@Keep
public interface SessionConstant {

    /**
     * Type codes are plain ints. The two negative codes mark upload sessions, while the positive
     * codes name a user activity. The numbering jumps from 7 to 10.
     */
    interface Type {
        /**
         * 会话类型-启动上传(手表/中心端)
         */
        int SESSION_TYPE_REALTIME_UPLOAD = -1;

        /**
         * 会话类型-后台历史会话上传（手表/中心端）
         */
        int SESSION_TYPE_HISTORY_UPLOAD = -2;

        /**
         * 打电话(地图)
         */
        int SESSION_TYPE_CALL_PHONE = 1;

        /**
         * 视频聊天
         */
        int SESSION_TYPE_VIDEO_CHAT = 2;

        /**
         * 音乐
         */
        int SESSION_TYPE_MUSIC = 3;

        /**
         * 拍照
         */
        int SESSION_TYPE_CAMERA = 4;

        /**
         * 健康
         */
        int SESSION_TYPE_HEALTH = 5;

        /**
         * 运动
         */
        int SESSION_TYPE_SPORT = 6;

        /**
         * 充电
         */
        int SESSION_TYPE_CHARGING = 7;

        /**
         * 手表续航时间变长
         */
        int SESSION_WATCH_LONG_BATTERY = 10;
    }

    /**
     * Only one source tag is defined here, and it is a plain string value.
     */
    interface Source {
        String SESSION_SOURCE_XTC = "xtc";
    }

    /**
     * Field ids are int keys. The negative ids are general-purpose entries (sub-feature, duration,
     * extra input, subscriber), and the positive ids carry activity-specific data.
     */
    interface Field {

        /**
         * 子功能{@link SubApp}
         */
        int SESSION_FIELD_SUB_APP = -1;

        /**
         * 时长
         */
        int SESSION_FIELD_DURATION = -2;

        /**
         * 额外输入，后台根据上期值
         */
        int SESSION_FIELD_EXTRA = -3;

        /**
         * 上传的是哪个用户保存的会话
         */
        int SESSION_FIELD_SUBSCRIBER = -4;

        /**
         * 健康类型{@link HealthType}
         */
        int SESSION_FIELD_HEALTH_TYPE = 1;

        /**
         * 运动步数
         */
        int SESSION_FIELD_SPORT_STEP = 2;

        /**
         * 运动卡路里
         */
        int SESSION_FIELD_SPORT_CALORIE = 3;

        /**
         * 运动时长
         */
        int SESSION_FIELD_SPORT_DURATION = 4;

        /**
         * 运动类型{@link SportType}
         */
        int SESSION_FIELD_SPORT_TYPE = 1;
    }

    /**
     * These are the values for the health-type field. They are numbered from 1 to 3.
     */
    interface HealthType {

        /**
         * 体温
         */
        int BODY_TEMPERATURE = 1;

        /**
         * 心率
         */
        int HEART_RATE = 2;

        /**
         * 血氧
         */
        int BLOOD_OXYGEN = 3;
    }

    /**
     * These are the values for the sport-type field. They are numbered 1 to 14 with no gaps.
     */
    interface SportType {

        /**
         * 跑步
         */
        int RUN = 1;

        /**
         * 自行车
         */
        int BICYCLE = 2;

        /**
         * 绳子跳
         */
        int ROPE_SKIP = 3;

        /**
         * 登山
         */
        int MOUNTAINEER = 4;

        /**
         * 游泳
         */
        int SWIM = 5;

        /**
         * 健身仰卧起坐
         */
        int SIT_UP = 6;

        /**
         * 走路
         */
        int WALK = 7;

        /**
         * 篮球
         */
        int BASKETBALL = 8;

        /**
         * 羽毛球
         */
        int BADMINTON = 9;

        /**
         * 乒乓球
         */
        int TABLE_TENNIS = 10;

        /**
         * 滑雪
         */
        int SKIING = 11;

        /**
         * 滑冰
         */
        int SKATE = 12;

        /**
         * 街舞
         */
        int STREET_DANCE = 13;

        /**
         * 减脂操
         */
        int FAT_BURNING_OPERATION = 14;
    }

    /**
     * Unlike the other value sets, these are strings. They are the values for the sub-feature
     * field, whose own id is an int.
     */
    interface SubApp {

        /**
         * 实时定位
         */
        String SUB_APP_LOCATION_REALTIME = "location-real-time";

        /**
         * 手动定位
         */
        String SUB_APP_LOCATION_MANUAL = "location-manual";
    }
}
