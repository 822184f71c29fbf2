/*
 * Describes one friend's social state: a status int, ids, a name, a description, an icon, an end
 * time held as a long, and a url. All of them are exposed through plain accessors and printed by
 * toString.
 */
package com.brirevan.chat.message.net.bean;

public class FriendState {

	private int socialStatus;
	private String friendId;
	/**
	 * The field name is capitalized, and setWatchId assigns it without this. because the parameter
	 * differs only in case. Renaming either one needs care so the assignment does not turn into a
	 * self-assignment.
	 */
	private String WatchId;
	private String friendName;
	private String desc;
	private String icon;
	private long endTime;

	public int getSocialStatus() {
		return socialStatus;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getWatchId() {
		return WatchId;
	}

	public void setWatchId(String watchId) {
		WatchId = watchId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	/**
	 * desc has a getter but no setter in this class.
	 */
	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSocialStatus(int socialStatus) {
		this.socialStatus = socialStatus;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Declared after the methods, but toString still prints it, last.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "FriendState{" +
				"socialStatus=" + socialStatus +
				", friendId='" + friendId + '\'' +
				", WatchId='" + WatchId + '\'' +
				", friendName='" + friendName + '\'' +
				", desc='" + desc + '\'' +
				", icon='" + icon + '\'' +
				", endTime=" + endTime +
				", url='" + url + '\'' +
				'}';
	}
}
