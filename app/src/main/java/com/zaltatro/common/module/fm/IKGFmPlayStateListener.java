package com.zaltatro.common.module.fm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The FM play state listener as a binder interface (FmPlayStateListener's callbacks). Stub is
 * the in-process listener base.
 */
public interface IKGFmPlayStateListener extends FmPlayStateListener, IInterface {

    abstract class Stub extends Binder implements IKGFmPlayStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
