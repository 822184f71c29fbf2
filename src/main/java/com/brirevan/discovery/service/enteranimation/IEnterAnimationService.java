/*
 * Chat entry-animation service exposed as an ARouter provider. It sends entry animations, loads
 * their network resources and handles prerogative change events. It also strips animation messages
 * from message lists, reporting items through IOnFilterMsgCallBack.
 */
package com.brirevan.discovery.service.enteranimation;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatMessage;

import java.util.List;

import rx.Observable;

/**
 * 聊天进场动画的service
 */
public interface IEnterAnimationService extends IProvider {


    /**
     * 进行标准队列进场动画的发送
     */
    void sendEnterAnimation();

    void initNetResource();

    void handlePrerogativeChange(String eventMsgJson);

    Observable<String> getPrerogativeBgByWatchId(String friendWatchId);

    /**
     * 进行消息过滤，去除进入动画的消息，并进行判断是否显示mrk进入功能
     *
     * @param msgList  获取到的消息列表
     * @param callBack 回调
     * @return 去除进出场后的消息列表
     */
    List<DbChatMessage> dealFilterEnterAnimationMsg(List<DbChatMessage> msgList, IOnFilterMsgCallBack callBack);

}
