package com.brirevan.chat.message.net.bean;

import java.util.List;

public class GetBadgeResponse {

    private List<BadgeBean> medals;

    public List<BadgeBean> getMedals() {
        return medals;
    }

    public void setMedals(List<BadgeBean> medals) {
        this.medals = medals;
    }

    @Override
    public String toString() {
        return "GetBadgeResponse{" +
                "medals=" + medals +
                '}';
    }

}
