/*
 * Two-way Binder contract that reports conversion progress and the final result back to a
 * listener. ConverterListener is the receiving side: it unpacks incoming transactions by code (1
 * for progress, 2 for finished) and calls the abstract methods. Its nested proxy packs the same
 * calls into parcels for a remote binder. asInterface chooses between the local object and that
 * proxy.
 */
package com.elberio.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConverterCallbacks extends IInterface {
	
	public void onProgressUpdate(int percent) throws RemoteException;
	
	public void onConversionFinished(int result, String outputPath) throws RemoteException;
	
	/**
	 * Subclasses supply onProgressUpdate and onConversionFinished. Handing an instance's binder to
	 * another process lets that process call them.
	 */
	public static abstract class ConverterListener extends Binder implements ConverterCallbacks {
		
		public ConverterListener() {
			attachInterface(this, "com.elberio.utils.IConverterResult");
		}
		
		public static ConverterCallbacks asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from this process returns the listener itself, so calls skip parceling. Any
			// other binder is wrapped in a proxy.
			IInterface iface = obj.queryLocalInterface("com.elberio.utils.IConverterResult");
			if ((iface == null) || !(iface instanceof ConverterCallbacks)) {
				return new RemoteConverterResultProxy(obj);
			}
			return (ConverterCallbacks) iface;
		}
		
		public static ConverterCallbacks getDefaultImpl() {
			return RemoteConverterResultProxy.sDefaultImpl;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case 1:
					// enforceInterface checks the descriptor token the proxy wrote first. The
					// arguments are then read in the order the proxy wrote them.
					data.enforceInterface("com.elberio.utils.IConverterResult");
					onProgressUpdate(data.readInt());
					reply.writeNoException();
					return true;
				case 2:
					data.enforceInterface("com.elberio.utils.IConverterResult");
					onConversionFinished(data.readInt(), data.readString());
					reply.writeNoException();
					return true;
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString("com.elberio.utils.IConverterResult");
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class RemoteConverterResultProxy implements ConverterCallbacks {

			private IBinder mRemote;
			public static ConverterCallbacks sDefaultImpl;

			RemoteConverterResultProxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public void onProgressUpdate(int percent) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elberio.utils.IConverterResult");
					data.writeInt(percent);
					// Flag 0 makes a blocking two-way call. False means the remote did not handle
					// code 1, and only then is the static fallback tried. Otherwise readException
					// rethrows any exception the listener reported.
					boolean status = mRemote.transact(1, data, reply, 0);
					if (!status && ConverterListener.getDefaultImpl() != null) {
						ConverterListener.getDefaultImpl().onProgressUpdate(percent);
					} else {
						reply.readException();
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onConversionFinished(int result, String outputPath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elberio.utils.IConverterResult");
					// Result is written before path, matching readInt then readString in
					// onTransact case 2.
					data.writeInt(result);
					data.writeString(outputPath);
					boolean status = mRemote.transact(2, data, reply, 0);
					if (!status && ConverterListener.getDefaultImpl() != null) {
						ConverterListener.getDefaultImpl().onConversionFinished(result, outputPath);
					} else {
						reply.readException();
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
		}
	}
}
