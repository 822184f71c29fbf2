package com.brirevan.location.bean;

/**
 * One entry of the location menu: its title and the type that LocationListActivity dispatches on.
 */
public class LocationListBean {

	private String title;
	private int type;

	public LocationListBean(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "LocationListBean{" +
				"title='" + title + '\'' +
				", type=" + type +
				'}';
	}
}
