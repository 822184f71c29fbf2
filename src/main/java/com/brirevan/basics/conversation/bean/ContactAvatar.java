/*
 * Describes one avatar slot for a group member: the icon path, whether it belongs to the local
 * user, a teacher-phone flag and the contact's last update time. All fields start at null, false
 * or 0 until the setters run.
 */
package com.brirevan.basics.conversation.bean;

public class ContactAvatar {
    private String iconPath;
    private boolean isMyIcon;
    private boolean isTeacherPhone;
    /**
     * Left at 0 unless ChatViewState finds the member in the contact list.
     */
    private long lastUpdatedTimestamp;

    public ContactAvatar() {
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public boolean isMyIcon() {
        return isMyIcon;
    }

    public void setMyIcon(boolean myIcon) {
        isMyIcon = myIcon;
    }

    public boolean isTeacherPhone() {
        return isTeacherPhone;
    }

    public void setTeacherPhone(boolean teacherPhone) {
        isTeacherPhone = teacherPhone;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    @Override
    public String toString() {
        return "ContactAvatar{" +
                "iconPath='" + iconPath + '\'' +
                ", isMyIcon=" + isMyIcon +
                ", isTeacherPhone=" + isTeacherPhone +
                ", lastUpdatedTimestamp=" + lastUpdatedTimestamp +
                '}';
    }
}
