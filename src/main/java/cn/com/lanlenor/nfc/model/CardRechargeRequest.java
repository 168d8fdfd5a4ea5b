/*
 * Builds a card recharge request. Three header values go to the superclass, and six recharge
 * fields live here: card, amount, type, two addresses and a device id. It can be filled through
 * the full constructor, or by the no-arg constructor followed by setters.
 */
package cn.com.lanlenor.nfc.model;

/** 卡充值请求实体 **/
public class CardRechargeRequest extends Request {
	// 卡标识
	private String cardNo;
	// 充值金额
	private String amt;
	// 充值类型
	private String txnType;
	// 访问地址
	private String called;
	// 设备标识
	private String imei;
	// 访问地址
	private String calling;

	/** 默认初始化 **/
	public CardRechargeRequest() {
		
	}
	
	/** 请求初始化 **/
	public CardRechargeRequest(String funCode, String reqDate, String reqTime, String cardNo, String amt, String txnType, String called, String imei, String calling) {
		// Must run first in the constructor; the six own fields are then stored as given, so nulls
		// pass through unchecked.
		super(funCode, reqDate, reqTime);
		this.cardNo = cardNo;
		this.amt = amt;
		this.txnType = txnType;
		this.called = called;
		this.imei = imei;
		this.calling = calling;
	}
	
	public String getAmt() {
		return amt;
	}
	
	public String getCalled() {
		return called;
	}

	public String getCalling() {
		return calling;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getImei() {
		return imei;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}
	
	@Override
	public String toString() {
		// Shows only the six fields declared here, not the inherited header values.
		return "CardRechargeRequest [cardNo=" + cardNo + ", amt=" + amt
				+ ", txnType=" + txnType + ", called=" + called + ", imei="
				+ imei + ", calling=" + calling + "]";
	}


}
