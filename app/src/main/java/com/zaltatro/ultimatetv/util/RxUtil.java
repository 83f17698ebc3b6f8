package com.zaltatro.ultimatetv.util;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/**
 * Small RxJava helpers: dispose a subscription safely, wait for a result.
 */
public class RxUtil {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void d(Disposable disposable) {
        dispose(disposable);
    }

    /** Waits for the first item of the observable on the calling thread. */
    public static <T> T sync(Observable<T> observable) {
        return observable.blockingFirst();
    }

    public static <T> T sync(Single<T> single) {
        return single.blockingGet();
    }
}
