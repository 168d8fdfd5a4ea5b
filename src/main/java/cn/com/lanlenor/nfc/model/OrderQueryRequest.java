/*
 * Order status query keyed by order id and order date, with the transaction type and both numbers;
 * the reply's result tells paid orders from unpaid ones.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 订单查询请求 (DDCX).
 */
public class OrderQueryRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String calling;

	private String orderId;

	private String orderDate;

	private String txnType;

	private String called;

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setCalled(String called) {
		this.called = called;
	}
}
