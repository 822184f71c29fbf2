/*
 * Request holder carrying a target id, an id, an int state and a room id. Each field has a plain
 * setter and getter. toString prints the roomId value under the label localId.
 */
package com.brirevan.location.bean;

/**
 * @description：上报状态接口
 */
public class ReportStateRequest{

	private String targetId;
	private String id;
	/**
	 * The state defaults to 0 when it is not set.
	 */
	private int state;
	private String roomId;

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getRoomId() {
		return roomId;
	}

	@Override
	public String toString() {
		return "ReportStateRequest{" +
				"targetId='" + targetId + '\'' +
				", id='" + id + '\'' +
				", state=" + state +
				", localId='" + roomId + '\'' +
				'}';
	}
}
