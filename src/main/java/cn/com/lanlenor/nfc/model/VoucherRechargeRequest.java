/*
 * Voucher top-up order request; most fields go through write-only setters, but orderId and
 * orderDate are public.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券充值下单请求 (2602); answered as CardRechargeResponse.
 */
public class VoucherRechargeRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String cardNo;

	private String amt;

	private String txnType;

	private String imei;

	private String called;

	private String calling;

	/**
	 * With no setters, these two can only be filled by direct assignment.
	 */
	public String orderId;

	public String orderDate;

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}
}
