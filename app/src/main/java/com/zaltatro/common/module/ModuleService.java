package com.zaltatro.common.module;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Loads the app's code modules (module files beside the main code) for a client of the common
 * service. Stub is the in-process base.
 */
public interface ModuleService extends IInterface {

    /** Loads the module; true when its code is ready. */
    boolean loadModule(String moduleName) throws RemoteException;

    abstract class Stub extends Binder implements ModuleService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
