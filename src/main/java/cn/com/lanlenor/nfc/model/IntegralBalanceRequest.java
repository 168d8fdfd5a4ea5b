/*
 * Points balance query with the called and calling numbers, filled through setters.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 积分余额查询请求 (JFYECX).
 */
public class IntegralBalanceRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String called;

	private String calling;

	public void setCalled(String called) {
		this.called = called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}
}
