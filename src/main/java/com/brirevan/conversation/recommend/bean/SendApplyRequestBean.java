/*
 * Carries the friend ids, watch id and verification text for a send-apply request; the constructor
 * fills all three, and setters can replace them.
 */
package com.brirevan.conversation.recommend.bean;

import java.util.List;

public class SendApplyRequestBean {

	private List<String> friendIds;
	private String watchId;
	private String verification;

	public SendApplyRequestBean(List<String> friendIds, String watchId,
			String verification) {
		// The list reference is kept as passed, so later changes to the caller's list show through
		// getFriendIds.
		this.friendIds = friendIds;
		this.watchId = watchId;
		this.verification = verification;
	}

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
