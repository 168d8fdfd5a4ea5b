/*
 * First step of the repair recharge: it names the card, the original transaction (amount, date,
 * sequence number, type), the protocol version and the user session, and its answer,
 * RepairRechargeResponse1, carries the first script packet for the card.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补充值请求一 (BCZ1).
 */
public class RepairRechargeRequest1 extends Request {

	private static final long serialVersionUID = 1L;

	private String cardNo;

	private String imei;

	/**
	 * RepairRechargeRequest2 carries the same four orgTxn fields plus cardNo and protocolVerNo, so
	 * a caller fills them there with the values used here.
	 */
	private String orgTxnAmt;

	private String orgTxnDate;

	private String orgTxnSeqNo;

	private String orgTxnType;

	private String protocolVerNo;

	private String customerId;

	private String sessionId;

	private String calling;

	/**
	 * dealType also appears in RepairTransferRequest1; its value is whatever the caller sets and
	 * is not checked here.
	 */
	private String dealType;

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setOrgTxnAmt(String orgTxnAmt) {
		this.orgTxnAmt = orgTxnAmt;
	}

	public void setOrgTxnDate(String orgTxnDate) {
		this.orgTxnDate = orgTxnDate;
	}

	public void setOrgTxnSeqNo(String orgTxnSeqNo) {
		this.orgTxnSeqNo = orgTxnSeqNo;
	}

	public void setOrgTxnType(String orgTxnType) {
		this.orgTxnType = orgTxnType;
	}

	public void setProtocolVerNo(String protocolVerNo) {
		this.protocolVerNo = protocolVerNo;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
}
