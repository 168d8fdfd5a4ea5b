/*
 * Drives an IsoDep card. openChannel connects it and notifies the listener. execute runs each
 * ApduRequest through an AsyncTask on one shared background thread, handing this executor to the
 * request. The result or error then reaches the listener on the UI thread, followed by
 * onExecuteFinish. transceive is the single-command path that requests use, and it logs each hex
 * command and reply.
 */
package cn.com.lanlenor.nfc.apdu;

import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.lanlenor.nfc.exception.OpenChannelException;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.Utils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ApduExecutor over the phone's own NFC: the card in the field, reached through IsoDep.
 */
public class NfcApduExecutor implements ApduExecutor {
	/**
	 * Static, so it is shared by all instances: requests from any executor run one at a time, in
	 * the order they were submitted.
	 */
	private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

	private final IsoDep isoDep;
	private final ApduExecutorListener listener;
	/**
	 * Only the latest task is tracked; a new execute or close cancels it.
	 */
	private RunApduTask apduTask;

	public NfcApduExecutor(IsoDep isoDep, ApduExecutorListener listener) {
		this.isoDep = isoDep;
		this.listener = listener;
	}

	@Override
	public boolean openChannel(int channelType) throws OpenChannelException {
		// With no tag there is nothing to connect; this case and a failed connect both throw code
		// 12001.
		if (isoDep == null) {
			throw new OpenChannelException(12001);
		}
		try {
			// Connects only when needed, because the tag may still be connected from an earlier
			// session.
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
		} catch (IOException e) {
			L.info("NfcApduExecutor", "连接卡片失败");
			throw new OpenChannelException(12001);
		}
		listener.onExecuteStart();
		listener.onChannelOpened(channelType);
		return true;
	}

	@Override
	public void execute(ApduRequest request) {
		// A request that is still running is cancelled with interrupt; its onCancelled then
		// reports finish instead of a result.
		if (apduTask != null && !apduTask.isCancelled()) {
			apduTask.cancel(true);
		}
		apduTask = new RunApduTask();
		apduTask.executeOnExecutor(executorService, request);
	}

	@Override
	public byte[] transceive(String command) throws Exception {
		L.info("NfcApduExecutor", "-> " + command);
		// Hex is turned into bytes for the card and the reply is logged back as hex; an
		// IOException passes up to the request and ends in onError.
		byte[] response = isoDep.transceive(Utils.hexToBytes(command));
		L.info("NfcApduExecutor", "<- " + Utils.bytesToHex(response));
		return response;
	}

	@Override
	public boolean isConnected() {
		return isoDep != null && isoDep.isConnected();
	}

	@Override
	public void close() {
		if (apduTask != null && !apduTask.isCancelled()) {
			apduTask.cancel(true);
		}
		if (isoDep != null) {
			try {
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class RunApduTask extends AsyncTask<ApduRequest, Integer, ApduResponse> {
		/**
		 * Written on the worker thread and read in onPostExecute, because a null result alone does
		 * not mean failure.
		 */
		private Exception error;

		@Override
		protected ApduResponse doInBackground(ApduRequest... params) {
			try {
				return params[0].execute(NfcApduExecutor.this);
			} catch (Exception e) {
				error = e;
				Log.e("NfcApduExecutor", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApduResponse apduResponse) {
			// An error takes precedence; the response is null in that case.
			if (error != null) {
				listener.onError(error);
			} else {
				listener.onResponse(apduResponse);
			}
			// Finish always follows the response or the error.
			listener.onExecuteFinish();
		}

		@Override
		protected void onCancelled() {
			// A cancelled task reports only finish, never a response or an error.
			listener.onExecuteFinish();
		}
	}
}
