package com.brirevan.location.bean;

/**
 * Push telling that a member joined (state 1, type 1), quit (state 0, type 1) or dropped out
 * (state 0, type 2) of a location share room.
 */
public class LocationStateChange {

	private int state;
	private int type;
	private String roomId;
	/** Watch id of the member the change is about */
	private String extra;
	/** Account id of the conversation partner */
	private String targetId;

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getExtra() {
		return extra;
	}

	public String getTargetId() {
		return targetId;
	}

	@Override
	public String toString() {
		return "LocationStateChange{" +
				"state=" + state +
				", type=" + type +
				", roomId='" + roomId + '\'' +
				", extra='" + extra + '\'' +
				", targetId='" + targetId + '\'' +
				'}';
	}
}
