/*
 * Holds the LiveData that the fragment observes and forwards each page request to the repository,
 * passing that LiveData and the inherited state so that results reach the fragment's observer.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.home.sub

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel2
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.KtvSongDetailList

class KtvSongListViewModel : BaseViewModel2() {

    init {
        // requestSongList casts repository to this type, so it must be set here.
        repository = KtvSongListRepository()
    }

    /**
     * Receives every page response, whether it is a fresh load or an appended one.
     */
    var songListData = MutableLiveData<Response<KtvSongDetailList?>>()

    fun requestSongList(listType: Int, page: Int, pageSize: Int) {
        (repository as KtvSongListRepository).fetchSongList(
            listType, page, pageSize, songListData, state
        )
    }
}
