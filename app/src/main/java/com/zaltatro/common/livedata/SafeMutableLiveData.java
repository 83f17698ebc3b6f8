package com.zaltatro.common.livedata;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData whose setValue may be called from any thread: off the main thread the value is posted.
 */
public class SafeMutableLiveData<T> extends MutableLiveData<T> {

    @Override
    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }
}
