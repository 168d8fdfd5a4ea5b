/*
 * Holds the load authentication response: a customer flow number plus its own request date and
 * time fields, each with a plain getter and setter and no checks.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 圈存鉴权响应实体类。
 */

public class ChargeAuthenticationResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String cstNo;// 客户流水号

	public String getCstNo() {
		return cstNo;
	}

	public void setCstNo(String cstNo) {
		this.cstNo = cstNo;
	}

	private String reqDate;

	private String reqTime;

	public String getReqDate() {
		return reqDate;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
}
