/*
 * Describes one charge record: transaction time, amount, and the balance before and after, all as
 * text with plain accessors. Nothing here ties the balances to the amount, so callers must not
 * assume the after value equals before plus amount.
 */
package cn.com.lanlenor.nfc.model;

public class ChargeDetail {
	private String tranTime;// 交易时间

	private String tranAmt;// 交易金额

	private String beforeBalance;// 交易前余额

	private String aferBalance;// 交易后余额

	public String getAferBalance() {
		return aferBalance;
	}

	public String getBeforeBalance() {
		return beforeBalance;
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

	public void setBeforeBalance(String beforeBalance) {
		this.beforeBalance = beforeBalance;
	}

	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}

	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}

}
