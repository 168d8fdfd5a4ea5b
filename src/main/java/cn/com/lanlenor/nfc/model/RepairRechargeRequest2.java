/*
 * Follow-up step of the repair recharge: repeats the card and original-transaction fields of step
 * one and adds the script bookkeeping from the previous response, so the server can match the
 * card's replies to the packet it sent.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补充值请求二 (BCZ2): the card replies to the BCZ1 script.
 */
public class RepairRechargeRequest2 extends Request {

	private static final long serialVersionUID = 1L;

	private String cardNo;

	private String orgTxnAmt;

	private String orgTxnDate;

	private String orgTxnSeqNo;

	private String orgTxnType;

	private String protocolVerNo;

	/**
	 * hostFlowNo, sysDateTime and the apdu packet fields take the values of the same-named fields
	 * in the response just received, while apduSeq holds the card's replies, one per TlvParser
	 * entry: the status word for tag 00, the whole reply for tag 01.
	 */
	private String hostFlowNo;

	private String apduOrderNum;

	private String apduPacLen;

	private String apduPacNo;

	private String apduSeq;

	private String sysDateTime;

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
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

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}
}
