/*
 * Adds no fields of its own to Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 支付确认响应.
 */
public class PayConfirmResponse extends Response {

	private static final long serialVersionUID = 1L;
}
