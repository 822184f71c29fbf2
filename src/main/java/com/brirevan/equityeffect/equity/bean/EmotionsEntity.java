package com.brirevan.equityeffect.equity.bean;

/**
 * 个人特权项：特权id、特权类型、使用状态与有效期
 */
public class EmotionsEntity {
    /** 特权类型：入场动效 */
    public static final int PREROGATIVE_EMOTION_ENTER_ANIMATION = 3;

    private int prerogativeId;
    private int prerogativeEmotion;
    /** 1:使用中 */
    private int status;
    private Long useTime;
    private Long expireMins;
    private Long expireTime;

    public int getPrerogativeId() {
        return prerogativeId;
    }

    public int getPrerogativeEmotion() {
        return prerogativeEmotion;
    }

    public int getStatus() {
        return status;
    }

    public Long getUseTime() {
        return useTime;
    }

    public Long getExpireMins() {
        return expireMins;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    /**
     * 是否为入场动效特权
     */
    public boolean isEnterAnimEquity() {
        return prerogativeEmotion == PREROGATIVE_EMOTION_ENTER_ANIMATION;
    }

    @Override
    public String toString() {
        return "EmotionsEntity{" +
                "prerogativeId=" + prerogativeId +
                ", prerogativeEmotion=" + prerogativeEmotion +
                ", status=" + status +
                ", useTime=" + useTime +
                ", expireMins=" + expireMins +
                ", expireTime=" + expireTime +
                '}';
    }
}
