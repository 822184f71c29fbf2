package com.brirevan.chat.message.net.bean;

public class CommunityDetailResponse {

    private String title;

    public String getTitle() {
        return title;
    }
}
