/*
 * Wraps any exception from an APDU exchange so callers catch one checked type.
 */
package cn.com.lanlenor.nfc.exception;

/**
 * An APDU exchange was broken off; the cause says why.
 */
public class ApduException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApduException(Exception cause) {
		super(cause);
	}
}
