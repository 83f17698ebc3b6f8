package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.api.UltimateUserApi;
import com.zaltatro.ultimatetv.entity.PurchaseSummary;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.disposables.Disposable;

/**
 * The login user's purchased assets, as the server reports them (asset/purchased/summary).
 * Nothing is assumed bought: without an answer from the server the summary stays empty.
 */
public final class PurchaseManager {

    private static final String TAG = "PurchaseManager";

    private static final PurchaseManager sInstance = new PurchaseManager();

    private volatile PurchaseSummary purchaseSummary;
    private volatile String summaryUserId;
    private Disposable refreshDisposable;

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        return sInstance;
    }

    /**
     * Asks the server for the login user's purchase summary. Without forceUpdate a summary already
     * fetched for the same user is kept.
     */
    public synchronized void refreshPurchasedInfo(boolean forceUpdate) {
        if (!UserManager.getInstance().isLogin()) {
            clear();
            return;
        }
        final String userId = UserManager.getInstance().getLoginUser().getUserId();
        if (!forceUpdate && purchaseSummary != null && userId != null && userId.equals(summaryUserId)) {
            return;
        }
        RxUtil.dispose(refreshDisposable);
        refreshDisposable = UltimateUserApi.getPurchasedSummary()
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> {
                    if (response != null && response.isSuccess()) {
                        purchaseSummary = response.getData();
                        summaryUserId = userId;
                    } else if (KGLog.DEBUG) {
                        KGLog.w(TAG, "refreshPurchasedInfo failed: " + (response == null ? null : response.getMsg()));
                    }
                }, throwable -> KGLog.e(TAG, "refreshPurchasedInfo error: " + throwable));
    }

    /** Drops the summary, e.g. on logout. */
    public synchronized void clear() {
        RxUtil.dispose(refreshDisposable);
        refreshDisposable = null;
        purchaseSummary = null;
        summaryUserId = null;
    }
}
