package com.zaltatro.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The foreground's own service binder, handed to the common service (setForeCommonService) so the
 * background can reach it. Stub is the in-process base.
 */
public interface IForeCommonService extends IInterface {

    abstract class Stub extends Binder implements IForeCommonService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
