/*
 * Bridges APDU exchanges to a wearable device's remote service over AIDL. It binds the service or
 * reuses the held one, opens a fast channel, then sends each hex command through transmit and
 * blocks until the service calls back with the reply. The service's callbacks post codes to
 * resultHandler, which turns them into listener calls, while a 20 second delayed message on
 * timeoutHandler reports an open that never completes. Requests run one at a time in RunApduTask
 * on a static single-thread executor. transceive and the task's closing step wait on the
 * WareApduExecutor class monitor, which the data and close callbacks notify.
 */
package cn.com.lanlenor.nfc.apdu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.com.lanlenor.nfc.exception.ApduException;
import cn.com.lanlenor.nfc.exception.WareOpenChannelException;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.TransportUtils;
import cn.com.lanlenor.nfc.utils.Utils;

import com.garbebex.sharkey.aidl.ClientAIDL;
import com.garbebex.sharkey.aidl.ServerAIDL;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts both as the callback stub the remote service calls on binder threads and as the
 * ApduExecutor that request code drives.
 */
public class WareApduExecutor extends ClientAIDL.Stub implements ApduExecutor {
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built this executor. Codes posted from binder threads reach the listener there.
	 */
	Handler resultHandler;
	/**
	 * Set when openChannel has to close an existing channel first. notifyChannelClosed reads it to
	 * open the fast channel afterwards; a failed reply and a device disconnect clear it.
	 */
	private boolean reopenPending;
	/**
	 * Written by notifyDataReceived on a binder thread and read by transceive after its wait
	 * returns, both under the class monitor.
	 */
	private byte[] responseData;
	/**
	 * Id returned by transmit for the outstanding command; replies carrying another id are
	 * ignored.
	 */
	private int requestId;
	/**
	 * Only the latest task is kept, so execute and close can cancel it.
	 */
	private WareApduExecutor.RunApduTask apduTask;
	/**
	 * Static, so tasks from every instance share one thread and never overlap.
	 */
	private static final ExecutorService executorService;
	private Context context;
	ApduExecutorListener listener;
	ServerAIDL wareService;
	private Handler timeoutHandler;
	/**
	 * The timeout reports an error only while this is still false.
	 */
	boolean channelOpened;
	/**
	 * True from a successful bindService until close unbinds, independent of whether the service
	 * is currently connected.
	 */
	private boolean serviceBound;

