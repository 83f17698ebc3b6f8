package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.api.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Retries a failed request retryTimes times and then answers a failed Response (errorCode, the
 * error's message) instead of an error, so list screens always get an answer to show.
 */
public class AccompanimentListTransformer<T> implements ObservableTransformer<Response<T>, Response<T>> {
    private final int errorCode;
    private final int retryTimes;

    public AccompanimentListTransformer() {
        this(-1, 0);
    }

    public AccompanimentListTransformer(int errorCode, int retryTimes) {
        this.errorCode = errorCode;
        this.retryTimes = retryTimes;
    }

    @Override
    public ObservableSource<Response<T>> apply(Observable<Response<T>> upstream) {
        return upstream.retry(Math.max(retryTimes, 0))
                .onErrorReturn(throwable -> Response.<T>fail(errorCode, String.valueOf(throwable.getMessage())));
    }
}
