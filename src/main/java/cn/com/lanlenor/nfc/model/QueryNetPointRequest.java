/*
 * Holds the outlet search query, each filter a String set through a setter that has no matching
 * getter, so only reflection-based serialization of the fields reads the values back out.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 网点查询请求 (WDCX). Fields left unset are not sent.
 */
public class QueryNetPointRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String areaId;

	private String bsnType;

	private String subBsnType;

	private String around;

	private String serviceType;

	private String latitude;

	private String longitude;

	/**
	 * Page numbers go out as Strings; QueryNetPointResponse reports currentPage and totalPage,
	 * which a caller compares, after parsing, to decide whether another page exists.
	 */
	private String currentPage;

	private String pageSize;

	private String websiteName;

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setBsnType(String bsnType) {
		this.bsnType = bsnType;
	}

	public void setSubBsnType(String subBsnType) {
		this.subBsnType = subBsnType;
	}

	public void setAround(String around) {
		this.around = around;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setWebsiteName(String websiteName) {
		this.websiteName = websiteName;
	}
}
