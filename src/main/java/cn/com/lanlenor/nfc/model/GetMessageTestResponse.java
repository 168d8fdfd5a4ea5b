/*
 * Returns the smsSeq that a later request such as FindPwdRequest sends back.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 短信验证码响应.
 */
public class GetMessageTestResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String smsSeq;

	public String getSmsSeq() {
		return smsSeq;
	}
}
