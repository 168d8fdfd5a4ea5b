/*
 * Opens the repair load for a card named by cardNo and cardCsn against an earlier transaction
 * given by orgTxnDate, orgTxnSeqNo, txnType and amt; customerId, sessionId, calling and imei are
 * sent only in this first step, as RepairTransferRequest2 and 3 have no such fields.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补圈存请求一 (BQC1).
 */
public class RepairTransferRequest1 extends Request {

	private static final long serialVersionUID = 1L;

	private String orgTxnDate;

	private String amt;

	private String cardCsn;

	private String calling;

	private String cardNo;

	private String imei;

	private String orgTxnSeqNo;

	private String protocolVerNo;

	private String txnType;

	private String customerId;

	private String sessionId;

	/**
	 * dealType also appears in RepairRechargeRequest1; its value is set by the caller and not
	 * checked here.
	 */
	private String dealType;

	public void setOrgTxnDate(String orgTxnDate) {
		this.orgTxnDate = orgTxnDate;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setCardCsn(String cardCsn) {
		this.cardCsn = cardCsn;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setOrgTxnSeqNo(String orgTxnSeqNo) {
		this.orgTxnSeqNo = orgTxnSeqNo;
	}

	public void setProtocolVerNo(String protocolVerNo) {
		this.protocolVerNo = protocolVerNo;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
}
