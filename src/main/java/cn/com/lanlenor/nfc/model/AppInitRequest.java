/*
 * Startup request with the device id, the called number and the location as text; its fields have
 * setters only, with no getters here.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 应用初始化请求 (YYCSH).
 */
public class AppInitRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String imei;

	private String called;

	private String longitude;

	private String latitude;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
