package com.brirevan.location.bean;

/**
 * Posted on the EventBus to the location share screen; eventType tells what eventData holds.
 */
public class LocationShareEvent<T> {

	private int eventType;
	private T eventData;
	private String hintText;

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public T getEventData() {
		return eventData;
	}

	public void setEventData(T eventData) {
		this.eventData = eventData;
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	@Override
	public String toString() {
		return "LocationShareEvent{" +
				"eventType=" + eventType +
				", eventData=" + eventData +
				", hintText='" + hintText + '\'' +
				'}';
	}
}
