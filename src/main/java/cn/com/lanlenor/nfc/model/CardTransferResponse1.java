/*
 * Holds a card transaction response: platform flow number, precise system time, total package
 * count, one APDU package with its number, order and length, and the transaction date. The
 * inherited retCode is reached through overriding accessors that read and write the superclass
 * field directly. Every value stays a string with no parsing or checks.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 卡交易响应实体类。
 */

public class CardTransferResponse1 extends Response {

	private String hostFlowNo;// 平台流水号

	private String sysDateTime;// 系统时间(精确)

	/**
	 * Both this count and apduPacNo are text, so comparing them numerically needs parsing first.
	 */
	private String totalPacNum;// 总包数

	private String apduPacNo;// 包编号

	private String apduOrderNum;// 指令序号

	private String apduPacLen;// APDU 指令集长度

	private String apduSeq;// APDU 指令

	private String transDate;// 交易时间

	public String getApduOrderNum() {
		return apduOrderNum;
	}

	public String getApduPacLen() {
		return apduPacLen;
	}

	public String getApduPacNo() {
		return apduPacNo;
	}

	public String getApduSeq() {
		return apduSeq;
	}

	public String getHostFlowNo() {
		return hostFlowNo;
	}

	/**
	 * Returns the superclass field as is; the override adds no behaviour.
	 */
	@Override
	public String getRetCode() {
		return retCode;
	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getTotalPacNum() {
		return totalPacNum;
	}

	public String getTransDate() {
		return transDate;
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

	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	@Override
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setTotalPacNum(String totalPacNum) {
		this.totalPacNum = totalPacNum;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	@Override
	public String toString() {
		// retCode is not part of this text, only the fields declared in this class.
		return "CardTransferResponse1 [hostFlowNo=" + hostFlowNo
				+ ", sysDateTime=" + sysDateTime + ", totalPacNum="
				+ totalPacNum + ", apduPacNo=" + apduPacNo + ", apduOrderNum="
				+ apduOrderNum + ", apduPacLen=" + apduPacLen + ", apduSeq="
				+ apduSeq + ", transDate=" + transDate + "]";
	}
}
