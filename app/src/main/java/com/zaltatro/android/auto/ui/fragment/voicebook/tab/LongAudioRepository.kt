/*
 * Wraps the long-audio API calls that feed this tab's category tags and rank list. Each call
 * returns an Observable that runs the request on the KGSchedulers io scheduler and delivers
 * results on the Android main thread. The rank list is a two-step chain: it fetches the rank tags
 * first, then requests the audio list of only the first tag.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTagList
import com.zaltatro.ultimatetv.entity.RankLongAudioList
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LongAudioRepository {

    fun fetchCategoryTags(): Observable<Response<LongAudioCategoryTagList>> =
        UltimateLongAudioApi.getCategoryTag("android")
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun fetchRankList(): Observable<Response<RankLongAudioList>> {
        // The same config-provided id is used both to list the rank tags and to fetch the chosen
        // tag's audio, so the two requests stay tied to one rank.
        val topTagId =
            KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_long_audio_home_rank_id)
        return UltimateLongAudioApi.getRankTag(topTagId, 1, 5)
            .flatMap {
                // Load the audio list of the first rank tag
                val tag = it.data?.list?.firstOrNull()
                    ?: return@flatMap Observable.empty<Response<RankLongAudioList>>()
                UltimateLongAudioApi.getRankAudio(topTagId, tag.tagId, 0, 1, 1, 10)
            }.subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


}
