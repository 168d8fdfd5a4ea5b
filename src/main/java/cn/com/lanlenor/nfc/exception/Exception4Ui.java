/*
 * Checked exception with a numeric code. The one-argument constructor builds a generic message
 * that ends with the code, so code 12001 gives text ending in (12001).
 */
package cn.com.lanlenor.nfc.exception;

/**
 * Base of the card-flow exceptions the screens route by code. getData() holds the text given with
 * the code, which is also the message.
 */
public class Exception4Ui extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	private final String data;

	public Exception4Ui(int code) {
		this(code, "交易出现异常，请稍后再试。（" + code + "）");
	}

	public Exception4Ui(int code, String data) {
		super(data);
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
