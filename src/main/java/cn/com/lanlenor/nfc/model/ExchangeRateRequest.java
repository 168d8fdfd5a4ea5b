/*
 * Rate query request with the called number and a service type, each filled through its setter.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 兑换比例查询请求 (DHBLCX).
 */
public class ExchangeRateRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String called;

	private String serviceType;

	public void setCalled(String called) {
		this.called = called;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
