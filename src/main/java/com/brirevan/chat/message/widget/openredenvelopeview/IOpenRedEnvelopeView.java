/*
 * Declares what a red envelope opening view offers its controller: it sets up content for a grab
 * state, fills in the detail title, plays or cancels the background, coin and detail animations,
 * and turns the check-detail control's clicks on or off.
 */
package com.brirevan.chat.message.widget.openredenvelopeview;

import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetailMemberBean;

import java.util.List;

public interface IOpenRedEnvelopeView  {

    /**
     * 取消动画
     */
    void cancelAllAnim();

    /**
     * @param remainCount 剩余红包数量
     */
    void initViewByGrabType(int grabType, boolean isSend, int remainCount, boolean isRandom);


    /**
     * 设置列表顶部的详情描述
     * @param totalCount 红包总数量
     * @param remainCount 剩余红包数量
     */
    void setTitleDetailStr(boolean isSend, List<RedEnvelopeDetailMemberBean> detailMemberBeans, int totalCount, int remainCount, long envelopeTimestamp);

    /**
     * 播放列表背景上升的动画
     */
    void playAboveBgAnim();

    /**
     * 播放硬币旋转的动画
     */
    void playCoinRotateAnim();

    /**
     * 播放显示详情的动画
     */
    void playShowDetailAnim();

    /**
     * Turns the check-detail control's clicks on or off; the implementation also uses this flag to
     * decide whether coin taps are forwarded.
     */
    void setCheckDetailClickable(boolean b);

    /**
     * 取消硬币旋转动画
     */
    void cancelCoinRotateAnim();
}
