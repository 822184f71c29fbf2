/*
 * Holds location-feature constants in nested interfaces grouped by use: a preference key, intent
 * extra names, intent actions for other components, adapter item types, entry types and
 * coordinate-type flags. Interface members are implicitly public static final, so each value is a
 * compile-time constant copied into the code that uses it.
 */
package com.brirevan.business.common.constants;

public interface LocationConstants {

    interface SpKey{
        String LOCATION_PIC_STRING = "locationPicString";     //poi点静态地图
    }
    
    interface ExtraName{
        String EXTRA_POI = "poi";
        String EXTRA_PIC_URL = "picUrl";
        String EXTRA_MSG_ID = "msgId";
        String EXTRA_MSG_NAVI = "msg_navi";    //聊天页面cell出发导航源，该extra需要与地图保持一致
        /**
         * A shared location travels as three separate extras: latitude, longitude and description.
         */
        String EXTRA_SHARE_LAT = "shareLocationLat";    //位置分享
        String EXTRA_SHARE_LON = "shareLocationLon";
        String EXTRA_SHARE_DES = "shareLocationDes";
    }

    interface IntentAction{
        /**
         * Intent action strings for map, navigation, permission and update components. Each must
         * match the action declared by its target, or the intent finds no receiver.
         */
        String ACTION_BAIDU_MAP = "com.brirevan.baidumap";  //地图ApK
        String ACTION_NAVI_ORDINARY = "com.brirevan.navi.ordinary";      //启动普通导航Action
        String ACTION_AUTHORITY_MANAGE = "com.brirevan.baidu.map.navi.ui.AuthorityManageActivity";  //地图权限管理
        String ACTION_APP_UPDATE = "com.brirevan.appupdate";  //后台更新服务
        String ACTION_NAVI_PLAN = "com.brirevan.navi.plan.PlanActivity"; //规划路线
        String ACTION_VIEW_LOCATION = "com.brirevan.baidumap.location.ViewLocationActivity";  //查看位置
    }

    interface AdapterItemType{
        int ITEM_TYPE_FIRST = 1;
        int ITEM_TYPE_SECOND = 2;
    }

    /**
     * Tells whether an entry was opened from a POI message or from a shared-location message.
     */
    interface LocationEntranceType {
        int TYPE_POI = 1;  //Location.MsgBean为poi时
        int TYPE_SHARE = 2; //Location.MsgBean为位置分享时
    }

    /**
     * 经纬度坐标类型标识
     */
    interface LocationType {
        int LOCATION_TYPE_A = 116;
        int LOCATION_TYPE_B = 20;
    }

}
