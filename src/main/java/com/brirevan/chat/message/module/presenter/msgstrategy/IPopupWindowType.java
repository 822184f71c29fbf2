/*
 * Integer codes that getPopupWindowType returns to choose which long-click popup layout a strategy
 * shows for a message.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

public interface IPopupWindowType {

    int RELAY_WINDOW = 0;//转发

    int DELETE_WINDOW = 1;//删除

    int COLLECT_AND_RELAY_WINDOW = 2;//转发和收藏

    int COLLECT_WINDOW = 3;//收藏

    int DELETE_AND_WORD_WINDOW = 4;

    int DELETE_AND_UPWORD_WINDOW = 5;

    int DELETE_AND_TTS_WINDOW = 6;//删除和播放TTS

    int DELETE_RELAY_AND_TTS_WINDOW = 7;//删除转发和播放TTS

    int NO_WINDOW = 10;//不弹窗
}