	/**
	 * Set by the timeout. The next notifyChannelOpened or notifyDeviceStateChanged is swallowed
	 * and clears it, so a late callback produces no second listener event after the error.
	 */
	boolean connectTimedOut;
	/**
	 * Stored by openChannel and handed back unchanged through onChannelOpened.
	 */
	int channelType;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Ignores a null binder, and a reconnection while a service reference is already held.
			if (service != null && WareApduExecutor.this.wareService == null) {
				L.info("WareApduExecutor", "绑定sharkey的服务");
				WareApduExecutor.this.wareService = ServerAIDL.Stub.asInterface(service);

				try {
					// Any failure of this check, including the thrown 14005 and a RemoteException,
					// reaches the listener as 14003. Registration and opening are then skipped.
					if (!WareApduExecutor.this.wareService.isConnected()) {
						L.info("WareApduExecutor", "蓝牙设备未连接！");
						throw new WareOpenChannelException(14005);
					}
				} catch (Exception e) {
					Message msg = WareApduExecutor.this.resultHandler.obtainMessage();
					msg.what = 14003;
					WareApduExecutor.this.resultHandler.sendMessage(msg);
					return;
				}

				WareApduExecutor.this.listener.onExecuteStart();

				try {
					// Registration must precede openFastChannel so that notifyChannelOpened is
					// delivered to this instance.
					WareApduExecutor.this.wareService.registerClient(WareApduExecutor.this);
					WareApduExecutor.this.openFastChannel();
				} catch (RemoteException e) {
					Message msg = WareApduExecutor.this.resultHandler.obtainMessage();
					msg.what = 14003;
					WareApduExecutor.this.resultHandler.sendMessage(msg);
					Log.e("WareApduExecutor", "Os not supported.");
				}
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (WareApduExecutor.this.wareService != null) {
				L.info("WareApduExecutor", "成功解绑sharapk的服务");
				WareApduExecutor.this.wareService = null;
			}

		}
	};

	public WareApduExecutor(Context context, ApduExecutorListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("context can not null.");
		} else if (listener == null) {
			throw new IllegalArgumentException("listener can not null.");
		} else {
			this.context = context;
			this.listener = listener;
			this.resultHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Each message tells how the open or the channel ended, so the open's 20 s timeout
					// no longer applies.
					WareApduExecutor.this.timeoutHandler.removeMessages(0);
					switch (msg.what) {
					case 14003:
						listener.onExecuteFinish();
						listener.onError(new WareOpenChannelException(14003));
						break;
					case 14006:
						listener.onExecuteFinish();
						listener.onError(new WareOpenChannelException(14006));
						break;
					case 14007:
						listener.onExecuteFinish();
						listener.onError(new WareOpenChannelException(14007));
						break;
					case 1234:
						WareApduExecutor.this.listener.onExecuteStart();
						break;
					// Also handles 14004 from notifyChannelOpened, which reaches the listener as
					// 14003.
					default:
						listener.onExecuteFinish();
						listener.onError(new WareOpenChannelException(14003));
					}

					super.handleMessage(msg);
				}
			};
			// Overriding dispatchMessage handles every message whatever its what value. Only what
			// 0 is ever sent, and removeMessages(0) elsewhere cancels it.
			this.timeoutHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					if (!WareApduExecutor.this.channelOpened) {
						L.info("WareApduExecutor", "20s 都没有连接成功，退出");
						WareApduExecutor.this.channelOpened = false;
						WareApduExecutor.this.connectTimedOut = true;
						listener.onExecuteFinish();
						listener.onError(new WareOpenChannelException(14005));
					}
				}
			};
		}
	}

	// Starts the fast channel; gives up if it is not open within 20 seconds.
	final void openFastChannel() {
		this.timeoutHandler.sendEmptyMessageDelayed(0, 20000L);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				L.info("WareApduExecutor", "没有旧的通道，直接调用startrecharge，成功后再打开通道进入快速交互模式");

				try {
					WareApduExecutor.this.wareService.openFastChannel();
				} catch (RemoteException e) {
					Message msg = WareApduExecutor.this.resultHandler.obtainMessage();
					msg.what = 14003;
					WareApduExecutor.this.resultHandler.sendMessage(msg);
				}

			}
		})).start();
	}

	@Override
	public final void notifyChannelOpened(int channelId, boolean isSuccess) {
		Message msg;
		if (this.connectTimedOut) {
			L.error("WareApduExecutor", "建立快速通道已经超时退出了");
			this.connectTimedOut = false;
		} else if (isSuccess) {
			L.info("WareApduExecutor", "通道打开成功,id:" + channelId);
			msg = this.resultHandler.obtainMessage();
			// Code 1234 makes resultHandler call onExecuteStart and cancel the timeout.
			// onChannelOpened itself is called here, on the binder thread.
			msg.what = 1234;
			this.resultHandler.sendMessage(msg);
			this.listener.onChannelOpened(this.channelType);
			this.channelOpened = true;
		} else {
			L.error("WareApduExecutor", "通道打开失败,id:" + channelId);
			msg = this.resultHandler.obtainMessage();
			msg.what = 14004;
			this.resultHandler.sendMessage(msg);
		}

	}

	@Override
	public final void notifyDataReceived(int id, byte[] data, boolean isSuccess) {
		if (!isSuccess) {
			Message msg = this.resultHandler.obtainMessage();
			msg.what = 14003;
			this.resultHandler.sendMessage(msg);
			this.reopenPending = false;
			this.channelOpened = false;
			// Wakes transceive, which then throws on its preset reply.
			synchronized (WareApduExecutor.class) {
				WareApduExecutor.class.notify();
			}
		} else {
			// notify wakes one thread waiting on the shared class monitor, which is either
			// transceive or the close wait in runRequests. The id is read under the monitor, which
			// transceive holds until requestId is set, so an early reply is not dropped.
			synchronized (WareApduExecutor.class) {
				if (this.requestId == id) {
					this.responseData = data;
					WareApduExecutor.class.notify();
				}
			}
		}

	}

	@Override
	public final void execute(ApduRequest request) {
		if (this.apduTask != null && !this.apduTask.isCancelled()) {
			this.apduTask.cancel(true);
		}

		this.apduTask = new WareApduExecutor.RunApduTask();
		this.apduTask.executeOnExecutor(executorService, request);
	}

	@Override
	public final void notifyDeviceStateChanged(boolean connected) throws RemoteException {
		if (this.connectTimedOut) {
			L.error("WareApduExecutor", "建立快速通道已经超时退出了");
			this.connectTimedOut = false;
		} else {
			L.info("WareApduExecutor", "onDeviceStateUpdate");
			Message msg;
			if (connected) {
				L.error("WareApduExecutor", "连接穿戴设备|开启加速通道成功");
				if (-1 == this.wareService.getStatus()) {
					L.error("WareApduExecutor", "-1，此时APDU通道处于被其他应用打开状态，当前应用不可以操作通道，无法进行业务数据交互");
					msg = this.resultHandler.obtainMessage();
					msg.what = 14006;
					this.resultHandler.sendMessage(msg);
				}
			} else {
				this.reopenPending = false;
				this.channelOpened = false;
				Log.e("WareApduExecutor", "断开穿戴设备连接|蓝牙关闭");
				this.wareService.closeChannel();
				msg = this.resultHandler.obtainMessage();
				msg.what = 14007;
				this.resultHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public final boolean isConnected() {
		if (this.wareService != null) {
			try {
				return this.wareService.isEnabled();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public final boolean openChannel(int channelType) {
		boolean isSucc = true;
		// Reset so the timeout treats this open as unconfirmed; an earlier open's timeout is dropped.
		this.channelOpened = false;
		this.timeoutHandler.removeMessages(0);
		this.channelType = channelType;

		try {
			if (this.wareService != null) {
				L.info("WareApduExecutor", "wareService exist...");
				if (!this.wareService.isConnected()) {
					L.info("WareApduExecutor", "蓝牙设备未连接！");
					this.listener.onExecuteFinish();
					this.listener.onError(new WareOpenChannelException(14001));
					return false;
				}

				this.listener.onExecuteStart();
				// The service calls back the client registered last: this one, also when its first
				// connection found the watch off, or another screen registered since.
				this.wareService.registerClient(this);
				// An old channel is closed first. reopenPending makes notifyChannelClosed open the
				// fast channel once that close succeeds.
				if (this.wareService.isEnabled()) {
					L.info("WareApduExecutor", "有旧的通道存在,关闭旧通道");
					this.wareService.closeChannel();
					this.reopenPending = true;
				} else {
					this.openFastChannel();
				}
			} else {
				L.info("WareApduExecutor", "wareService not exist...");
				Intent intent = new Intent("com.garbebex.sharkey.aidl.BEIJINGYIKATONG");
				intent.putExtra("packageName", "beijingyikatong");
				// Service intents must be explicit (API 21+): bind the package that answers the action.
				ResolveInfo service = this.context.getPackageManager().resolveService(intent, 0);
				if (service != null) {
					intent.setPackage(service.serviceInfo.packageName);
				}
				// Opening continues in onServiceConnected.
				isSucc = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
				// Recorded even on failure, so close only unbinds after a successful bind.
				this.serviceBound = isSucc;
				if (!isSucc) {
					L.error("WareApduExecutor", "绑定Sharkey的服务，失败");
					this.listener.onExecuteFinish();
					this.listener.onError(new WareOpenChannelException(14001));
					return false;
				}
			}
		} catch (Exception e) {
			L.info("WareApduExecutor", "与穿戴设备建立连接失败");
			this.listener.onExecuteFinish();
			this.listener.onError(new WareOpenChannelException(14001));
			isSucc = false;
		}

		return isSucc;
	}

	@Override
	public final byte[] transceive(String command) throws Exception {
		// Reset before each command so a wake without a matching reply never returns the previous
		// command's bytes.
		this.responseData = new byte[]{0, 1};
		synchronized (WareApduExecutor.class) {
			try {
				L.info("WareApduExecutor", "-> " + command);
				this.requestId = this.wareService.transmit(8, Utils.hexToBytes(command));
				// Releases the class monitor until notifyDataReceived delivers the reply matching
				// requestId or reports a failed reply. A notify from notifyChannelClosed also ends
				// this wait.
				WareApduExecutor.class.wait();
				L.info("WareApduExecutor", "<- " + Utils.bytesToHex(this.responseData));
				int responseCode = TransportUtils.getLastTwoBytesAsInt(this.responseData);
				// 36864 is 0x9000, the ISO 7816 success status word. Any other status is thrown as
				// an Exception whose message is the reply in hex.
				if (responseCode != 36864) {
					throw new Exception(TransportUtils.bytesToHex(this.responseData));
				}

				return this.responseData;
			} catch (InterruptedException e) {
				// An interrupt from execute or close cancelling the task closes the channel, then
				// surfaces as ApduException.
				this.wareService.closeChannel();
				throw new ApduException(e);
			}
		}
	}

	@Override
	public final void close() {
		if (this.apduTask != null && !this.apduTask.isCancelled()) {
			this.apduTask.cancel(true);
		}

		this.timeoutHandler.removeMessages(0);
		if (this.wareService != null) {
			try {
				this.wareService.closeChannel();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			this.wareService = null;
		}
		// Bound also before the service connects and after it disconnects.
		if (this.serviceBound) {
			this.serviceBound = false;
			this.context.unbindService(this.serviceConnection);
		}

	}

	@Override
	public final void notifyChannelClosed(int channelId, boolean isSuccess) throws RemoteException {
		if (isSuccess) {
			L.info("WareApduExecutor", "通道关闭成功,id:" + channelId);
			if (this.reopenPending) {
				Log.d("WareApduExecutor", "重新打开通道");
				// A request that ended meanwhile waits in runRequests for this close as well.
				synchronized (WareApduExecutor.class) {
					WareApduExecutor.class.notify();
				}
				// The reopen is skipped if the device dropped while the old channel was closing,
				// and 14003 is reported instead.
				if (!this.wareService.isConnected()) {
					L.info("WareApduExecutor", "蓝牙设备未连接！");
					Message msg = this.resultHandler.obtainMessage();
					msg.what = 14003;
					this.resultHandler.sendMessage(msg);
					return;
				}

				this.openFastChannel();
				this.reopenPending = false;
			} else {
				synchronized (WareApduExecutor.class) {
					WareApduExecutor.class.notify();
				}
			}
		} else {
			L.info("WareApduExecutor", "通道关闭失败,id:" + channelId);
			Message msg = this.resultHandler.obtainMessage();
			msg.what = 14003;
			this.resultHandler.sendMessage(msg);
			// A failed close also ends the wait in runRequests.
			synchronized (WareApduExecutor.class) {
				WareApduExecutor.class.notify();
			}
		}

	}

	@Override
	public final void notifyDeviceReady(boolean isReady) {
		if (isReady) {
			L.error("WareApduExecutor", "设备信息就绪");
		} else {
			L.error("WareApduExecutor", "还没有就绪");
			Message msg = this.resultHandler.obtainMessage();
			msg.what = 14003;
			this.resultHandler.sendMessage(msg);
		}

	}

	static {
		executorService = Executors.newSingleThreadExecutor();
	}

	/**
	 * doInBackground runs on executorService, while onPostExecute and onCancelled run on the main
	 * thread.
	 */
	private class RunApduTask extends AsyncTask<ApduRequest, Integer, ApduResponse> {
		private Exception error;

		private RunApduTask() {
		}

		/**
		 * Runs only the first request, which drives transceive through this executor. Checks go in
		 * order: no service gives 14003, channel not enabled 14004, device not connected 14005. On
		 * error it returns null and keeps the exception for onPostExecute.
		 */
		private ApduResponse runRequests(ApduRequest... apduRequests) {
			try {
				if (WareApduExecutor.this.wareService == null) {
					L.info("WareApduExecutor", "wareService is null .");
					throw new WareOpenChannelException(14003);
				}

				if (!WareApduExecutor.this.wareService.isEnabled()) {
					L.info("WareApduExecutor", "APDU通道未打开！");
					throw new WareOpenChannelException(14004);
				}

				if (!WareApduExecutor.this.wareService.isConnected()) {
					L.info("WareApduExecutor", "蓝牙设备未连接！");
					throw new WareOpenChannelException(14005);
				}

				return apduRequests[0].execute(WareApduExecutor.this);
			} catch (Exception e) {
				this.error = e;
				Log.e("WareApduExecutor", e.toString());
			} finally {
				// Always closes the channel, even after an error, then holds the task until
				// notifyChannelClosed reports the close, whether it succeeded or failed.
				synchronized (WareApduExecutor.class) {
					try {
						L.info("WareApduExecutor", "run方法执行完毕，关闭通道！");
						// With no service, this call throws, and the catch skips the wait, so the
						// task ends at once.
						WareApduExecutor.this.wareService.closeChannel();
						WareApduExecutor.class.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			return null;
		}

		@Override
		protected ApduResponse doInBackground(ApduRequest... params) {
			return this.runRequests(params);
		}

		@Override
		protected void onPostExecute(ApduResponse apduResponse) {
			super.onPostExecute(apduResponse);
			WareApduExecutor.this.listener.onExecuteFinish();
			// onExecuteFinish always comes first, then either the stored error or the response.
			if (this.error != null) {
				WareApduExecutor.this.listener.onError(this.error);
			} else {
				WareApduExecutor.this.listener.onResponse(apduResponse);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task gets only onExecuteFinish, because AsyncTask skips onPostExecute after
			// cancel.
			WareApduExecutor.this.listener.onExecuteFinish();
		}
	}
}
