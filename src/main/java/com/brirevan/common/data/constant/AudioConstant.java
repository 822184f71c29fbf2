package com.brirevan.common.data.constant;

public interface AudioConstant {

    //设置电话状态为微聊通话
    int FLAG_WEICHAT = 1 << 14;

    //播放等待时间, 即在接到对方的语音信息后多少毫秒之后才开始播放
    int START_PLAY_DELAY = 280;

    //如果mode设置为MODE_IN_COMMUNICATION模式, 那么当通话结束时, 需要将mode的值改回MODE_NORMAL
    //否则, 全局所有的声音都无法正常播放
    //此变量即为改回的延迟时间
    int PLAY_OFF_DELAY = 30;

    /**
     * Written in key=value; form. ON and OFF differ only in the value.
     */
    String PARAMETERS_ON = "WEICHAT=ON;";
    String PARAMETERS_OFF = "WEICHAT=OFF;";
}
