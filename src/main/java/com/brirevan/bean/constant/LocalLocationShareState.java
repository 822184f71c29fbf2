/*
 * Keeps the int codes for location sharing, each set in its own nested interface so equal values
 * such as 1 in different sets stay apart by qualified name.
 */
package com.brirevan.bean.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @name LocalLocationShareState
 * @description 存储在本地的信息
 */
public interface LocalLocationShareState {

    @Retention(RetentionPolicy.SOURCE)
    @interface LocalState {

        //状态常量
        int STATE_STAR = 100;//表示原始状态
        int STATE_WAIT = 110;//表示等待发言状态
        int STATE_ACTIVE = 130;//表示活跃状态
        /**
         * Sorted by value the states run start 100, wait 110, low active 120, active 130, over
         * 140.
         */
        int STATE_LOW_ACTIVE = 120; //表示非活跃状态
        int STATE_OVER = 140;//表示结束状态
    }

    /**
     * 自己被拉入位置共享
     */
    interface LocationStateChange {
        //设备进入定位模式
        int STATE_JOIN = 1;
        //设备退出定位模式
        int STATE_QUIT = 0;
    }

    interface LocationShareTypeChange {
        int TYPE_NORMAL = 1; //当前观察的发起人
        int TYPE_ERROR = 2; //不是当前观察的
    }


    interface ReportState{

        int STATE_FREE = 0;
        int STATE_SHARING = 1;
    }
}
