/*
 * Serializable record of the logged-in user; requests copy its customerId and sessionId, and
 * AddCardActivity sends its mobileNum with the card number.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * The logged-in user, kept by FileCache.
 */
public class UserInfo implements Serializable {

	/**
	 * Kept fixed so a saved copy still reads after compatible changes such as adding a field;
	 * removing or retyping a field can break reading an older copy.
	 */
	private static final long serialVersionUID = 1L;

	private String customerId;// 客户标识

	private String sessionId;// 会话标识

	private String loginname;// 登录名

	private String mobileNum;// 手机号

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
}
