/*
 * Asks for a payment code for an existing order, named by order id and order date, together with
 * the transaction type and both phone numbers; setters only.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 获取支付验证码请求 (HQYZM).
 */
public class GetPayCodeRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String orderId;

	private String txnType;

	private String calling;

	private String called;

	private String orderDate;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
}
