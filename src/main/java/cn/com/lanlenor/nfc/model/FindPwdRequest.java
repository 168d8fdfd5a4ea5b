/*
 * Password reset request. It holds the account, the new password and its confirmation, the SMS
 * code with the SMS sequence number such as GetMessageTestResponse returns, and a random number.
 * It has setters only, and nothing here checks that the two passwords match.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 重置登录密码请求 (CZDLMM).
 */
public class FindPwdRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String logonId;

	private String newPassword;

	private String confirmPassword;

	private String msgVerifyCode;

	private String smsSeq;

	private String srandNum;

	public void setLogonId(String logonId) {
		this.logonId = logonId;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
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
}
