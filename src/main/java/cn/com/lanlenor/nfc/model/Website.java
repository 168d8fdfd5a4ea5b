/*
 * Read-only outlet record filled by JSON mapping; text values, distance included, stay Strings and
 * are shown as received.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * 一个服务网点.
 */
public class Website implements Serializable {

	private static final long serialVersionUID = 1L;

	private String websiteName;

	private String areaId;

	private String bsnType;

	private String desc;

	private String address;

	private String distance;// 米

	private String remark;

	/**
	 * Coordinates here are doubles, unlike the Strings sent in QueryNetPointRequest, and default
	 * to 0.0 when the answer lacks them.
	 */
	private double latitude;

	private double longitude;

	public String getWebsiteName() {
		return websiteName;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getBsnType() {
		return bsnType;
	}

	public String getDesc() {
		return desc;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getRemark() {
		return remark;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
