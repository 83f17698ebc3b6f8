/*
 * Holds the LiveData that a long-audio category screen observes, and passes its two kinds of query
 * (by tag, or by rank list plus tag) to the LongAudioCategoryRepository installed in init. Both
 * queries are given the same resources and statusLiveData, so observers watch one list and one
 * status whichever query ran.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel2
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.util.RxUtil
import io.reactivex.disposables.Disposable

class LongAudioCategoryViewModel : BaseViewModel2() {
    var resources: MutableLiveData<List<ResourceInfo>> = MutableLiveData()
    var disposable: Disposable? = null

    init {
        // The casts in loadByTag and loadByTopAndTag depend on this assignment; a repository of
        // any other type would make them throw ClassCastException.
        repository = LongAudioCategoryRepository()
    }

    override fun onCleared() {
        super.onCleared()
        RxUtil.d(disposable)
    }

    fun loadByTag(
        tagId: String,
        tabId: Int,
        page: Int,
        limit: Int,
        from: Int,
        tagType: Int
    ) {
        (repository as LongAudioCategoryRepository).loadCategoryAudio(
            tagId, tabId, page, limit, from, tagType, resources, statusLiveData
        )
    }

    fun loadByTopAndTag(
        topId: String,
        tagId: String,
        tabIdNew: Int,
        page: Int,
        limit: Int,
        tagType: Int
    ) {
        (repository as LongAudioCategoryRepository).loadRankAudio(
            topId, tagId, tabIdNew, page, limit, tagType, resources, statusLiveData
        )
    }


}
