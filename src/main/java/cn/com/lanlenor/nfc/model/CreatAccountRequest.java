/*
 * Carries a wallet creation request: the calling number, customer and session identifiers, bank
 * card number, an already encrypted password with the server timestamp used for it, and an SMS
 * verification code with its sequence number. Every field is a string with a plain getter and
 * setter and no checks. toString puts the inherited values first, then the fields declared here.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 钱包创建请求实体类。
 */

public class CreatAccountRequest extends Request {

	/**
	 * reqDate, reqTime and funCode are the inherited fields, which the overriding accessors below
	 * read and write.
	 */
	private String calling;// 主叫号码 MSISDN

	private String customerId;// 客户标识 CID

	private String sessionId;// 会话标识 SID

	private String cardNo;// 银行卡号

	/**
	 * This class does no encryption; it only holds the result, which has to match the srandNum
	 * sent beside it.
	 */
	private String password;// 加密后的账户密码

	private String srandNum;// 服务端时间戳，加密时使用

	private String msgVerifyCode;// 短信验证码

	/**
	 * The SMS code and its sequence number are set separately, so setting one leaves the other
	 * null until its own setter runs.
	 */
	private String smsSeq;// 短信序列号

	public String getCalling() {
		return calling;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCustomerId() {
		return customerId;
	}

	@Override
	public String getFunCode() {
		return funCode;
	}

	public String getMsgVerifyCode() {
		return msgVerifyCode;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getReqDate() {
		return reqDate;
	}

	@Override
	public String getReqTime() {
		return reqTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSmsSeq() {
		return smsSeq;
	}

	public String getSrandNum() {
		return srandNum;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	@Override
	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public void setMsgVerifyCode(String msgVerifyCode) {
		this.msgVerifyCode = msgVerifyCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	@Override
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSmsSeq(String smsSeq) {
		this.smsSeq = smsSeq;
	}

	public void setSrandNum(String srandNum) {
		this.srandNum = srandNum;
	}

	@Override
	public String toString() {
		// The password text and SMS code are printed as stored, so any log of this string contains
		// them.
		return "CreatAccountRequest [reqDate=" + reqDate + ", reqTime="
				+ reqTime + ", funCode=" + funCode + ", calling=" + calling
				+ ", customerId=" + customerId + ", sessionId=" + sessionId
				+ ", cardNo=" + cardNo + ", password=" + password
				+ ", srandNum=" + srandNum + ", msgVerifyCode=" + msgVerifyCode
				+ ", smsSeq=" + smsSeq + "]";
	}

}
