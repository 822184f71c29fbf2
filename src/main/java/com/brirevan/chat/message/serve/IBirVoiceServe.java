package com.brirevan.chat.message.serve;

import com.brirevan.chat.message.net.bean.BirthdayWish;
import com.brirevan.chat.message.net.bean.BirthdayWishParam;
import com.brirevan.chat.message.net.bean.CensorResultParam;
import com.brirevan.chat.message.net.bean.VoiceToken;
import com.brirevan.chat.message.net.bean.VoiceTokenParam;

import rx.Observable;

/**
 * 生日活动相关接口
 */
public interface IBirVoiceServe {
    /**
     * 获取toke
     * @param param
     * @return
     */
    Observable<VoiceToken> getVoiceToken(VoiceTokenParam param);

    /**
     * 获取语音审核结果
     * @param param
     * @return
     */
    Observable<Integer> getCensorResult(CensorResultParam param);

    /**
     * 发送祝福语
     * @param param
     * @return
     */
    Observable<BirthdayWish> sendBirthdayWish(BirthdayWishParam param);
}
