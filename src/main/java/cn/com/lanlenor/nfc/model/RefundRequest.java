/*
 * Refund request filled through write-only setters; it shares orderDate, orderId, txnType, called
 * and calling with VoucherRechargeRequest, so values from the original order can be passed
 * straight through.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 退款请求 (TK).
 */
public class RefundRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String orderDate;

	private String orderId;

	private String txnType;

	private String called;

	private String calling;

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}
}
