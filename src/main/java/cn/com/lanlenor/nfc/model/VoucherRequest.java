/*
 * Voucher order query with the session pair and an orderStat value, all public Strings.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 快充券订单查询请求 (KCQCX).
 */
public class VoucherRequest extends Request {

	private static final long serialVersionUID = 1L;

	public String calling;

	public String customerId;

	public String sessionId;

	public String orderStat;
}
