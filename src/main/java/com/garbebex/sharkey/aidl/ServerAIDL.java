/*
 * Carries the requests a client makes of the service: registering a callback, logging in, sending
 * data, opening and closing a channel, and querying state and properties. Proxy and Stub mirror
 * each other as in ClientAIDL. Proxy writes the descriptor token and arguments, transacts
 * synchronously, then reads the exception marker and, where there is one, the return value.
 * onTransact reads the same layout, calls the implementation and writes the marker followed by the
 * result. registerClient links the two interfaces: the client's binder crosses in the parcel and
 * is rewrapped with ClientAIDL.Stub.asInterface, so the service can later call back through it.
 */
package com.garbebex.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Service interface. Its transaction codes are 1 registerClient, 2 transmit, 3 getStatus, 4
 * closeChannel, 5 isConnected, 6 isEnabled, 7 login, 8 getCode, 9 reset, 10 setAlias, 11
 * getProperties and 12 openFastChannel. Proxy methods are declared in a different order from these
 * codes, so pair them with onTransact cases by number, not by position.
 */
public interface ServerAIDL extends IInterface {
	abstract void setAlias(String alias) throws RemoteException;

	abstract void registerClient(ClientAIDL client) throws RemoteException;

	abstract int getCode() throws RemoteException;

	abstract int getStatus() throws RemoteException;

	abstract boolean isEnabled() throws RemoteException;

	abstract boolean isConnected() throws RemoteException;

	abstract int closeChannel() throws RemoteException;

	/**
	 * i is written ahead of data and reaches the service unchanged; the int returned is whatever
	 * the service's transmit produced.
	 */
	abstract int transmit(int i, byte[] data) throws RemoteException;

	abstract void openFastChannel() throws RemoteException;

	abstract void reset() throws RemoteException;

	/**
	 * Raw Map; on the client side it is rebuilt with readHashMap, so the caller gets a HashMap
	 * whatever Map type the service returned.
	 */
	abstract Map getProperties() throws RemoteException;

	abstract void login(String appName) throws RemoteException;

	public static abstract class Stub extends Binder implements ServerAIDL {
		private static class Proxy implements ServerAIDL {
			/**
			 * Remote service binder that every call transacts on; asBinder returns it unchanged.
			 */
			private IBinder remote;

			Proxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public final int getStatus() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					// Code 3 carries nothing beyond the token; its reply holds the exception
					// marker followed by one int.
					remote.transact(3, parcel, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final int transmit(int i, byte data[]) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					parcel.writeInt(i);
					parcel.writeByteArray(data);
					remote.transact(2, parcel, reply, 0);
					reply.readException();
					// Read only after readException succeeds; reading first would take the
					// exception marker as the result.
					return reply.readInt();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void registerClient(ClientAIDL client) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					// Sends the client's binder, not the object, so the service receives a live
					// reference it can call back through; a null client is sent as null.
					parcel
							.writeStrongBinder(((client != null) ? client.asBinder() : null));
					remote.transact(1, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void login(String appName) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					parcel.writeString(appName);
					remote.transact(7, parcel, reply, 0);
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

			@Override
			public final int closeChannel() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(4, parcel, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAlias(String alias) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					parcel.writeString(alias);
					remote.transact(10, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final boolean isConnected() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(5, parcel, reply, 0);
					reply.readException();
					// The service writes 1 or 0, and any nonzero int reads as true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final boolean isEnabled() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(6, parcel, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final int getCode() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(8, parcel, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void reset() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(9, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final Map getProperties() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(11, parcel, reply, 0);
					reply.readException();
					// Values are unmarshalled with this Proxy's class loader, so any custom value
					// types stored in the map must be loadable from it.
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void openFastChannel() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.garbebex.sharkey.aidl.ServerAIDL");
					remote.transact(12, parcel, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}
		}

		public Stub() {
			// Registers this object under the descriptor so asInterface can return it directly to
			// callers in the same process.
			attachInterface(this, "com.garbebex.sharkey.aidl.ServerAIDL");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * A null binder gives null. A Stub in this process is returned as itself, so calls run
		 * without marshalling; any other binder is wrapped in a Proxy.
		 */
		public static ServerAIDL asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			android.os.IInterface localInterface = binder
					.queryLocalInterface("com.garbebex.sharkey.aidl.ServerAIDL");
			if (localInterface != null && (localInterface instanceof ServerAIDL)) {
				return (ServerAIDL) localInterface;
			} else {
				return new Proxy(binder);
			}
		}

		@Override
		public boolean onTransact(int transactionCode, Parcel parcel, Parcel reply, int flags)
				throws RemoteException {
			switch (transactionCode) {
			case 1:
				// enforceInterface rejects a parcel whose token names another interface, so such
				// calls never reach registerClient.
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				// The incoming binder becomes a ClientAIDL: the client's own Stub when both sides
				// share a process, or a Proxy otherwise, whose calls travel back as ClientAIDL
				// transactions.
				ClientAIDL client = com.garbebex.sharkey.aidl.ClientAIDL.Stub
						.asInterface(parcel.readStrongBinder());
				registerClient(client);
				reply.writeNoException();
				return true;

			case 2:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				int k = parcel.readInt();
				byte data[] = parcel.createByteArray();
				int result = transmit(k, data);
				// The exception marker must come before the result, because Proxy.transmit calls
				// readException before readInt.
				reply.writeNoException();
				reply.writeInt(result);
				return true;

			case 3:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				int status = getStatus();
				reply.writeNoException();
				reply.writeInt(status);
				return true;

			case 4:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				// The int from closeChannel is returned to Proxy.closeChannel as its result.
				int requestId = closeChannel();
				reply.writeNoException();
				reply.writeInt(requestId);
				return true;

			case 5:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				boolean connected = isConnected();
				reply.writeNoException();
				// Booleans go back as 1 or 0 for the Proxy's nonzero test.
				reply.writeInt(((connected) ? 1 : 0));
				return true;

			case 6:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				boolean enabled = isEnabled();
				reply.writeNoException();
				reply.writeInt(((enabled) ? 1 : 0));
				return true;

			case 7:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				// Reads the single string that Proxy.login wrote after the token.
				String appName = parcel.readString();
				login(appName);
				reply.writeNoException();
				return true;

			case 8:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				int code = getCode();
				reply.writeNoException();
				reply.writeInt(code);
				return true;

			case 9:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				reset();
				reply.writeNoException();
				return true;

			case 10:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				String alias = parcel.readString();
				setAlias(alias);
				reply.writeNoException();
				return true;

			case 11:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				Map map = getProperties();
				reply.writeNoException();
				// writeMap here pairs with readHashMap in Proxy.getProperties.
				reply.writeMap(map);
				return true;

			case 12:
				parcel.enforceInterface("com.garbebex.sharkey.aidl.ServerAIDL");
				// Code 12 has no arguments and no return value, so the reply carries only the
				// exception marker.
				openFastChannel();
				reply.writeNoException();
				return true;

			// A descriptor query returns the descriptor without a token check.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.garbebex.sharkey.aidl.ServerAIDL");
				return true;
			}
			// Codes not handled above fall through to Binder, which handles its reserved
			// transactions and reports the rest as not handled.
			return super.onTransact(transactionCode, parcel, reply, flags);
		}
	}
}
