/*
 * Bridges a listener's blocking sendRequest to the UI. Every load goes through a shared pool of
 * daemon threads, and its outcome is posted back to the main looper. Several loaders with
 * different ids can share one listener and tell their callbacks apart by id.
 */
package cn.com.lanlenor.nfc.common;

import android.os.Handler;
import android.os.Looper;

import cn.com.lanlenor.nfc.model.IModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one request off the UI thread. execute() calls onLoadStart at once (on the calling UI
 * thread), then sendRequest on a worker thread, then onLoadSuccess or onLoadFailed and finally
 * onLoadEnd on the main thread. The id given here is handed back to every callback.
 */
public class AsyncLoader {

	public interface OnLoadListener {
		IModel sendRequest(int id) throws Exception;

		void onLoadSuccess(IModel model, int id);

		void onLoadFailed(Exception e, int id);

		void onLoadStart(int id);

		void onLoadEnd(int id);
	}

	/**
	 * A cached pool gives each load an idle or a new thread, so loads run in parallel; daemon
	 * threads do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final int id;

	private OnLoadListener listener;

	public AsyncLoader(int id) {
		this.id = id;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.listener = listener;
	}

	public void execute() {
		// The listener is captured once, so setting another one later does not redirect a load
		// already started; it must be set before execute, or the call below throws
		// NullPointerException.
		final OnLoadListener l = listener;
		final Handler main = new Handler(Looper.getMainLooper());
		l.onLoadStart(id);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				IModel model = null;
				Exception error = null;
				try {
					model = l.sendRequest(id);
				} catch (Exception e) {
					error = e;
				}
				final IModel result = model;
				final Exception failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							l.onLoadFailed(failure, id);
						} else {
							l.onLoadSuccess(result, id);
						}
						l.onLoadEnd(id);
					}
				});
			}
		});
	}
}
