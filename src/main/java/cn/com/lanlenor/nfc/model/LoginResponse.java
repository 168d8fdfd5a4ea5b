/*
 * Session data after login. customerId and sessionId are what QueryAccountRequest and
 * QueryBindingCardRequest ask for, and sessionState is a string compared as text.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 登录响应: calling is the mobile number, sessionState "1" a live session.
 */
public class LoginResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String customerId;

	private String sessionId;

	private String calling;

	private String sessionState;

	public String getCustomerId() {
		return customerId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCalling() {
		return calling;
	}

	public String getSessionState() {
		return sessionState;
	}
}
