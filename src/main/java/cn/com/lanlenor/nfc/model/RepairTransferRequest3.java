/*
 * Final step of the repair load, with the same fields as RepairTransferRequest2 in a different
 * order; it reports the card's replies to the last packet and is answered by
 * RepairTransferResponse3, which carries no further script.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补圈存请求三 (BQC3): the card replies to the last packet.
 */
public class RepairTransferRequest3 extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * The names match RepairTransferRequest2 field for field, so the same values can be copied
	 * across; a caller uses this class instead of step two once the last packet has been run.
	 */
	private String apduOrderNum;

	private String apduPacLen;

	private String apduPacNo;

	private String cardNo;

	private String cardCsn;

	private String orgTxnSeqNo;

	private String apduSeq;

	private String hostFlowNo;

	private String orgTxnDate;

	private String txnType;

	private String protocolVerNo;

	private String sysDateTime;

	private String amt;

	public void setApduOrderNum(String apduOrderNum) {
		this.apduOrderNum = apduOrderNum;
	}

	public void setApduPacLen(String apduPacLen) {
		this.apduPacLen = apduPacLen;
	}

	public void setApduPacNo(String apduPacNo) {
		this.apduPacNo = apduPacNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardCsn(String cardCsn) {
		this.cardCsn = cardCsn;
	}

	public void setOrgTxnSeqNo(String orgTxnSeqNo) {
		this.orgTxnSeqNo = orgTxnSeqNo;
	}

	public void setApduSeq(String apduSeq) {
		this.apduSeq = apduSeq;
	}

	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	public void setOrgTxnDate(String orgTxnDate) {
		this.orgTxnDate = orgTxnDate;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setProtocolVerNo(String protocolVerNo) {
		this.protocolVerNo = protocolVerNo;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}
}
