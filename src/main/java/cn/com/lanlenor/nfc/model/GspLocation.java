/*
 * Immutable latitude and longitude kept as strings, so they can go into requests such as
 * AppInitRequest without conversion.
 */
package cn.com.lanlenor.nfc.model;

/**
 * The phone's last location, as text.
 */
public class GspLocation {

	private String latitude;

	private String longitude;

	public GspLocation(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
