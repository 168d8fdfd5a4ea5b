// Stands in for the wearable's card service (the sharkey ServerAIDL bound with the action
// com.garbebex.sharkey.aidl.BEIJINGYIKATONG): a watch connected over Bluetooth that opens and closes its APDU
// channel and forwards each APDU to the stand-in card in the field (StandInCard.current()), answering through
// the ClientAIDL callbacks from its own thread a moment later, as the Bluetooth link would. Its link can drop
// (nothing then reaches the card, and the channel cannot be closed), another app can hold its channel, and its
// transmit call can be slow to return.
// install(Application) registers it with Robolectric's bind-service table and the package manager.
package cn.com.lanlenor.nfc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.garbebex.sharkey.aidl.ClientAIDL;
import com.garbebex.sharkey.aidl.ServerAIDL;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInWatchService extends ServerAIDL.Stub {

	public static final String ACTION = "com.garbebex.sharkey.aidl.BEIJINGYIKATONG";
	static final ComponentName COMPONENT = new ComponentName("com.garbebex.sharkey", "com.garbebex.sharkey.CardService");
	/** Bluetooth round trip before an answer comes back. */
	private static final long LINK_DELAY_MS = 20;

	private static volatile StandInWatchService current;

	private final ScheduledExecutorService link = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "stand-in-watch");
		t.setDaemon(true);
		return t;
	});
	private final AtomicInteger ids = new AtomicInteger();
	private volatile ClientAIDL client;
	private volatile boolean connected = true;
	private volatile boolean channelOpen;
	/** Another app on the phone holds the watch's APDU channel, so it cannot be opened. */
	private volatile boolean channelHeldElsewhere;
	/** How long a transmit call takes to return to the app; its answer may come back first. */
	private volatile long transmitReturnMs;

	/** Makes the watch reachable by the app's bind intent (and visible to its package query). */
	public static StandInWatchService install(Application app) {
		StandInWatchService service = new StandInWatchService();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACTION).setPackage(COMPONENT.getPackageName()), COMPONENT, service);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
		try {
			shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		current = service;
		return service;
	}

	/** The watch installed last. */
	public static StandInWatchService current() {
		return current;
	}

	/** Whether the watch is connected to the phone over Bluetooth. */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setChannelHeldElsewhere(boolean held) {
		this.channelHeldElsewhere = held;
	}

	public void setTransmitReturnDelay(long ms) {
		this.transmitReturnMs = ms;
	}

	public boolean isChannelOpen() {
		return channelOpen;
	}

	// ================================================================== ServerAIDL

	@Override
	public void registerClient(ClientAIDL client) {
		this.client = client;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isEnabled() {
		return channelOpen;
	}

	/**
	 * Opens the fast APDU channel; reported through notifyChannelOpened, or, while another app holds the
	 * channel, through a device state update whose getStatus is -1.
	 */
	@Override
	public void openFastChannel() {
		int id = ids.incrementAndGet();
		later(c -> {
			if (channelHeldElsewhere) {
				c.notifyDeviceStateChanged(true);
				return;
			}
			channelOpen = connected;
			c.notifyChannelOpened(id, channelOpen);
		});
	}

	/** Closes the APDU channel; reported through notifyChannelClosed (failed while the link is down). */
	@Override
	public int closeChannel() {
		int id = ids.incrementAndGet();
		later(c -> {
			boolean closed = connected;
			if (closed) {
				channelOpen = false;
			}
			c.notifyChannelClosed(id, closed);
		});
		return id;
	}

	/** Sends one APDU to the card; the reply comes through notifyDataReceived with the returned id. */
	@Override
	public int transmit(int type, byte[] apdu) {
		int id = ids.incrementAndGet();
		later(c -> {
			byte[] reply = null;
			if (connected && channelOpen) {
				try {
					reply = StandInCard.current().transceive(apdu);
				} catch (Exception e) {
					reply = null;
				}
			}
			c.notifyDataReceived(id, reply, reply != null);
		});
		if (transmitReturnMs > 0) {
			try {
				Thread.sleep(transmitReturnMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return id;
	}

	@Override
	public int getStatus() {
		return channelHeldElsewhere ? -1 : 0;
	}

	@Override
	public void setAlias(String alias) {
	}

	@Override
	public int getCode() {
		return 0;
	}

	@Override
	public void reset() {
		channelOpen = false;
	}

	@Override
	public Map getProperties() {
		return new HashMap<String, String>();
	}

	@Override
	public void login(String appName) {
	}

	// ================================================================== link

	private interface Callback {
		void call(ClientAIDL client) throws RemoteException;
	}

	private void later(Callback callback) {
		link.schedule(() -> {
			ClientAIDL c = client;
			if (c == null) {
				return;
			}
			try {
				callback.call(c);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}, LINK_DELAY_MS, TimeUnit.MILLISECONDS);
	}
}
