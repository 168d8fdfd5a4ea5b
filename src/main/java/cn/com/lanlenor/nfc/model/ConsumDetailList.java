/*
 * Holds one consumption record: transaction time, total amount, balance after the transaction,
 * channel name and transaction amount. Each is a string with a plain getter and setter and no
 * conversion, so amounts must be parsed by the caller.
 */
package cn.com.lanlenor.nfc.model;

public class ConsumDetailList {

	/**
	 * No toString is declared, so printing an instance shows Object's default form rather than
	 * these fields.
	 */
	private String tranTime;// 交易时间

	private String totalAmt;// 总金额

	private String aferBalance;// 交易后余额

	private String channelName;// 交易渠道

	private String tranAmt;// 交易金额

	public String getAferBalance() {
		return aferBalance;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public String getTranAmt() {
		return tranAmt;
	}

	public String getTranTime() {
		return tranTime;
	}

	public void setAferBalance(String aferBalance) {
		this.aferBalance = aferBalance;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}

	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}

	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}

}
