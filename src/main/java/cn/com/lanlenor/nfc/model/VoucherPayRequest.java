/*
 * Voucher payment request with public fields set directly, pairing the card and its check flag and
 * number with the order details.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券支付请求 (KCQZF).
 */
public class VoucherPayRequest extends Request {

	private static final long serialVersionUID = 1L;

	public String calling;

	public String customerId;

	public String sessionId;

	public String cardchkflag;

	public String cardchkno;

	public String cardNo;

	public String txnType;

	public String orderDate;

	public String amt;

	public String orderId;
}
