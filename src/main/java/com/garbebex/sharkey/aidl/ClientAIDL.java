/*
 * Carries the callbacks a service uses to report device and channel events back to a client over
 * Binder. A Proxy call writes the interface descriptor and its arguments into a Parcel, sends them
 * with a transaction code from 1 to 5, and waits for the reply. Stub.onTransact reads the same
 * fields in the same order and calls the matching method on the local implementation. asInterface
 * chooses between the two. Fields carry no names, only position, so writer and reader must change
 * together.
 */
package com.garbebex.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes are 1 notifyDeviceStateChanged, 2 notifyDataReceived, 3 notifyChannelOpened, 4
 * notifyChannelClosed and 5 notifyDeviceReady, which is not the order of the declarations here.
 */
public interface ClientAIDL extends IInterface {
	abstract void notifyChannelOpened(int channelId, boolean isSuccess) throws RemoteException;

	abstract void notifyDataReceived(int id, byte data[], boolean isSuccess) throws RemoteException;

	abstract void notifyDeviceStateChanged(boolean connected) throws RemoteException;

	abstract void notifyChannelClosed(int channelId, boolean isSuccess) throws RemoteException;

	abstract void notifyDeviceReady(boolean ready) throws RemoteException;

	public static abstract class Stub extends Binder implements ClientAIDL {
		private static class Proxy implements ClientAIDL {
			/**
			 * Binder of the remote Stub; every call transacts on it, and asBinder hands it back,
			 * so passing a Proxy on across Binder sends the original remote object.
			 */
			private IBinder remote;

			Proxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public final void notifyDeviceStateChanged(boolean connected) throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, so they go back to
				// the pool even when transact or readException throws.
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// This token must match the descriptor that onTransact enforces, or the
					// receiving side rejects the call.
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ClientAIDL");
					// Booleans travel as int 1 or 0, and the receiver treats any nonzero int as
					// true.
					parcel.writeInt(((connected) ? 1 : 0));
					// Flags 0 makes the transaction synchronous, so this thread waits until the
					// receiver has run notifyDeviceStateChanged and written its reply.
					remote.transact(1, parcel, reply, 0);
					// Rethrows here any exception the receiver wrote into the reply in place of
					// writeNoException.
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void notifyDataReceived(int id, byte data[], boolean isSuccess)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ClientAIDL");
					// Order is id, then the byte array, then the flag; onTransact case 2 reads
					// them back in exactly this order.
					parcel.writeInt(id);
					parcel.writeByteArray(data);
					parcel.writeInt(((isSuccess) ? 1 : 0));
					remote.transact(2, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void notifyChannelOpened(int channelId, boolean isSuccess) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ClientAIDL");
					parcel.writeInt(channelId);
					parcel.writeInt(((isSuccess) ? 1 : 0));
					remote.transact(3, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void notifyChannelClosed(int channelId, boolean isSuccess) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ClientAIDL");
					parcel.writeInt(channelId);
					parcel.writeInt(((isSuccess) ? 1 : 0));
					remote.transact(4, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void notifyDeviceReady(boolean ready) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ClientAIDL");
					parcel.writeInt(((ready) ? 1 : 0));
					remote.transact(5, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}

		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface in
			// asInterface can find it for callers in the same process.
			attachInterface(this, "com.garbebex.sharkey.aidl.ClientAIDL");
		}

		/**
		 * A null binder gives null. A binder backed by a Stub in this process yields that Stub, so
		 * calls skip marshalling entirely; any other binder gets wrapped in a new Proxy.
		 */
		public static ClientAIDL asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			android.os.IInterface localInterface = binder
					.queryLocalInterface("com.garbebex.sharkey.aidl.ClientAIDL");
			if (localInterface != null && (localInterface instanceof ClientAIDL)) {
				return (ClientAIDL) localInterface;
			} else {
				return new Proxy(binder);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int transactionCode, Parcel parcel, Parcel reply, int flags)
				throws RemoteException {
			switch (transactionCode) {
			case 1:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ClientAIDL");
				boolean connected = parcel.readInt() != 0;
				notifyDeviceStateChanged(connected);
				reply.writeNoException();
				return true;

			case 2:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ClientAIDL");
				int dataArg = parcel.readInt();
				byte data[] = parcel.createByteArray();
				boolean dataFlag = parcel.readInt() != 0;
				notifyDataReceived(dataArg, data, dataFlag);
				reply.writeNoException();
				return true;

			case 3:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ClientAIDL");
				// This first int is the channel id that Proxy.notifyChannelOpened writes.
				int stateArg = parcel.readInt();
				boolean stateFlag = parcel.readInt() != 0;
				notifyChannelOpened(stateArg, stateFlag);
				reply.writeNoException();
				return true;

			case 4:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ClientAIDL");
				int statusArg = parcel.readInt();
				boolean statusFlag = parcel.readInt() != 0;
				notifyChannelClosed(statusArg, statusFlag);
				reply.writeNoException();
				return true;

			case 5:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ClientAIDL");
				boolean ready = parcel.readInt() != 0;
				notifyDeviceReady(ready);
				reply.writeNoException();
				return true;

			// A descriptor query is answered with the interface name and needs no token check.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.garbebex.sharkey.aidl.ClientAIDL");
				return true;
			}
			// Codes not handled above go to Binder, which deals with its own reserved transactions
			// and reports the rest as not handled.
			return super.onTransact(transactionCode, parcel, reply, flags);
		}
	}
}
