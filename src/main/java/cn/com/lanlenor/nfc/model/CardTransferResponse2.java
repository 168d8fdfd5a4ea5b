/*
 * Holds a card transaction response with platform flow number, precise system time, total package
 * count and one APDU package with number, order and length. It has the same fields as
 * CardTransferResponse1 except transDate and declares no retCode accessors of its own. All values
 * are strings set and read without checks.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 卡交易响应实体类。
 */

public class CardTransferResponse2 extends Response {

	/**
	 * Java serialization reads this when the class is serializable through its superclass.
	 */
	private static final long serialVersionUID = 1L;

	private String hostFlowNo;// 平台流水号

	private String sysDateTime;// 系统时间(精确)

	private String totalPacNum;// 总包数

	private String apduPacNo;// 包编号

	private String apduOrderNum;// 指令序号

	private String apduPacLen;// APDU 指令集长度

	private String apduSeq;// APDU 指令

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

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getTotalPacNum() {
		return totalPacNum;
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

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setTotalPacNum(String totalPacNum) {
		this.totalPacNum = totalPacNum;
	}

	@Override
	public String toString() {
		// Prints only the fields declared here; inherited response fields are left out.
		return "CardTransferResponse2 [hostFlowNo=" + hostFlowNo
				+ ", sysDateTime=" + sysDateTime + ", totalPacNum="
				+ totalPacNum + ", apduPacNo=" + apduPacNo + ", apduOrderNum="
				+ apduOrderNum + ", apduPacLen=" + apduPacLen + ", apduSeq="
				+ apduSeq + "]";
	}
}
