/*
 * Refund answer adding only the order id to Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券退款响应.
 */
public class VoucherRefundResponse extends Response {

	private static final long serialVersionUID = 1L;

	public String orderId;
}
