/*
 * Login request with the account, the password, a random number and the device id; setters only,
 * and the password is stored exactly as the caller passes it.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 登录请求 (2703).
 */
public class LoginRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String logonId;

	private String password;

	private String srandNum;

	private String imei;

	public void setLogonId(String logonId) {
		this.logonId = logonId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSrandNum(String srandNum) {
		this.srandNum = srandNum;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
