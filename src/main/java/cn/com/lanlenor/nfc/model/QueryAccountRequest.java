/*
 * Account query tied to a login session: customerId and sessionId as LoginResponse returns them,
 * plus the mobile number, the device id and the card number.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 账户查询请求 (ZHCX).
 */
public class QueryAccountRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String customerId;

	private String sessionId;

	private String calling;

	private String imei;

	private String cardNo;

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
