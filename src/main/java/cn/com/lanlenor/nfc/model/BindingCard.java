/*
 * Describes one card binding as five strings: customer id, channel id, card number, check value
 * and binding time, each with a plain getter and setter.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

public class BindingCard implements Serializable {

	/**
	 * Given explicitly so the serialization id stays fixed when members change; Java would
	 * otherwise compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/** [手机客户号] **/
	private String bindCardCustomerId;
	/** [零钱通渠道号] **/
	private String bindCardChannelId;
	/** [卡号] **/
	private String cardNo;
	/** [校验方式] **/
	private String cardchkno;
	/** [绑定时间] **/
	private String txntime;
	
	public String getBindCardChannelId() {
		return bindCardChannelId;
	}
	public String getBindCardCustomerId() {
		return bindCardCustomerId;
	}
	public String getCardNo() {
		return cardNo;
	}
	
	public String getCardchkno() {
		return cardchkno;
	}
	
	/**
	 * Binding time is kept as text, not parsed into a date.
	 */
	public String getTxntime() {
		return txntime;
	}
	
	public void setBindCardChannelId(String bindCardChannelId) {
		this.bindCardChannelId = bindCardChannelId;
	}
	public void setBindCardCustomerId(String bindCardCustomerId) {
		this.bindCardCustomerId = bindCardCustomerId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCardchkno(String cardchkno) {
		this.cardchkno = cardchkno;
	}
	public void setTxntime(String txntime) {
		this.txntime = txntime;
	}
}
