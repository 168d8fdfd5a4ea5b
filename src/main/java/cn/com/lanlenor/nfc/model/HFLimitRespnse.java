/*
 * The limit comes back as the string amt, unparsed.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 话费支付限额查询响应.
 */
public class HFLimitRespnse extends Response {

	private static final long serialVersionUID = 1L;

	private String amt;

	public String getAmt() {
		return amt;
	}
}
