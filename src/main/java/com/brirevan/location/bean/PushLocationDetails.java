/*
 * Plain holder for one pushed location record. It carries coordinates as doubles, several int
 * codes, string descriptors and a long createTime. Each field has a plain setter and getter with
 * no validation or conversion, so values are stored exactly as given. toString lists all fifteen
 * fields in declaration order and puts the string fields in single quotes.
 */
package com.brirevan.location.bean;

/**
 * @description：推送位置详情
 */

public class PushLocationDetails {
	/**
	 * Latitude and longitude are kept as separate doubles. They default to 0.0 when unset, which
	 * cannot be told apart from a real zero coordinate.
	 */
	private double latitude;
	/**
	 * The int fields from here on default to 0 when they are not set.
	 */
	private int sdkType;
	/**
	 * String fields default to null when unset, and toString then prints them as 'null'.
	 */
	private String poi;
	private int type;
	private int locateType;
	private String uid;
	private String bldgid;
	private String appReqFlag;
	/**
	 * Stored as a long so that large values are not truncated. It is kept as given, with no unit
	 * conversion.
	 */
	private long createTime;
	private int fixedPositionScene;
	private int radius;
	private int behavior;
	private String motionState;
	private double longitude;
	private String desc;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLocateType(int locateType) {
		this.locateType = locateType;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setBldgid(String bldgid) {
		this.bldgid = bldgid;
	}

	public void setAppReqFlag(String appReqFlag) {
		this.appReqFlag = appReqFlag;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFixedPositionScene(int fixedPositionScene) {
		this.fixedPositionScene = fixedPositionScene;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setBehavior(int behavior) {
		this.behavior = behavior;
	}

	public void setMotionState(String motionState) {
		this.motionState = motionState;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getSdkType() {
		return sdkType;
	}

	public String getPoi() {
		return poi;
	}

	public int getType() {
		return type;
	}

	public int getLocateType() {
		return locateType;
	}

	public String getUid() {
		return uid;
	}

	public String getBldgid() {
		return bldgid;
	}

	public String getAppReqFlag() {
		return appReqFlag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getFixedPositionScene() {
		return fixedPositionScene;
	}

	public int getRadius() {
		return radius;
	}

	public int getBehavior() {
		return behavior;
	}

	public String getMotionState() {
		return motionState;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		// A field order change here does not affect any other behavior, because the output is used
		// only as text.
		return "PushLocationDetails{" +
				"latitude=" + latitude +
				", sdkType=" + sdkType +
				", poi='" + poi + '\'' +
				", type=" + type +
				", locateType=" + locateType +
				", uid='" + uid + '\'' +
				", bldgid='" + bldgid + '\'' +
				", appReqFlag='" + appReqFlag + '\'' +
				", createTime=" + createTime +
				", fixedPositionScene=" + fixedPositionScene +
				", radius=" + radius +
				", behavior=" + behavior +
				", motionState='" + motionState + '\'' +
				", longitude=" + longitude +
				", desc='" + desc + '\'' +
				'}';
	}
}
