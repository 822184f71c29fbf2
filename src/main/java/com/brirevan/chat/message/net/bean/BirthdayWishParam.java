/*
 * Gathers the inputs for a birthday wish: a watch id, a wish voice string with an int
 * wishVoiceSec, and a wish name. Each is set and read through plain accessors with no checks.
 */
package com.brirevan.chat.message.net.bean;

public class BirthdayWishParam {

	private String watchId;
	private String wishVoice;
	/**
	 * Defaults to 0 when not set. Nothing bounds it, so negative values are stored as given.
	 */
	private int wishVoiceSec;
	private String wishName;

	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}

	public String getWatchId() {
		return watchId;
	}

	public void setWishVoice(String wishVoice) {
		this.wishVoice = wishVoice;
	}

	public String getWishVoice() {
		return wishVoice;
	}

	public void setWishVoiceSec(int wishVoiceSec) {
		this.wishVoiceSec = wishVoiceSec;
	}

	public int getWishVoiceSec() {
		return wishVoiceSec;
	}

	public void setWishName(String wishName) {
		this.wishName = wishName;
	}

	public String getWishName() {
		return wishName;
	}

	@Override
	public String toString() {
		return "BirthdayWishParam{" +
				"watchId='" + watchId + '\'' +
				", wishVoice='" + wishVoice + '\'' +
				", wishVoiceSec=" + wishVoiceSec +
				", wishName='" + wishName + '\'' +
				'}';
	}
}
