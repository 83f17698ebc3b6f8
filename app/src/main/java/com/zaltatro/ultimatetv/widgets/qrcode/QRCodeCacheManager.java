/*
 * Keeps at most one preloaded login QR code response for each kind (the Kg login and the wxoa
 * login), each stamped with the wall-clock time it arrived. The preload methods start a request on
 * the io scheduler and keep only a successful response that carries data. The get methods take the
 * kept response out under the same lock, so a second call goes to the server. A taken response is
 * returned as an immediate Observable only while it is younger than MAX_AGE_MS. Otherwise the
 * caller gets a fresh AuthApi request, which it has to subscribe to itself.
 */
package com.zaltatro.ultimatetv.widgets.qrcode;

import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;

/**
 * Fetches the login QR codes ahead of time (the mine page preloads them), so the login views can
 * show one at once. A preloaded code is handed out once; later requests go to the server.
 */
public final class QRCodeCacheManager {

    private static final String TAG = "QRCodeCacheManager";
    /** A preloaded code older than this is not shown (codes expire on the server). */
    private static final long MAX_AGE_MS = 60_000;

    private static final QRCodeCacheManager sInstance = new QRCodeCacheManager();

    private Response<KgQRCodeUrl> kgLoginQRCode;
    private long kgLoginTime;
    private Response<KgQRCodeUrl> wxoaLoginQRCode;
    private long wxoaLoginTime;

    private QRCodeCacheManager() {
    }

    public static QRCodeCacheManager getInstance() {
        return sInstance;
    }

    public void preloadKgLoginQRCode() {
        AuthApi.getKgLoginQRCode()
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // Locks the same monitor as the synchronized getters, so a getter never
                        // pairs a new response with the previous timestamp.
                        synchronized (this) {
                            kgLoginQRCode = response;
                            kgLoginTime = System.currentTimeMillis();
                        }
                    }
                }, throwable -> KGLog.w(TAG, "preloadKgLoginQRCode: " + throwable));
    }

    public void preloadWxoaLoginQRCode() {
        AuthApi.getWxoaLoginQRCode()
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        synchronized (this) {
                            wxoaLoginQRCode = response;
                            wxoaLoginTime = System.currentTimeMillis();
                        }
                    }
                }, throwable -> KGLog.w(TAG, "preloadWxoaLoginQRCode: " + throwable));
    }

    public synchronized Observable<Response<KgQRCodeUrl>> getKgLoginQRCode() {
        Response<KgQRCodeUrl> cached = kgLoginQRCode;
        // The slot is cleared before the age check, so a stale response is thrown away rather than
        // kept for a later call.
        kgLoginQRCode = null;
        // For example, a code preloaded at time t is handed out on a call at t + 59 999 ms; a call
        // at t + 60 000 ms goes to the server.
        if (cached != null && System.currentTimeMillis() - kgLoginTime < MAX_AGE_MS) {
            return Observable.just(cached);
        }
        return AuthApi.getKgLoginQRCode();
    }

    public synchronized Observable<Response<KgQRCodeUrl>> getWxoaLoginQRCode() {
        Response<KgQRCodeUrl> cached = wxoaLoginQRCode;
        wxoaLoginQRCode = null;
        if (cached != null && System.currentTimeMillis() - wxoaLoginTime < MAX_AGE_MS) {
            return Observable.just(cached);
        }
        return AuthApi.getWxoaLoginQRCode();
    }
}
