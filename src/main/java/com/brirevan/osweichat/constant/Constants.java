/*
 * Groups constants shared across the chat module: remote-service identifiers, size and margin
 * values for the dynamic avatar view, a flag value for using the dynamic avatar, a privacy
 * activity class name, activity actions, a refresh interval and string tags. The nested interfaces
 * only namespace these values, and every field is implicitly public, static and final.
 */
package com.brirevan.osweichat.constant;

public interface Constants {

    interface OSWeiChatInit {

        // 扩展模块的唯一标识
        String NAME_REMOTE_SERVICE = "com.brirevan.weichat";

        // 插件服务启动的唯一标识
        String PACKAGE_REMOTE_SERVICE = "com.brirevan.weichat.OSWeiChatInitService";
    }


    /**
     * 动态形象
     */
    interface VirtualImage {

        /**
         * There are two alternative layouts here: the get-prefixed group and the plain group. A
         * negative top margin places the background view above the parent's top edge.
         */
        float getDynamicHeight = 142f;    // svga设置高
        float getDynamicWidth = 126f;     // svga设置宽
        float getDynamicMarginTop = -20;  // 设置背景图距父视图TOP
        float getDynamicMarginLeft = 62;  // 设置背景图距父视图左边界

        float dynamicHeight = 122f;       // svga设置高
        float dynamicWidth = 109f;        // svga设置宽
        float dynamicMarginTop = -5;      // 设置背景图距父视图TOP
        float dynamicMarginLeft = 71;     // 设置背景图距父视图左边界

    }

    /**
     * 动态形象参数
     */
    interface Virtual {

        int USING_DYNAMIC = 1;            // 形象：1：动态形象    其他：静态形象
    }

    /**
     * Cta相关
     */
    interface CtaConstant {
        // show 页面
        String PRIVACY_URI_ACTIVITY_CLASS_NAME = "com.brirevan.ui.widget.privacy.PrivacyUriActivity";

    }

    // 打开原生页面action
    String ACTION_COM_XTC_BIR_H5_OR_NATIVE_ACTIVITY =
            "com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity";

    // 打开android 配对页面（h3launcher）
    String ACTION_LAUNCHER_LEAD_BIND = "com.brirevan.i3launcher.lead.bind";

    /**
     * Evaluates to 600, and the unit is set by whatever code reads it.
     */
    long DATA_REFRESH_INTERVAL = 10 * 60;

    String FREQUENT_REQUEST = "MONITOR_ERROR_FREQUENT_REQUEST";

    String OSWEICHAT = "osweichat_";

}
