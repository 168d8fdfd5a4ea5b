/*
 * Holds a short card transaction response with only the platform flow number and the transaction
 * date, both plain text, and a toString that shows just these two.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 卡交易响应实体类。
 */

public class CardTransferResponse3 extends Response {

	private static final long serialVersionUID = 1L;

	private String hostFlowNo;// 平台流水号

	private String transDate;// 交易时间

	public String getHostFlowNo() {
		return hostFlowNo;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	@Override
	public String toString() {
		return "CardTransferResponse3 [hostFlowNo=" + hostFlowNo
				+ ", transDate=" + transDate + "]";
	}
}
