package com.zaltatro.ultimatetv.api.network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after a failure, one second later, at most maxRetries times; the
 * next failure is passed on.
 */
public class RetryWhenHandler implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private int retryCount;

    public RetryWhenHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(throwable -> {
            if (++retryCount <= maxRetries) {
                return Observable.timer(1, TimeUnit.SECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
