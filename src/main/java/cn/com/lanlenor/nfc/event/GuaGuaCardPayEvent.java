/*
 * Immutable message with a pay type, the two protected inputs and the key that goes with them; it
 * passes the strings on without reading them.
 */
package cn.com.lanlenor.nfc.event;

/**
 * 刮刮卡支付：卡号、密码两项密码控件输出及其密钥
 */
public class GuaGuaCardPayEvent {
	private final int type;
	private final String output1;
	private final String output2;
	private final String cipherKey;

	public GuaGuaCardPayEvent(int type, String output1, String output2, String cipherKey) {
		this.type = type;
		this.output1 = output1;
		this.output2 = output2;
		this.cipherKey = cipherKey;
	}

	public int getType() {
		return type;
	}

	public String getOutput1() {
		return output1;
	}

	public String getOutput2() {
		return output2;
	}

	public String getCipherKey() {
		return cipherKey;
	}
}
