package com.brirevan.chat.message.net.bean;

/**
 * Asks for a watch's signature and like rule; flat is passed on as the caller gives it.
 */
public class PersonalInfoAndLikeRuleRequest {

    private String watchId;
    private int flat;

    public PersonalInfoAndLikeRuleRequest(String watchId, int flat) {
        this.watchId = watchId;
        this.flat = flat;
    }

    public String getWatchId() {
        return watchId;
    }

    public int getFlat() {
        return flat;
    }

    @Override
    public String toString() {
        return "PersonalInfoAndLikeRuleRequest{" +
                "watchId='" + watchId + '\'' +
                ", flat=" + flat +
                '}';
    }
}
