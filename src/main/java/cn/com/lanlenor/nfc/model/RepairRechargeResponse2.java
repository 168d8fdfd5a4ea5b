/*
 * Answer to each RepairRechargeRequest2, shaped exactly like RepairRechargeResponse1, so the
 * exchange can repeat, sending replies and reading the next packet, with totalPacNum and apduPacNo
 * showing progress.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补充值响应二: the next script packet for the card.
 */
public class RepairRechargeResponse2 extends Response {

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

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getTotalPacNum() {
		return totalPacNum;
	}

	public String getApduPacNo() {
		return apduPacNo;
	}

	public String getApduOrderNum() {
		return apduOrderNum;
	}

	public String getApduPacLen() {
		return apduPacLen;
	}

	public String getApduSeq() {
		return apduSeq;
	}
}
