package com.zaltatro.ultimatetv.api.network;

import java.io.InterruptedIOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes at once after a timeout (a socket or call timeout), at most
 * maxRetries times; any other failure, and the timeout after the last retry, is passed on.
 */
public class TimeoutRetryHandler implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private int retryCount;

    public TimeoutRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(throwable -> {
            if (throwable instanceof InterruptedIOException && ++retryCount <= maxRetries) {
                return Observable.just(retryCount);
            }
            return Observable.error(throwable);
        });
    }
}
