/*
 * Gson-mapped wrapper that reads the LocationInfo list from the JSON key "nearPois". The list is
 * null if that key is absent and no setter is called.
 */
package com.brirevan.location.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearPois {

	@SerializedName("nearPois")
	private List<LocationInfo> nearPois;

	/////////////////////////////Getters and Setters/////////////////////////////

	public List<LocationInfo> getNearPois() {
		return nearPois;
	}

	public void setNearPois(List<LocationInfo> nearPois) {
		this.nearPois = nearPois;
	}

	/////////////////////////////Method/////////////////////////////

	@Override
	public String toString() {
		return "NearPois{" +
				"nearPois=" + nearPois +
				'}';
	}
}
