package com.zaltatro.common.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback channel one process hands the other through the common service. Stub is the
 * in-process base: its binder is the provider itself.
 */
public interface CallbackProvider extends IInterface {

    abstract class Stub extends Binder implements CallbackProvider {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
