/*
 * Maps a card-check code to its message through Exception4Ui; codes 14001 to 14006 have their own
 * text, and any other code gets the re-tap prompt.
 */
package cn.com.lanlenor.nfc.exception;

/**
 * The card read cannot be used; the message is the text for its code.
 */
public class CardInfoException extends Exception4Ui {

	private static final long serialVersionUID = 1L;

	public CardInfoException(int code) {
		super(code, textOf(code));
	}

	private static String textOf(int code) {
		switch (code) {
		case 14001:
			return "卡片信息不完整，无法使用本APP充值";
		case 14002:
			return "卡片未开卡";
		case 14003:
			return "卡片已过期";
		case 14004:
			return "获取有效期错误";
		case 14005:
			return "卡片已锁定";
		case 14006:
			return "卡片数据异常，无法使用本APP充值";
		default:
			return "读取卡片信息失败，请重新贴卡";
		}
	}
}
