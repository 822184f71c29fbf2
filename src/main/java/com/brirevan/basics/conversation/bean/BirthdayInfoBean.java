/*
 * Holds birthday data for one person together with a list of friends' birthday entries, as plain
 * accessors with no logic beyond formatting and the friends' equality. Unset booleans read false,
 * birthday fields read 0 and strings read null.
 */
package com.brirevan.basics.conversation.bean;

import java.util.List;
import java.util.Objects;

public class BirthdayInfoBean {
    private String wishName;
    private String wishVoice;
    private long birthday;
    private boolean remind;
    /**
     * Stored exactly as given; nothing here compares birthday with the current date.
     */
    private boolean todayBirthday;
    private boolean activityFlag;
    private String title;
    private String content;
    private boolean notJoin;
    private List<FriendList> friendList;

    public String getWishName() {
        return wishName;
    }

    public void setWishName(String wishName) {
        this.wishName = wishName;
    }

    public String getWishVoice() {
        return wishVoice;
    }

    public void setWishVoice(String wishVoice) {
        this.wishVoice = wishVoice;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isTodayBirthday() {
        return todayBirthday;
    }

    public void setTodayBirthday(boolean todayBirthday) {
        this.todayBirthday = todayBirthday;
    }

    public boolean isActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(boolean activityFlag) {
        this.activityFlag = activityFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNotJoin() {
        return notJoin;
    }

    public void setNotJoin(boolean notJoin) {
        this.notJoin = notJoin;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean. It stays
     * null until setFriendList runs.
     */
    public List<FriendList> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendList> friendList) {
        this.friendList = friendList;
    }

    @Override
    public String toString() {
        // Prints every field, and friendList expands through each FriendList.toString. This bean
        // has no equals, so two instances compare by identity.
        return "BirthdayInfoBean{" +
                "birthday=" + birthday +
                ", remind=" + remind +
                ", todayBirthday=" + todayBirthday +
                ", activityFlag=" + activityFlag +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", notJoin=" + notJoin +
                ", wishVoice='" + wishVoice + '\'' +
                ", wishName='" + wishName + '\'' +
                ", friendList=" + friendList +
                '}';
    }

    /**
     * Describes one friend's entry: name, icon URL, birthday, the two flags and the watch id. Two
     * entries are equal only when all six fields are equal.
     */
    public static class FriendList {
        private String name;
        private String iconUrl;
        private long birthday;
        private boolean remind;
        private boolean todayBirthday;
        private String watchId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }

        public boolean isTodayBirthday() {
            return todayBirthday;
        }

        public void setTodayBirthday(boolean todayBirthday) {
            this.todayBirthday = todayBirthday;
        }

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

        @Override
        public String toString() {
            return "FriendList{" +
                    "name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", birthday=" + birthday +
                    ", remind=" + remind +
                    ", todayBirthday=" + todayBirthday +
                    ", watchId='" + watchId + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            // The same instance returns true before any field is read.
            if (this == o) return true;
            // Uses getClass rather than instanceof, so a subclass instance never equals a
            // FriendList and equals stays symmetric.
            if (o == null || getClass() != o.getClass()) return false;
            FriendList that = (FriendList) o;
            // All six fields must match, and Objects.equals treats two null strings as equal. Two
            // entries with the same watchId but different names are therefore not equal.
            return birthday == that.birthday &&
                    remind == that.remind &&
                    todayBirthday == that.todayBirthday &&
                    Objects.equals(name, that.name) &&
                    Objects.equals(iconUrl, that.iconUrl) &&
                    Objects.equals(watchId, that.watchId);
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal entries share a hash as
            // HashSet and HashMap require. Changing a field after insertion changes the hash.
            return Objects.hash(name, iconUrl, birthday, remind, todayBirthday, watchId);
        }
    }
}
