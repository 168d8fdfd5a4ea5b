/*
 * Logout request naming the session by customerId and sessionId, the same pair UserInfo keeps.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 退出登录请求 (2705).
 */
public class QuitLoginRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String customerId;

	private String sessionId;

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
