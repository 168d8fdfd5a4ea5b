/*
 * Middle step of the repair load: resends the card and original-transaction fields from
 * RepairTransferRequest1 together with the card's replies to the previous packet, and is answered
 * by RepairTransferResponse2 with the next packet.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补圈存请求二 (BQC2): the card replies to a script packet.
 */
public class RepairTransferRequest2 extends Request {

	private static final long serialVersionUID = 1L;

	private String amt;

	private String cardCsn;

	private String cardNo;

	private String orgTxnDate;

	private String orgTxnSeqNo;

	private String protocolVerNo;

	private String txnType;

	/**
	 * sysDateTime and hostFlowNo come from the server's previous answer and tie this step to the
	 * same host transaction; the apdu fields say which packet the replies in apduSeq answer.
	 */
	private String sysDateTime;

	private String hostFlowNo;

	private String apduOrderNum;

	private String apduPacLen;

	private String apduPacNo;

	private String apduSeq;

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setCardCsn(String cardCsn) {
		this.cardCsn = cardCsn;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setOrgTxnDate(String orgTxnDate) {
		this.orgTxnDate = orgTxnDate;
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

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	public void setApduOrderNum(String apduOrderNum) {
		this.apduOrderNum = apduOrderNum;
	}

	public void setApduPacLen(String apduPacLen) {
		this.apduPacLen = apduPacLen;
	}

	public void setApduPacNo(String apduPacNo) {
		this.apduPacNo = apduPacNo;
	}

	public void setApduSeq(String apduSeq) {
		this.apduSeq = apduSeq;
	}
}
