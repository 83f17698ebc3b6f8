package com.zaltatro.android.auto.ui.fragment.search.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history of SearchHistory as live data: each change posts a copy of the terms,
 * newest first. The saved terms are read from the file on a pool thread when first asked for.
 */
public class SearchHistoryStore {

    private final MutableLiveData<List<String>> records = new MutableLiveData<>();

    public LiveData<List<String>> getRecords() {
        if (records.getValue() == null) {
            KGThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    records.postValue(new ArrayList<>(SearchHistory.loadHistory()));
                }
            });
        }
        return records;
    }

    public void addRecord(String word) {
        SearchHistory.addHistory(word);
        records.postValue(new ArrayList<>(SearchHistory.getHistory()));
    }

    public void clearRecords() {
        SearchHistory.clearHistory();
        records.postValue(new ArrayList<String>());
    }

    public void clear() {
        clearRecords();
    }
}
