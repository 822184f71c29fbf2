/*
 * Plain holder for a latitude, longitude, accuracy and course reading plus a room id. It has a
 * setter and a getter for each field, and no checks. Numeric fields stay 0.0 until they are set.
 * toString prints latitude and longitude first, regardless of field order, then accuracy, course
 * and the quoted roomId.
 */
package com.brirevan.location.bean;

public class PushAppLocationDetails {

	private double latitude;
	private double accuracy;
	private double course;
	private String roomId;
	private double longitude;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setCourse(double course) {
		this.course = course;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public double getCourse() {
		return course;
	}

	public String getRoomId() {
		return roomId;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "PushAppLocationDetails{" +
				"latitude=" + latitude +
				", longitude=" + longitude +
				", accuracy=" + accuracy +
				", course=" + course +
				", roomId='" + roomId + '\'' +
				'}';
	}
}
