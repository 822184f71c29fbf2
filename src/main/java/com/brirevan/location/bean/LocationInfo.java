package com.brirevan.location.bean;

/**
 * A point of interest near the watch, as the location SDK hands it over in NearPois.
 */
public class LocationInfo {

	private String poiName;
	private String address;
	private String city;
	/** Name shown in the list and sent as the goal, built from poiName, address or city */
	private String goalPoi;
	private Location location;

	public String getPoiName() {
		return poiName;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getGoalPoi() {
		return goalPoi;
	}

	public void setGoalPoi(String goalPoi) {
		this.goalPoi = goalPoi;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "LocationInfo{" +
				"poiName='" + poiName + '\'' +
				", address='" + address + '\'' +
				", city='" + city + '\'' +
				", goalPoi='" + goalPoi + '\'' +
				", location=" + location +
				'}';
	}

	public static class Location {

		private String goalLatitude;
		private String goalLongitude;

		public String getGoalLatitude() {
			return goalLatitude;
		}

		public String getGoalLongitude() {
			return goalLongitude;
		}

		@Override
		public String toString() {
			return "Location{" +
					"goalLatitude='" + goalLatitude + '\'' +
					", goalLongitude='" + goalLongitude + '\'' +
					'}';
		}
	}
}
