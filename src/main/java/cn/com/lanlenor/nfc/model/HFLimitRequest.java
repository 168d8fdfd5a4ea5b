/*
 * Phone-bill pay limit query with the called and calling numbers and a service type, each set by
 * its own setter.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 话费支付限额查询请求 (HFXECX).
 */
public class HFLimitRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String called;

	private String calling;

	private String serviceType;

	public void setCalled(String called) {
		this.called = called;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
