/*
 * Carries a card-load failure code with either the generic message or the text given.
 */
package cn.com.lanlenor.nfc.exception;

/**
 * A step of the card load (2611/2612/2613 with the card) failed.
 */
public class NfcTransferException extends Exception4Ui {

	private static final long serialVersionUID = 1L;

	public NfcTransferException(int code) {
		super(code);
	}

	public NfcTransferException(int code, String data) {
		super(code, data);
	}
}
