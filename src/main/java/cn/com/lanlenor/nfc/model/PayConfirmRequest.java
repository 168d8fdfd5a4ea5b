/*
 * Confirms payment of an order with the verification code the user entered, such as the one
 * ClickEvent.setPayConfirm carries, along with the same order fields that GetPayCodeRequest sends.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 支付确认请求 (ZFQR).
 */
public class PayConfirmRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String txnType;

	private String orderId;

	private String called;

	private String calling;

	private String verifyCode;

	private String orderDate;

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setCalled(String called) {
		this.called = called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
}
