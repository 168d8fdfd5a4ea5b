/*
 * Immutable holder for one parsed trip record: every value, amount included, is kept as the String
 * it was built from, and only date, time, type, amount and terminal number have getters.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 一条卡内交易记录 (READ RECORD of the trip file): bytes 0-1 serial number, 2-4 overdraft limit,
 * 5-8 amount (fen), 9 kind ("2" = spend, else load), 10-15 terminal number, 16-19 date
 * (yyyyMMdd), 20-22 time (HHmmss).
 */
public class TransportCard {

	private String date;

	private String time;

	private String effectiveDate;

	private String serialNo;

	private String transType;

	private String amount;

	private String overdraft;

	private String terminalNo;

	private String cityCode;

	/**
	 * All nine arguments are positional Strings, so swapping two, such as date and time or amount
	 * and overdraft, still compiles; keep call sites in exactly this order.
	 */
	public TransportCard(String date, String time, String effectiveDate,
			String serialNo, String transType, String amount, String overdraft,
			String terminalNo, String cityCode) {
		this.date = date;
		this.time = time;
		this.effectiveDate = effectiveDate;
		this.serialNo = serialNo;
		this.transType = transType;
		this.amount = amount;
		this.overdraft = overdraft;
		this.terminalNo = terminalNo;
		this.cityCode = cityCode;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getTransType() {
		return transType;
	}

	public String getAmount() {
		return amount;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	/**
	 * Lists every field, including those without getters, so it is the only way to see
	 * effectiveDate, serialNo, overdraft and cityCode outside the class.
	 */
	@Override
	public String toString() {
		return "TransportCard [date=" + date + ", time=" + time
				+ ", effectiveDate=" + effectiveDate + ", serialNo=" + serialNo
				+ ", transType=" + transType + ", amount=" + amount
				+ ", overdraft=" + overdraft + ", terminalNo=" + terminalNo
				+ ", cityCode=" + cityCode + "]";
	}
}
