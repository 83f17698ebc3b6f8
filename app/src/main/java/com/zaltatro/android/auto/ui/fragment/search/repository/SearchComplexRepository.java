/*
 * Loads combined search results using a cursor supplied by the server instead of page numbers.
 * searchComplex resets the cursor to 1 for a new keyword or an explicit reset, then passes the
 * request to loadData. A doOnNext hook tags each successful result with the cursor it was fetched
 * at. It also stores the server's next cursor for the following call.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchComplexList;

import io.reactivex.functions.Consumer;

public class SearchComplexRepository extends BaseViewModel<Response<SearchComplexList>> {
    private static final String TAG = "SearchComplexRepository";
    /**
     * Cursor for the next request; 1 means the first page.
     */
    private int nextCursor = 1;
    private String currentKeyWord;

    @SuppressLint("CheckResult")
    public void searchComplex(String keyWord, boolean resetFirstPage, MutableLiveData<Response<SearchComplexList>> livedata, StatusLiveData<RequestStatus> status) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        if (resetFirstPage || !keyWord.equals(currentKeyWord)) {
            nextCursor = 1;
            currentKeyWord = keyWord;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "searchComplex keyWord:" + keyWord + "  resetFirstPage:" + resetFirstPage + "  nexCursor:" + nextCursor);
        }

        loadData(UltimateSongApi.complexSearchV2(currentKeyWord, nextCursor).doOnNext(new Consumer<Response<SearchComplexList>>() {
            @Override
            public void accept(Response<SearchComplexList> searchComplexListResponse) throws Exception {
                if (searchComplexListResponse.isSuccess()) {
                    if (searchComplexListResponse.getData() != null) {
                        // Reads nextCursor before overwriting it, so the data records the cursor
                        // this request used. A failed response or null data leaves nextCursor
                        // unchanged, so the next call repeats the same cursor.
                        searchComplexListResponse.getData().setRequestCursor(nextCursor);
                        nextCursor = searchComplexListResponse.getData().getNextCursor();
                    }
                }
            }
        }), livedata, status);
    }
}
