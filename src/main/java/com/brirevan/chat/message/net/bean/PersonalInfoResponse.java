package com.brirevan.chat.message.net.bean;

public class PersonalInfoResponse {

    private String watchId;
    private String name;
    private int gender;
    private long birthday;
    private int score;
    private int level;
    private String geniusNumber;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public void setGeniusNumber(String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }

    @Override
    public String toString() {
        return "PersonalInfoResponse{" +
                "watchId='" + watchId + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", score=" + score +
                ", level=" + level +
                ", geniusNumber='" + geniusNumber + '\'' +
                '}';
    }

}
