/*
 * Card swap request whose fields are public and assigned directly, unlike the setter-based request
 * classes.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券换卡请求 (KHBG).
 */
public class RechargeCardRequest extends Request {

	private static final long serialVersionUID = 1L;

	public String calling;

	public String customerId;

	public String sessionId;

	public String oldCardNo;

	public String orderId;

	public String cardChkFlag;

	public String newCardNo;
}
