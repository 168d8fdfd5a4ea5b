/*
 * Serializable so it can be handed between screens; all fields are public Strings, retCode and
 * retMsg included.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * 快充券购买结果, handed between screens and posted on the event bus.
 */
public class VoucherEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String retCode;

	public String retMsg;

	public String amt;

	public String card;

	public String orderDate;

	public String orderId;

	public String payMode;
}
