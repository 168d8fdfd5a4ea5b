/*
 * Mutable record with public fields, Serializable so a whole order can be passed or stored; amt is
 * in fen, so "500" is 5 yuan.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * 一笔快充券订单.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orderId;

	public String orderDate;

	public String orderTime;

	public String cardNo;

	public String txnType;

	public String amt;// 分

	public String url;

	public String orderState;

	public String isValid;

	public String validDate;
}
