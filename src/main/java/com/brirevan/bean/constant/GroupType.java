/*
 * Defines the int codes for server-side group kinds, local group kinds and signature message
 * counts, and a helper that says whether a local group code counts as a family group.
 */
package com.brirevan.bean.constant;

public interface GroupType {
    /**
     * 服务端分组类型
     */
    int NORMAL_GROUP_SERVER_TYPE = 0;//自定义分组
    int CLASS_GROUP_SERVER_TYPE = 1;//班级分组


    /**
     * 分组类型
     */
    int DEFAULT_GROUP_TYPE = 0;//默认分组
    int NORMAL_GROUP_TYPE = 1;//自定群
    int CLASS_GROUP_TYPE = 2;//班级群
    int FAMILY_GROUP_TYPE = 3;//家庭群
    int TEACHER_PHONE_GROUP_TYPE = 4;//老师电话群
    int HOMEWORK_TRANSFER_TYPE = 5;//群作业转发
    int BIRTHDAY_NOTICE_TYPE = 6;//生日提醒分组
    int FAMILY_GROUP_CUSTOM_TYPE = 7;//自定义家庭分组
    int INTERCOM_GROUP_TYPE = 8;


    /**
     * 签名类型
     */
    int NONE_MESSAGE = 0;//没有签名留言
    int LESS_MESSAGE = 1;//有签名留言
    int MANY_MESSAGE = 21;//有多个签名留言

    class GroupTypeHelper {

        /**
         * 是否是家庭分组
         */
        public static boolean isFamilyGroupType(int groupType){
            // Returns true for 3 and for 0, the default group; 7, the custom family group, gives
            // false.
            return FAMILY_GROUP_TYPE == groupType
                    || groupType == DEFAULT_GROUP_TYPE;
        }
    }
}
