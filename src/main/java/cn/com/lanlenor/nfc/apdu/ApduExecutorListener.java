/*
 * An executor reports start and channel open, then one response or error and a finish for each
 * request.
 */
package cn.com.lanlenor.nfc.apdu;

/**
 * Callbacks of an ApduExecutor, delivered on the UI thread.
 */
public interface ApduExecutorListener {

	void onExecuteStart();

	void onExecuteFinish();

	void onChannelOpened(int channelType);

	void onResponse(ApduResponse response);

	void onError(Exception e);
}
