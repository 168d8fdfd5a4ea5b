/*
 * Registration request: login id, password and its confirmation, phone number, the SMS code with
 * its sequence number, a random value and the phone imei, all set through write-only setters.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 注册请求 (2702).
 */
public class RegisterResquest extends Request {

	private static final long serialVersionUID = 1L;

	private String logonId;

	private String password;

	/**
	 * Both passwords are sent as given; nothing in this class compares them, so any match check is
	 * left to the caller or the server.
	 */
	private String confirmPassword;

	private String calling;

	private String msgVerifyCode;

	private String smsSeq;

	private String srandNum;

	private String imei;

	public void setLogonId(String logonId) {
		this.logonId = logonId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setMsgVerifyCode(String msgVerifyCode) {
		this.msgVerifyCode = msgVerifyCode;
	}

	public void setSmsSeq(String smsSeq) {
		this.smsSeq = smsSeq;
	}

	public void setSrandNum(String srandNum) {
		this.srandNum = srandNum;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
