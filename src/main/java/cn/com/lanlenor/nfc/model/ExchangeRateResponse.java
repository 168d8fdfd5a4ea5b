/*
 * Both rates stay strings; a jfRate such as "100#1|500#6" splits on | and then on # into amount
 * and rate pairs.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 兑换比例查询响应: hfRate a number, jfRate "amt#rate|amt#rate".
 */
public class ExchangeRateResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String hfRate;

	private String jfRate;

	public String getHfRate() {
		return hfRate;
	}

	public String getJfRate() {
		return jfRate;
	}
}
