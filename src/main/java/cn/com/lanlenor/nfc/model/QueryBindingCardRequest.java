/*
 * Bound-card query for a logged-in user: the mobile number plus the customerId and sessionId from
 * LoginResponse.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 绑定卡查询请求 (BDCX).
 */
public class QueryBindingCardRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String calling;

	private String customerId;

	private String sessionId;

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
