/*
 * Plain voucher record with public fields; state is an int, unlike most codes here.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 一张快充券: state 1 unused, 2 used.
 */
public class Ticket {

	public String orderId;

	public String issueAmt;

	public int state;

	public String expiryDate;
}
