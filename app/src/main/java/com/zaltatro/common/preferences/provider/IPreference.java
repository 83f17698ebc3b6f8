/*
 * Defines a Binder interface for storing and removing string key/value preferences across
 * processes. A local implementation extends PreferenceStub, which decodes incoming transactions
 * (code 1 put, code 2 remove) and calls the abstract methods. asInterface gives callers either the
 * same-process object or a PreferenceProxy, which writes the arguments into a Parcel and sends
 * them over the binder. When the remote transact returns false and a default implementation was
 * registered through setDefaultImpl, the proxy forwards the call to that default instead.
 * PreferenceDefaultImpl ignores puts and reports no removal.
 */
package com.zaltatro.common.preferences.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreference extends IInterface {
   void putPreference(String key, String value) throws RemoteException;

   boolean removePreference(String key) throws RemoteException;

   public abstract static class PreferenceStub extends Binder implements IPreference {
      /**
       * Transaction codes shared by the proxy and onTransact; both sides must use the same values
       * or calls fall through to the default Binder handling.
       */
      static final int TRANSACTION_PUT = 1;
      static final int TRANSACTION_REMOVE = 2;
      private static final String DESCRIPTOR = "com.zaltatro.common.preferences.provider.IPreference";

      public PreferenceStub() {
         // Registering this object under the descriptor lets queryLocalInterface in asInterface
         // return it directly when the caller is in the same process.
         this.attachInterface(this, "com.zaltatro.common.preferences.provider.IPreference");
      }

      public static IPreference asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // In the same process the stub itself is returned, so calls are plain method calls
            // without parceling; otherwise a proxy wraps the binder.
            IInterface localInterface = binder.queryLocalInterface("com.zaltatro.common.preferences.provider.IPreference");
            return localInterface != null && localInterface instanceof IPreference ? (IPreference)localInterface : new PreferenceProxy(binder);
         }
      }

      /**
       * Once a default is stored, any further call throws, even with null; a null argument while
       * none is set returns false and leaves it unset.
       */
      public static boolean setDefaultImpl(IPreference impl) {
         if (PreferenceProxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            PreferenceProxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IPreference getDefaultImpl() {
         return PreferenceProxy.sDefaultImpl;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case TRANSACTION_PUT:
            // The caller's interface token is checked before any argument is read, and the reads
            // must match the proxy's write order: key first, then value.
            data.enforceInterface("com.zaltatro.common.preferences.provider.IPreference");
            this.putPreference(data.readString(), data.readString());
            reply.writeNoException();
            return true;
         case TRANSACTION_REMOVE:
            data.enforceInterface("com.zaltatro.common.preferences.provider.IPreference");
            boolean removed = this.removePreference(data.readString());
            reply.writeNoException();
            // The boolean travels as an int, 1 or 0, and the proxy decodes it with readInt() != 0.
            reply.writeInt(removed ? 1 : 0);
            return true;
         // interface descriptor query
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.zaltatro.common.preferences.provider.IPreference");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class PreferenceProxy implements IPreference {
         private IBinder remote;
         /**
          * Static, so one default is shared by every proxy; it is only set through setDefaultImpl.
          */
         public static IPreference sDefaultImpl;

         PreferenceProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public void putPreference(String key, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zaltatro.common.preferences.provider.IPreference");
               data.writeString(key);
               data.writeString(value);
               // A false transact with a registered default sends the call to that default;
               // otherwise readException rethrows any exception the remote side wrote into the
               // reply.
               if (this.remote.transact(TRANSACTION_PUT, data, reply, 0) || IPreference.PreferenceStub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }

               IPreference.PreferenceStub.getDefaultImpl().putPreference(key, value);
            } finally {
               // Both parcels go back to the pool on every path, including the early return and
               // thrown exceptions.
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public boolean removePreference(String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zaltatro.common.preferences.provider.IPreference");
               data.writeString(key);
               // Same fallback rule as putPreference, with the condition inverted: only a false
               // transact with a default set skips reading the reply.
               if (!this.remote.transact(TRANSACTION_REMOVE, data, reply, 0) && IPreference.PreferenceStub.getDefaultImpl() != null) {
                  return IPreference.PreferenceStub.getDefaultImpl().removePreference(key);
               }

               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         public String getInterfaceDescriptor() {
            return "com.zaltatro.common.preferences.provider.IPreference";
         }
      }
   }

   /**
    * Fallback with no effect: puts are ignored, removals return false, and asBinder gives null.
    */
   public static class PreferenceDefaultImpl implements IPreference {
      @Override
      public void putPreference(String key, String value) throws RemoteException {
      }

      @Override
      public boolean removePreference(String key) throws RemoteException {
         return false;
      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
