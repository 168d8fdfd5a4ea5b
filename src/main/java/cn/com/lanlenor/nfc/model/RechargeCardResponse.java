/*
 * Card swap answer carrying only the retCode and Memo of Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券换卡响应.
 */
public class RechargeCardResponse extends Response {

	private static final long serialVersionUID = 1L;
}
