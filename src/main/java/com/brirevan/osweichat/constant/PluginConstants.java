/*
 * Defines integer message keys for talk between the host and a plugin, split by direction:
 * IToPlugin for host-to-plugin notices such as visibility, pushes, lifecycle and package changes,
 * and IFromPlugin for plugin requests such as icon changes, binding queries, shared-preference
 * reads and writes, and statistics. The two interfaces reuse the same numbers, for example 0x10,
 * so a key only has meaning together with its direction.
 */
package com.brirevan.osweichat.constant;

public interface PluginConstants {

    /**
     * 从host将数据传给插件
     */
    interface IToPlugin{

        /*
         * 当前页是否可见
         */
        int MSG_KEY_USER_VISIBLE = 0x10;

        /**
         * 有新的消息推送时,
         * 通知插件更新页面数据
         */
        int MSG_KEY_IM_PUSH_CONTENT = 0x11;

        /***********生命周期的回调 start************/
        int MSG_KEY_ON_START = 0x12;

        /**
         * The lifecycle keys run 0x12 to 0x16 in the order Android calls start, resume, pause,
         * stop and destroy.
         */
        int MSG_KEY_ON_RESUME = 0x13;

        int MSG_KEY_ON_PAUSE = 0x14;

        int MSG_KEY_ON_STOP = 0x15;

        int MSG_KEY_ON_DESTROY = 0x16;

        /***********生命周期的回调 end************/
        /***********底部一排图标 start************/
        /**
         * 获取底部icon个数
         */
        int MSG_KEY_INDEX_COUNT = 0x17;

        /**
         * 当前账号是否绑定
         */
        int MSG_KEY_BIND_WATCH = 0x18;

        /**
         * 当前包名以及
         * 应用是否存在
         */
        int MSG_KEY_PACKAGE_ADDED = 0x19;

        /**
         * 当前包名以及
         * 应用是否存在
         */
        int MSG_KEY_PACKAGE_REMOVED = 0x20;
        /**
         * ListView xmode 模式变更
         */
        int MSG_KEY_MODE_CHANGED = 0x21;


    }

    /**
     * 插件向HOST
     */
    interface IFromPlugin{

        /**
         * The decimal keys 18 and 19 below equal 0x12 and 0x13. Every value in this interface is
         * currently distinct, so a new key must be checked against both notations.
         */
        @Deprecated
        int MSG_KEY_SLIDE_ANIM_ROOT = 0x10;

        /**
         * 主界面主导航栏角标logo
         * add一个额外的logo
         */
        int MSG_KEY_ADD_HIDE_ICON = 18;

        /**
         * 主界面主导航栏角标logo
         * remove 掉那个特殊图标
         */
        int MSG_KEY_REMOVE_HIDE_ICON = 19;

        /**
         * 设置 msgTypes
         */
        int MSG_KEY_SET_IM_MSG_TYPES = 0x14;

        /**
         * 设置IM微聊权限
         */
        int MSG_KEY_SET_IM_WEI_CHAT_PERMISSION = 0x15;

        /**
         * 请求获取绑定关系
         */
        int MSG_KEY_GET_IS_BIND = 0x16;

        /**
         * 请求获取watchId
         */
        int MSG_KEY_GET_WATCH_ID = 0x17;

        /******************SP start******************/
        int MSG_KEY_SP_GET_BOOLEAN = 0x19;

        /**
         * The get keys span 0x19 to 0x23 and the save keys span 0x24 to 0x28, with the float pair
         * added last. A get key and its save key are therefore not a fixed distance apart (boolean
         * 0x19/0x24, int 0x20/0x25).
         */
        int MSG_KEY_SP_GET_INT = 0x20;

        int MSG_KEY_SP_GET_LONG = 0x21;

        int MSG_KEY_SP_GET_STRING = 0x22;

        int MSG_KEY_SP_SAVE_BOOLEAN = 0x24;

        int MSG_KEY_SP_SAVE_INT = 0x25;

        int MSG_KEY_SP_SAVE_LONG = 0x26;

        int MSG_KEY_SP_SAVE_STRING = 0x27;

        int MSG_KEY_SP_GET_FLOAT = 0x23;

        int MSG_KEY_SP_SAVE_FLOAT = 0x28;

        /******************SP end******************/
        /**
         * 设置当前插件列表Y轴的偏移量
         */
        int MSG_KEY_SET_HEADER_SCROLL_Y = 0x29;

        /******************统计******************/
        /*
         * 统计埋点
         */
        int MSG_KEY_BURIED_POINT = 0x18;

        // 显示二维码并播放声音
        int MAG_KEY_SHOW_QR_CODE_AND_PLAY_SOUND = 0x31;
    }
}
