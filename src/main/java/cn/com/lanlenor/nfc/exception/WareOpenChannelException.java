/*
 * A subclass, so handlers that catch OpenChannelException also catch watch-channel failures but
 * can still tell them apart.
 */
package cn.com.lanlenor.nfc.exception;

/**
 * The channel through the watch could not be opened or was lost.
 */
public class WareOpenChannelException extends OpenChannelException {

	private static final long serialVersionUID = 1L;

	public WareOpenChannelException(int code) {
		super(code);
	}
}
