/*
 * Code-only failure; NfcApduExecutor uses 12001 both for a missing tag and for a failed connect.
 */
package cn.com.lanlenor.nfc.exception;

/**
 * The channel to the card could not be opened.
 */
public class OpenChannelException extends Exception4Ui {

	private static final long serialVersionUID = 1L;

	public OpenChannelException(int code) {
		super(code);
	}
}
