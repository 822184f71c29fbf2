package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.SubmitClassInfoBean;

/**
 * @desc 加入群聊的view接口
 */
public interface IJoinGroupView extends MvpView {

    /**
     * 展示群聊信息
     * @param info
     */
    void showGroupInfo(SubmitClassInfoBean info);

    /**
     * 获取群聊失败
     */
    void showSubmitInfoError();

    /**
     * 打开聊天界面
     * @param conversation
     */
    void startToChatActivity(DbChatConversation conversation);

    /**
     * 加入群聊失败
     */
    void joinError();

    /**
     * 加入群成员超额
     */
    void joinMaxMember();

    /**
     * 处理两个情况，一个是获取用户位置，一个是城市列表，这样根据城市id和位置判断
     * @param cityBeanPs
     */
    void dealCurrentCity(CityBean cityBeanPs);
}
