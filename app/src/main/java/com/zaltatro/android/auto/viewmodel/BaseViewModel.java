package com.zaltatro.android.auto.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the repositories and loaders: runs a request on the io scheduler, posts its result to the
 * caller's LiveData and the request state to the caller's status LiveData.
 */
public class BaseViewModel<T> {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Posts LOADING on subscribe, each value and then COMPLETED, or ERROR with the throwable.
     * status may be null.
     */
    protected <D> Disposable loadData(Observable<? extends D> observable, final MutableLiveData<D> data,
                                      final StatusLiveData<RequestStatus> status) {
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> {
                    if (status != null) status.postValue(RequestStatus.loading());
                })
                .subscribe(value -> {
                    if (data != null) data.postValue(value);
                    if (status != null) status.postValue(RequestStatus.success());
                }, throwable -> {
                    if (status != null) status.postValue(RequestStatus.error(String.valueOf(throwable), throwable));
                }, () -> {
                    if (status != null) status.postValue(RequestStatus.success());
                });
        disposables.add(disposable);
        return disposable;
    }

    /** Drops the requests still running. */
    public void cancel() {
        disposables.clear();
    }
}
