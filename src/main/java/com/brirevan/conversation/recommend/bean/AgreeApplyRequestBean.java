/*
 * Carries the friend ids, watch id and verification text for an agree-apply request as a plain
 * mutable holder; every field starts null until its setter is called.
 */
package com.brirevan.conversation.recommend.bean;

import java.util.List;

public class AgreeApplyRequestBean {
	
	private List<String> friendIds;
	private String watchId;
	private String verification;

	public void setFriendIds(List<String> friendIds) {
		this.friendIds = friendIds;
	}

	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}

	public List<String> getFriendIds() {
		return friendIds;
	}

	public String getWatchId() {
		return watchId;
	}

	public String getVerification() {
		return verification;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}
}
