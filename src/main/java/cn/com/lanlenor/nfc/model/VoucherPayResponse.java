/*
 * Payment answer adding the order id and its date-time to Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券支付响应.
 */
public class VoucherPayResponse extends Response {

	private static final long serialVersionUID = 1L;

	public String orderId;

	public String orderDateTime;
}
