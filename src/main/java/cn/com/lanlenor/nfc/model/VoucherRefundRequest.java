/*
 * Voucher refund request with public fields; cancelFlag is an int, so it is 0 when not set.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券退款请求 (KCQTK).
 */
public class VoucherRefundRequest extends Request {

	private static final long serialVersionUID = 1L;

	public String calling;

	public int cancelFlag;

	public String customerId;

	public String cardNo;

	public String orderDate;

	public String orderId;

	public String sessionId;

	public String txnType;
}
