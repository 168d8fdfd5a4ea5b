/*
 * Refund answer with no fields beyond those of Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 退款响应.
 */
public class RefundResponse extends Response {

	private static final long serialVersionUID = 1L;
}
