/*
 * The total points balance comes back as a string, unparsed.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 积分余额查询响应.
 */
public class IntegralBalanceResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String totalBalance;

	public String getTotalBalance() {
		return totalBalance;
	}
}
