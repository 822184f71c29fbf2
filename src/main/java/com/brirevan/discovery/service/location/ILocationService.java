/*
 * Location-sharing entry points published through ARouter. It covers sending and resending share
 * messages and reacting to invitations, plus location and state pushes that arrive as String
 * messages. It also opens the sharing page with a request code.
 */
package com.brirevan.discovery.service.location;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILocationService extends IProvider {
    /**
     * 位置共享相关信息进行消息的发送
     * @param sendTo 接收人的phoneNum
     */
    void reSendLocationShareMsg(String sendTo);

    /**
     * 接收到位置共享的邀请时，发起位置共享
     * @param friendId 发起位置共享的请求者的id
     */
    void receiveLocationShareInvitation(String friendId);

    /**
     * 点击进行打开位置共享页面
     */
    void dealClickLocationShareEntrance(Context context, int requestCode);

    /**
     * Paired with onStopPlayVoice, letting location sharing react around voice playback.
     */
    void onStartPlayVoice();

    void onStopPlayVoice();

    /**
     * 地址变化时的处理
     */
    void dealAppLocationChange(String message);

    /**
     * 位置共享状态发生变化时的处理
     */
    void dealLocationStateChange(String message);

    /**
     * 处理位置共享状态查询（判断是否需要进行弹窗，是否需要进行卡片消息的更新）
     */
    void dealLocationStateQuery(Context mContext);

    void sendLocationPoi(String json);
}
