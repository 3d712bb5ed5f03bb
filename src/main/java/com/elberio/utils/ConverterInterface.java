/*
 * Binder contract through which a client asks the converter process for its pid, registers a
 * ConverterCallbacks listener and polls whether a conversion is running. RemoteConverterStub is
 * the serving side and dispatches transaction codes 1 to 3 to the abstract methods. Its proxy
 * sends those same codes from the client side. Registering a callback passes the listener's binder
 * across, so the service can later call back into the client through ConverterCallbacks.
 */
package com.elberio.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConverterInterface extends IInterface {
	
	public int getPid();
	
	public void setCallback(ConverterCallbacks callback) throws RemoteException;
	
	public boolean isConverterRunning() throws RemoteException;
	
	abstract class RemoteConverterStub extends Binder implements ConverterInterface {

		public RemoteConverterStub() {
			attachInterface(this, "com.elberio.utils.IConverter");
		}
		
		public static ConverterInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iface = obj.queryLocalInterface("com.elberio.utils.IConverter");
			// A binder from this process yields the stub itself, a null binder gives null, and any
			// other binder gets a proxy.
			if ((iface != null) && (iface instanceof ConverterInterface)) {
				return (ConverterInterface) iface;
			}
			return new RemoteConverterProxy(obj);
		}
		
		public static ConverterInterface getDefaultImpl() {
			return RemoteConverterProxy.sDefaultImpl;
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION is answered with the descriptor. Other codes are dispatched by
			// number, and unknown ones fall through to Binder.
			if (code != IBinder.INTERFACE_TRANSACTION) {
				switch (code) {
					case 1:
						data.enforceInterface("com.elberio.utils.IConverter");
						int result = getPid();
						reply.writeNoException();
						reply.writeInt(result);
						break;
					case 2:
						data.enforceInterface("com.elberio.utils.IConverter");
						// The incoming binder is the client's listener, which asInterface wraps in
						// a ConverterCallbacks proxy. When the client sent null, asInterface gives
						// null, which ConverterService stores, clearing its callback.
						setCallback(ConverterCallbacks.ConverterListener.asInterface(data.readStrongBinder()));
						reply.writeNoException();
						break;
					case 3:
						data.enforceInterface("com.elberio.utils.IConverter");
						boolean isRunning = isConverterRunning();
						reply.writeNoException();
						// Booleans travel as an int, 1 for true and 0 for false. The proxy treats
						// any nonzero value as true.
						reply.writeInt(isRunning ? 1 : 0);
						break;
					default:
						return super.onTransact(code, data, reply, flags);
				}
			} else {
				reply.writeString("com.elberio.utils.IConverter");
			}
			return true;
		}

		private static class RemoteConverterProxy implements ConverterInterface {

			private IBinder remote;
			/**
			 * Static fallback, used only when transact reports the code as unhandled.
			 */
			public static ConverterInterface sDefaultImpl;

			RemoteConverterProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int getPid() {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken("com.elberio.utils.IConverter");
					// The payload is empty apart from the token. The reply holds the exception
					// marker, then the pid.
					boolean _status = remote.transact(1, _data, _reply, 0);
					if (!_status && RemoteConverterStub.getDefaultImpl() != null) {
						return RemoteConverterStub.getDefaultImpl().getPid();
					}
					_reply.readException();
					_result = _reply.readInt();
				} catch (RemoteException e) {
					// getPid declares no RemoteException, so transport failures are rethrown unchecked
					throw new RuntimeException(e);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setCallback(ConverterCallbacks resultListener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.elberio.utils.IConverter");
					// A null listener is sent as a null binder rather than failing.
					_data.writeStrongBinder((resultListener != null ? resultListener.asBinder(): null));
					boolean _status = remote.transact(2, _data, _reply, 0);
					if (!_status && RemoteConverterStub.getDefaultImpl() != null) {
						RemoteConverterStub.getDefaultImpl().setCallback(resultListener);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isConverterRunning() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.elberio.utils.IConverter");
					boolean _status = remote.transact(3, _data, _reply, 0);
					if (!_status && RemoteConverterStub.getDefaultImpl() != null) {
						return RemoteConverterStub.getDefaultImpl().isConverterRunning();
					}
					_reply.readException();
					// readException must come first, because the stub writes the no-exception
					// marker before the int.
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
