/*
 * Unchecked, so request code can throw it without throws clauses. Every instance carries a code,
 * and the message comes from textOf unless one is given.
 */
package cn.com.lanlenor.nfc.exception;

import cn.com.lanlenor.nfc.utils.L;

/**
 * A request to the server failed. The code is an HTTP status, a server retCode, or one of
 * 18001 (network), 18004 (answer unreadable), 18007 (card balance), 18008 (request not
 * encrypted), 18009 (answer not decrypted). The message is shown to the user as it is.
 */
public class MyHttpException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public MyHttpException(int code) {
		this(code, textOf(code));
	}

	public MyHttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Any low-level cause becomes a network failure with code 18001, and the cause is kept for
	 * handle() to log.
	 */
	public MyHttpException(Throwable cause) {
		super(textOf(18001), cause);
		this.code = 18001;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Logs the failure.
	 */
	public void handle() {
		L.error("MyHttpException", code + ": " + getMessage()
				+ (getCause() != null ? " (" + getCause() + ")" : ""));
	}

	private static String textOf(int code) {
		switch (code) {
		case 18001:
			return "网络连接失败，请检查网络后重试。";
		case 18004:
			return "数据解析失败，请稍后再试。";
		case 18007:
			return "卡片余额读取失败。";
		case 18008:
			return "请求加密失败，请稍后再试。";
		case 18009:
			return "数据解密失败，请稍后再试。";
		default:
			// Unlisted codes, such as HTTP 500, give the busy text ending in (500).
			return "网络繁忙，请稍后再试。（" + code + "）";
		}
	}
}
