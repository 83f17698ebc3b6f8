package com.zaltatro.android.auto.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that carries the request state of a view model to its page.
 */
public class StatusLiveData<E> extends MutableLiveData<E> {
}
