package com.brirevan.location.bean;

/**
 * Payload of the send-location picture request (ISendLocationHttp.getLocationPicUrl).
 */
public class LocationPicture {
}
