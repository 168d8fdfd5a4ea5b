/*
 * Answer to each RepairTransferRequest2, carrying the next script packet and the bookkeeping to
 * send back with the card's replies; its fields match RepairTransferResponse1, so both can feed
 * the same request-building code.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补圈存响应二: the next script packet for the card.
 */
public class RepairTransferResponse2 extends Response {

	private static final long serialVersionUID = 1L;

	private String hostFlowNo;

	private String sysDateTime;

	private String totalPacNum;

	private String apduPacNo;

	private String apduOrderNum;

	private String apduPacLen;

	private String apduSeq;

	public String getHostFlowNo() {
		return hostFlowNo;
	}

	/**
	 * Unlike the other script responses, this class has setters, so the received values can be
	 * changed in place; totalPacNum has none and keeps the count as received.
	 */
	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public String getTotalPacNum() {
		return totalPacNum;
	}

	public String getApduPacNo() {
		return apduPacNo;
	}

	public void setApduPacNo(String apduPacNo) {
		this.apduPacNo = apduPacNo;
	}

	public String getApduOrderNum() {
		return apduOrderNum;
	}

	public void setApduOrderNum(String apduOrderNum) {
		this.apduOrderNum = apduOrderNum;
	}

	public String getApduPacLen() {
		return apduPacLen;
	}

	public void setApduPacLen(String apduPacLen) {
		this.apduPacLen = apduPacLen;
	}

	public String getApduSeq() {
		return apduSeq;
	}

	public void setApduSeq(String apduSeq) {
		this.apduSeq = apduSeq;
	}
}
