package com.brirevan.chat.message.net.bean;

import java.util.List;

public class PersonalInfoAndLikeRuleResponse {

    private String signature;
    private int likes;
    private int likeLimit;
    private int restLikes;
    private List likeRule;
    private boolean switchSelf;
    private boolean switchFriend;
    private boolean switchSelfApp;
    private boolean switchFriendApp;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLikeLimit() {
        return likeLimit;
    }

    public void setLikeLimit(int likeLimit) {
        this.likeLimit = likeLimit;
    }

    public int getRestLikes() {
        return restLikes;
    }

    public void setRestLikes(int restLikes) {
        this.restLikes = restLikes;
    }

    public List getLikeRule() {
        return likeRule;
    }

    public void setLikeRule(List likeRule) {
        this.likeRule = likeRule;
    }

    public boolean isSwitchSelf() {
        return switchSelf;
    }

    public void setSwitchSelf(boolean switchSelf) {
        this.switchSelf = switchSelf;
    }

    public boolean isSwitchFriend() {
        return switchFriend;
    }

    public void setSwitchFriend(boolean switchFriend) {
        this.switchFriend = switchFriend;
    }

    public boolean isSwitchSelfApp() {
        return switchSelfApp;
    }

    public void setSwitchSelfApp(boolean switchSelfApp) {
        this.switchSelfApp = switchSelfApp;
    }

    public boolean isSwitchFriendApp() {
        return switchFriendApp;
    }

    public void setSwitchFriendApp(boolean switchFriendApp) {
        this.switchFriendApp = switchFriendApp;
    }

    @Override
    public String toString() {
        return "PersonalInfoAndLikeRuleResponse{" +
                "signature='" + signature + '\'' +
                ", likes=" + likes +
                ", likeLimit=" + likeLimit +
                ", restLikes=" + restLikes +
                ", likeRule=" + likeRule +
                ", switchSelf=" + switchSelf +
                ", switchFriend=" + switchFriend +
                ", switchSelfApp=" + switchSelfApp +
                ", switchFriendApp=" + switchFriendApp +
                '}';
    }

}
