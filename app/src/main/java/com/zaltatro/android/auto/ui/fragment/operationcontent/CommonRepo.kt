/*
 * Builds home and category content for the car screens by calling remote song and long-audio APIs
 * and turning each reply into ResourceInfo items inside a ResourceGroup or ResourceInfoList. Most
 * loaders fill in the ResourceGroup the caller passes and emit that same instance, so the caller's
 * object is changed in place. Song loaders run in two stages: fetch recommended song ids, then
 * batch-query full song info and tag each song with the source's dataSource. The long-audio
 * loaders first read the stored behavior list and pass it with every recommendation request.
 * loadCategoryInfo subscribes by itself and reports through LiveData instead of returning a
 * stream.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.android.common.utils.LongAudioBehaviorUtils
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTagList
import com.zaltatro.ultimatetv.entity.RecommendedCardSongs
import com.zaltatro.ultimatetv.entity.RecommendedSongList
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.ResourceInfoList
import com.zaltatro.ultimatetv.entity.ResourceList
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

object CommonRepo {

    private var resultLiveData: MutableLiveData<List<ResourceInfo>>? = MutableLiveData()

    /**
     * 从卡片歌曲列表获取歌曲信息
     */
    private fun songInfoFromCardSongs(responseSongList: Response<RecommendedCardSongs>) =
        if (responseSongList.data == null || CollectionUtils.isEmpty(responseSongList.data?.list)) {
            // An empty or missing card list skips the batch query and emits a default Response, so
            // the chain still yields one item and the later mapping sees no list to convert.
            Observable.just(Response())
        } else {
            // Copies the card song ids in list order; three cards give a three-element id array
            // for a single batch request.
            val songIds = Array(responseSongList.data?.list?.size ?: 0) {
                responseSongList.data?.list!![it].songId
            }
            // The batch reply carries no dataSource of its own, so each returned song takes the
            // card list's value; an empty or null reply passes through unchanged.
            UltimateSongApi.getBatchQuerySongInfoList(songIds).map {
                if (!(it.data == null || it.data.list == null) && it.data.list.isNotEmpty()) {
                    it.data.list.forEach { song ->
                        song.dataSource = responseSongList.data?.dataSource
                    }
                }
                return@map it
            }
        }

    /**
     * 从推荐歌曲列表获取歌曲信息
     */
    private fun songInfoFromRecommendedList(
        reason: Ref.ObjectRef<String>,
        responseSongList: Response<RecommendedSongList>
    ) = if (responseSongList.data == null || CollectionUtils.isEmpty(responseSongList.data?.list)) {
        // Same short-circuit as the card path: no recommended songs means no batch query and a
        // default Response downstream.
        Observable.just(Response())
    } else {
        val songIds = Array(responseSongList.data?.list?.size ?: 0) {
            responseSongList.data?.list!![it].songId
        }
        // Writes the server's reason into the shared holder before the batch query runs; the
        // caller's later map reads it as the group title, so this write must happen in this
        // flatMap step.
        reason.element = responseSongList.data.reason
        // Each fetched song gets the recommendation list's dataSource, as in the card path.
        UltimateSongApi.getBatchQuerySongInfoList(songIds).map {
            if (!(it.data == null || it.data.list == null) && it.data.list.isNotEmpty()) {
                it.data.list.forEach { song ->
                    song.dataSource = responseSongList.data?.dataSource
                }
            }
            return@map it
        }
    }

    fun loadHomeModule(resourceGroup: ResourceGroup): Observable<ResourceGroup> {
        // Fetches the fixed set of home module ids in one call; the returned module list is then
        // searched for the caller's module.
        val homeModule = UltimateSongApi.getKgHomeModule(
            arrayOf(
                "6747",
                "6753",
                "6755",
                "6799"
            )
        )
        // No scheduler is set here, so the request runs on whatever scheduler the subscriber
        // chooses.
        return homeModule.map {
            val groupList = it.data?.groupList
            if (groupList != null) {
                for (group in groupList) {
                    // When several groups share the moduleId, the last match wins; with no match
                    // the caller's list is left as it was.
                    if (group.moduleId == resourceGroup.moduleId) {
                        resourceGroup.list = group.list
                    }
                }
            }
            return@map resourceGroup
        }
    }

    fun loadGroupResources(resourceGroup: ResourceGroup): Observable<List<ResourceInfo>> {
        val resourceList = resourceGroup.list
        val singles: MutableCollection<Observable<Response<ResourceList>>> = ArrayList(resourceList.size)
        for (resource in resourceList) {
            // resourceType is text and must hold an integer, otherwise toInt throws before any
            // request is built.
            val type = resource.resourceType.toInt()
            // One request per resource, always page 1 with up to 10 items, in the same order as
            // the group's list.
            singles.add(
                UltimateSongApi.getZoneResourceList(
                    1,
                    10,
                    type,
                    resource.resourceId
                )
            )
        }
        // zip waits for one reply from every request and fails as a whole if any one fails; with
        // an empty resource list it completes without emitting.
        return Observable.zip<Response<ResourceList>, List<ResourceInfo>>(singles) { it ->
            val result = ArrayList<ResourceInfo>()
            for (resp in it) {
                // The zip combiner receives an untyped array, so each element is cast back to the
                // response type it was built from.
                val single = resp as Response<ResourceList>
                val infos = single.data?.list?.map { info ->
                    ResourceInfo().apply {
                        // Every item takes its type from its response, not from the request, and
                        // becomes the text "null" when the reply has no type.
                        resourceType = single.data?.type?.toString() ?: "null"
                        resourceId = info.resourceId
                        resourceName = info.resourceName
                        resourcePic = info.pic
                    }
                }
                if (infos != null) {
                    result.addAll(infos)
                }
            }
            return@zip result
        }.subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 将一个资源分组对象分成多个资源分组对象
     */
    fun splitGroupByResource(originResourceGroup: ResourceGroup): List<ResourceGroup> {
        // Produces one new group per resource, named after that resource and copying style, module
        // id and isMore from the original; the resource itself is not copied in.
        return originResourceGroup.list.map {
            ResourceGroup().apply {
                styleType = originResourceGroup.styleType
                resourceGroupName = it.resourceName
                moduleId = originResourceGroup.moduleId
                isMore = originResourceGroup.isMore
            }
        }
    }

    /**
     * 有声精选获取数据
     */
    fun loadLongAudioCategories(resourceGroup: ResourceGroup, maxSize: Int): Observable<Pair<ResourceGroup, LongAudioCategoryTagList?>> {
        // The platform string is a fixed argument of the tag query.
        return UltimateLongAudioApi.getCategoryTag("android").map { category ->
            val subList = category.data?.list
                ?.let {
                    // Keeps at most maxSize tags; twelve tags with maxSize 8 give the first eight,
                    // and five tags give all five.
                    val subSize = it.size.coerceAtMost(maxSize)
                    it.subList(0, subSize)
                }?.map { tag ->
                    ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = tag.tagId
                        resourceName = tag.tagName
                        resourcePic = tag.picImg
                    }
                }
                ?.toList()?.let {
                    // Converts the mapped result into an ArrayList, the form that is assigned to
                    // the group's list.
                    ArrayList(it)
                }
            if (subList != null) {
                // A missing tag list leaves the group's current list in place instead of clearing
                // it.
                resourceGroup.list = subList
            }
            if (category.data == null) {
                // A missing data object is replaced with an empty tag list, so the pair's second
                // value is not null after this map.
                category.data = LongAudioCategoryTagList()
            }
            return@map Pair(resourceGroup, category.data)
        }.subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 有声热榜
     */
    fun loadLongAudioRank(resourceGroup: ResourceGroup): Observable<ResourceGroup> {
        // The rank id comes from remote configuration and is used for both the tag and the audio
        // request.
        val rankId = KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_long_audio_home_rank_id)
        // Requests rank tags with arguments 1 and 5, then uses only the first tag returned.
        return UltimateLongAudioApi.getRankTag(rankId, 1, 5)
            .flatMap {
                // Without any tag, a default Response is emitted so the map below keeps the
                // group's existing list.
                it.data?.list?.firstOrNull()?.let { tag ->
                    UltimateLongAudioApi.getRankAudio(
                        rankId, tag.tagId, 0, 1, 1, 10
                    )
                } ?: Observable.just(Response())
            }
            .map {
                // The index becomes the rank label: the third program gets summary "TOP3".
                val infoList = it.data?.list?.mapIndexed { index, audio ->
                    ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        playCount = audio.playCount
                        summary = "TOP${index + 1}"
                    }
                }?.toList()?.let {
                    ArrayList(it)
                }
                if (infoList != null) {
                    resourceGroup.list = infoList
                }
                return@map resourceGroup
            }
            .subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun loadLongAudioRecommend(resourceGroup: ResourceGroup, listAmountLimit: Int, itemSize: Int, pageSize: Int): Observable<ResourceGroup> {
        // Reads the stored behavior list first; its entries are sent as an array with the
        // recommendation request.
        return LongAudioBehaviorUtils.loadBehaviorList()
            .flatMap {
                // Arguments are forwarded in the order itemSize, pageSize, listAmountLimit.
                UltimateLongAudioApi.getDailyRecommend(itemSize, pageSize, listAmountLimit, it.toTypedArray())
            }.map {
                val infoList = it.data?.list?.map { audio ->
                    ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        // The category description of the recommendation tag becomes the summary
                        // and the program intro fills the singer field; a missing tag gives a null
                        // summary.
                        summary = audio.recTag?.catDesc
                        singerName = audio.intro
                        playCount = audio.playCount.toInt()
                    }
                }?.toList()?.let {
                    ArrayList(it)
                }
                if (infoList != null) {
                    // Only a present list replaces the group's items; a reply without data keeps
                    // the old ones.
                    resourceGroup.list = infoList
                }
                resourceGroup
            }.subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun loadRecommendedLongAudioList(pageSize: Int, itemSize: Int): Observable<ResourceInfoList> {
        return LongAudioBehaviorUtils.loadBehaviorList()
            .flatMap {
                // Here the first argument is itemSize, the second is a fixed 20 and the third is
                // this method's pageSize.
                UltimateLongAudioApi.getDailyRecommend(itemSize, 20, pageSize, it.toTypedArray())
            }.map {
                // Always emits a ResourceInfoList, whose list is left untouched when the reply has
                // none.
                val infoList = ResourceInfoList()
                val list = it.data?.list?.map { audio ->
                    ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        summary = audio.recTag?.catDesc
                        playCount = audio.playCount.toInt()
                    }
                }?.toList()?.let {
                    ArrayList(it)
                }
                if (list != null) {
                    infoList.list = list
                }
                infoList
            }.subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * vip推荐获取数据
     */
    fun loadVipRecommendInfoList(pageSize: Int, itemSize: Int): Observable<ResourceInfoList> {
        return LongAudioBehaviorUtils.loadBehaviorList()
            .flatMap {
                // The VIP request takes pageSize, itemSize and a fixed 20 together with the
                // behavior array.
                UltimateLongAudioApi.getVipRecommend(pageSize, itemSize, 20, it.toTypedArray())
            }.map {
                val infoList = ResourceInfoList()
                val list = it.data?.list?.map { audio ->
                    ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        playCount = audio.playCount.toInt()
                    }
                }?.toList()?.let {
                    ArrayList(it)
                }
                if (list != null) {
                    infoList.list = list
                }
                infoList
            }.subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * vip推荐获取数据
     */
    fun loadVipRecommendGroup(resourceGroup: ResourceGroup): Observable<ResourceGroup> {
        return LongAudioBehaviorUtils.loadBehaviorList()
            .flatMap {
                // Fixed arguments 2, 0 and 0 are sent with the behavior array.
                UltimateLongAudioApi.getVipRecommend(2, 0, 0, it.toTypedArray())
            }.map {
                val list = it.data?.list?.map { audio ->
                    ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        playCount = audio.playCount.toInt()
                    }
                }?.toList()?.let {
                    ArrayList(it)
                }
                if (list != null) {
                    resourceGroup.list = list
                }
                // The server's title, when present, overwrites the group's name as well as its
                // list.
                val title = it.data?.title
                if (title != null) {
                    resourceGroup.name = title
                }
                resourceGroup
            }.subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 首页-有声
     */
    fun loadDefaultLongAudio(resourceGroup: ResourceGroup, tagId: Int): Observable<ResourceGroup> {
        // Delegates to loadLongAudioRecommend, passing tagId in the listAmountLimit position with
        // itemSize 1 and pageSize 20.
        return loadLongAudioRecommend(resourceGroup, tagId, 1, 20)
    }

    fun loadRecommendedCardGroup(resourceGroup: ResourceGroup, cardId: Int): Observable<ResourceGroup> {
        // First stage fetches the card's songs; songInfoFromCardSongs then replaces them with full
        // song info before mapping.
        return UltimateSongApi.getRecommendedCardSongs(cardId)
            .flatMap { songInfoFromCardSongs(it) }
            .map {
                val group = it.data?.list?.map { song ->
                    ResourceInfo().apply {
                        resourceType = "2"
                        resourceId = song.songId
                        resourceName = song.songName
                        resourcePic = song.albumImg
                        singerName = song.singerName
                        dataSource = song.dataSource
                        // The whole song object is stored in the bundle under "HOME_SONG_ITEM" so
                        // later screens can read it from the item.
                        this.bundle = Bundle().apply {
                            this.putSerializable("HOME_SONG_ITEM", song)
                        }
                    }
                }?.toList()?.let {
                    ArrayList(it)
                }
                if (group != null) {
                    resourceGroup.list = group
                    // isMore flags five or more songs: four songs give 0, five or more give 1.
                    resourceGroup.isMore = if (group.size >= 5) 1 else 0
                }
                resourceGroup
            }
            .subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 加载根据歌曲推荐的那种
     */
    fun loadRecommendedSongGroup(songId: String): Observable<ResourceGroup> {
        // A mutable holder lets the flatMap step hand the server's reason to the map step; it
        // starts with a default title that is kept when the list is empty.
        val reason = Ref.ObjectRef<String>()
        reason.element = "根据歌曲推荐"
        // Unlike the other loaders, no schedulers are set here, so threading is left to the
        // subscriber.
        return UltimateSongApi.getRecommendedSongList(0, songId)
            .flatMap { songInfoFromRecommendedList(reason, it) }
            .map {
                // An empty result yields a bare ResourceGroup rather than an error.
                if (!(it.data == null || CollectionUtils.isEmpty(it.data.list))) {
                    val infoList = ArrayList<ResourceInfo>()
                    for (song in it.data.list) {
                        val resourceInfo = ResourceInfo()
                        resourceInfo.apply {
                            setResourceType("2")
                            setResourceName(song.songName)
                            setResourcePic(song.albumImg)
                            setResourceId(song.songId)
                            setSingerName(song.singerName)
                            setDataSource(song.dataSource)
                        }
                        // As in the card group, the full song goes into the bundle under
                        // "HOME_SONG_ITEM".
                        resourceInfo.bundle = Bundle().apply {
                            this.putSerializable("HOME_SONG_ITEM", song)
                        }
                        infoList.add(resourceInfo)
                    }
                    val resourceGroup = ResourceGroup()
                    resourceGroup.also { group ->
                        group.setName(reason.element)
                        group.setInfoList(infoList)
                        // Same threshold as the card group: five or more songs set isMore to 1.
                        group.isMore = if (infoList.size >= 5) 1 else 0
                        // 根据歌曲推荐id
                        group.moduleId = "car6571"
                    }
                    // The map returns a group built here, not one passed in by the caller.
                    return@map resourceGroup
                } else {
                    return@map ResourceGroup()
                }
            }
    }

    /**
     * subscribe's Disposable is not kept, so the lint check for an unused result is suppressed
     * here.
     */
    @SuppressLint("CheckResult")
    fun loadCategoryInfo(
        resourceType: Int,
        resourceId: String,
        page: Int,
        pagesize: Int = 10,
        data: MutableLiveData<List<ResourceInfo>>?,
        requestStatus: StatusLiveData<RequestStatus>?
    ) {
        // Loading is posted when the subscription starts, and postLoadingState runs when the
        // stream ends by completion or by error.
        UltimateSongApi.getZoneResourceList(page, pagesize, resourceType, resourceId)
            .doOnSubscribe { requestStatus?.postValue(RequestStatus.loading()) }
            .doOnTerminate {
                postLoadingState(requestStatus)
            }
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val result = ArrayList<ResourceInfo>()
                val infos = response?.data?.list?.map { info ->
                    ResourceInfo().apply {
                        // As in loadGroupResources, the item type comes from the response and
                        // becomes "null" when the reply has no type.
                        this.resourceType = response.data?.type?.toString() ?: "null"
                        this.resourceId = info.resourceId
                        this.resourceName = info.resourceName
                        this.resourcePic = info.pic
                    }
                }
                if (infos != null) {
                    result.addAll(infos)
                }
                // A reply without a list still posts an empty list, which differs from the failure
                // case below.
                data?.postValue(result)
            }, {
                // On any error the data LiveData receives null, letting observers tell a failure
                // apart from an empty page.
                data?.postValue(null)
            })
    }

    /**
     * Posts a success status through postValue, which delivers it on the main thread whichever
     * thread calls it.
     */
    private fun postLoadingState(requestStatus: StatusLiveData<RequestStatus>?) {
        requestStatus?.postValue(RequestStatus.success())
    }
}
