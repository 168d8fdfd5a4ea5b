/*
 * Immutable step message, but the params map is held by reference, so changes the sender makes
 * afterwards are seen by the receiver.
 */
package cn.com.lanlenor.nfc.event;

import java.util.HashMap;

/**
 * 充值流程各步骤之间的事件：1 选定金额, 2 选定支付方式, 3 支付完成开始圈存
 */
public class RechargeEvent {
	private final int type;
	private final HashMap<String, String> params;
	private final String tradeType;

	public RechargeEvent(int type, HashMap<String, String> params, String tradeType) {
		this.type = type;
		this.params = params;
		this.tradeType = tradeType;
	}

	public int getType() {
		return type;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public String getTradeType() {
		return tradeType;
	}
}
