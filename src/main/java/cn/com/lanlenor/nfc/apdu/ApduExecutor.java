/*
 * Contract for a card channel: open it, then either queue whole ApduRequests with execute or send
 * single hex commands with transceive, and close it when done; a request sends its commands back
 * through transceive.
 */
package cn.com.lanlenor.nfc.apdu;

import cn.com.lanlenor.nfc.exception.OpenChannelException;

/**
 * A channel to the card: NfcApduExecutor over the phone's NFC, WareApduExecutor over the wearable.
 */
public interface ApduExecutor {

	/**
	 * Starts a session. The listener hears onExecuteStart and then onChannelOpened(channelType).
	 */
	boolean openChannel(int channelType) throws OpenChannelException;

	/**
	 * Runs the request off the UI thread and reports its response or error to the listener.
	 */
	void execute(ApduRequest request);

	/**
	 * Sends one command given as hex and returns the card's reply, status word included.
	 */
	byte[] transceive(String command) throws Exception;

	/**
	 * Tells whether the card link can still take transceive calls.
	 */
	boolean isConnected();

	void close();
}
