/*
 * Carries a failure code with either the generic text or the text the caller gives.
 */
package cn.com.lanlenor.nfc.exception;

/**
 * A step of the supplementary recharge failed.
 */
public class ReloadException extends Exception4Ui {

	private static final long serialVersionUID = 1L;

	public ReloadException(int code) {
		super(code);
	}

	public ReloadException(int code, String data) {
		super(code, data);
	}
}
