/*
 * Read-only result: the list of supplementary-recharge records the server returned.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补充值查询响应 (2614).
 */
public class DelayRechargeQueryResponse extends Response {

	private static final long serialVersionUID = 1L;

	private Group<RepairInfo> reparList;

	public Group<RepairInfo> getReparList() {
		return reparList;
	}
}
