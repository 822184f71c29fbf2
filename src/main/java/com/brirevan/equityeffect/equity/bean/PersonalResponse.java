package com.brirevan.equityeffect.equity.bean;

import java.util.List;

/**
 * 个人特权数据
 */
public class PersonalResponse {
    private List<EmotionsEntity> emotions;

    public List<EmotionsEntity> getEmotions() {
        return emotions;
    }

    @Override
    public String toString() {
        return "PersonalResponse{" +
                "emotions=" + emotions +
                '}';
    }
}
