/*
 * Bundles a watch id, a key and a voiceText string for a censor request. Each accessor stores or
 * returns its value unchanged, and toString quotes all three, showing 'null' for any left unset.
 */
package com.brirevan.chat.message.net.bean;

public class CensorResultParam {

	private String watchId;
	private String key;
	private String voiceText;

	public String getVoiceText() {
		return voiceText;
	}

	public void setVoiceText(String voiceText) {
		this.voiceText = voiceText;
	}

	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}

	public String getWatchId() {
		return watchId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "CensorResultParam{" +
				"watchId='" + watchId + '\'' +
				", key='" + key + '\'' +
				", voiceText='" + voiceText + '\'' +
				'}';
	}
}
