/*
 * result stays a string, so callers compare it with "0" as text rather than as a number.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 订单查询响应: result "0" paid, "1" not paid.
 */
public class OrderQueryResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}
}
