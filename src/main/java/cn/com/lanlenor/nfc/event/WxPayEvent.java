/*
 * Carries one pay type back from the payment result; sPayType is mutable state shared by all
 * instances.
 */
package cn.com.lanlenor.nfc.event;

/**
 * 微信支付返回。sPayType 记录发起支付的页面，支付返回时随事件带回
 */
public class WxPayEvent {
	public static int sPayType;

	private final int type;

	public WxPayEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
