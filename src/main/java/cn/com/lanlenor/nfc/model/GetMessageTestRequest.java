/*
 * SMS code request with the mobile number, the channel, the SMS business type, the account and the
 * device id, each set through its own setter.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 短信验证码请求 (2701).
 */
public class GetMessageTestRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String calling;

	private String channelCode;

	private String smsBusiType;

	private String logonId;

	private String imei;

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setSmsBusiType(String smsBusiType) {
		this.smsBusiType = smsBusiType;
	}

	public void setLogonId(String logonId) {
		this.logonId = logonId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
