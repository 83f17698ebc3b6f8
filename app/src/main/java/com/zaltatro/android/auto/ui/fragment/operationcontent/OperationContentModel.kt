/*
 * A view model that loads content for an operation content screen and exposes each kind of result
 * in its own MutableLiveData for the UI to observe. Group and paged resource loads are handed to
 * repositories, which receive the LiveData and statusLiveData and post into them. The audio list
 * loads subscribe to Rx streams here and post a success or fail Response. Three of them post into
 * audioResourceData, so the observer sees whichever result arrives last. Their disposables are
 * collected in one CompositeDisposable, the category item load is kept in subscription, and
 * onCleared releases both.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.ui.fragment.newcategory.HomeCategoryRepository
import com.zaltatro.android.auto.viewmodel.BaseViewModel2
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.ResourceInfoList
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import com.zaltatro.ultimatetv.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OperationContentModel : BaseViewModel2() {

    /**
     * Each loadCategoryItems call replaces this reference, and onCleared passes the current one to
     * RxUtil.d.
     */
    var subscription: Disposable? = null
    private val disposables = CompositeDisposable()
    private var moreRepository: ResourceInfoRepository? = ResourceInfoRepository()
    private var categoryRepository: OperationContentCategoryRepository? = OperationContentCategoryRepository()

    init {
        repository = HomeModuleRepository()
    }

    var groupListData: MutableLiveData<Response<ResourceGroupList>> = MutableLiveData()
    fun loadContentGroups(id: String, refresh: Boolean) {
        // The cast relies on init assigning a HomeModuleRepository; replacing repository
        // with another type throws ClassCastException.
        val homeRepository = repository as HomeModuleRepository
        homeRepository.loadAreaHomeWithLoading(id, groupListData, statusLiveData, refresh)
    }

    var resourceInfoData: MutableLiveData<Response<ResourceInfoList>> = MutableLiveData()
    fun loadMoreResources(page: Int, pageSize: Int) {
        (moreRepository as ResourceInfoRepository).loadPerfectionAlbums(page, pageSize, resourceInfoData, statusLiveData)
    }

    var audioResourceData: MutableLiveData<Response<ResourceInfoList>> = MutableLiveData()
    /**
     * No schedulers are set here, so threading comes from the CommonRepo stream; postValue lets
     * the result be delivered from any thread.
     */
    fun loadModuleResources(sortType: Int, sortMethod: Int) {
        CommonRepo.loadVipRecommendInfoList(sortType, sortMethod)
            .subscribe({
                audioResourceData.postValue(Response.success(it))
            }, {
                audioResourceData.postValue(Response.fail())
            }).let { disposables.add(it) }
    }

    var categoryGroupData: MutableLiveData<List<ResourceGroup>> = MutableLiveData()
    fun clearCategoryGroups() {
        // Each call creates a new LongAudioTagRecommendRepository, which fills categoryGroupData;
        // its second argument is null.
        val longAudioTagRecommendRepository = LongAudioTagRecommendRepository()
        longAudioTagRecommendRepository.loadTagRecommend(categoryGroupData, null)
    }

    var categoryItemData: MutableLiveData<List<CategoryItem>> = MutableLiveData()
    fun loadCategoryItems(resourceGroupList: List<ResourceGroup>) {
        subscription = (categoryRepository as OperationContentCategoryRepository).loadCategoryData(resourceGroupList, null)
            .subscribe({
                // An empty list is not posted, so observers keep the previous value, while a
                // failure posts null, so observers must handle a null list.
                if (it!!.isNotEmpty()) {
                    categoryItemData.postValue(it)
                }
            }, {
                categoryItemData.postValue(null)
            })
    }
    override fun onCleared() {
        super.onCleared()
        // The super call runs first, and then both the single subscription and the collected
        // disposables are released.
        RxUtil.d(subscription)
        disposables.dispose()
    }

    fun loadPageResources(sortType: Int, sortMethod: Int) {
        CommonRepo.loadRecommendedLongAudioList(sortType, sortMethod)
            .subscribe({
                audioResourceData.postValue(Response.success(it))
            }, {
                audioResourceData.postValue(Response.fail())
            }).let { disposables.add(it) }
    }

    var moduleGroupData: MutableLiveData<Response<ResourceGroupList>> = MutableLiveData()
    fun loadModuleGroups(moduleIdArray: Array<String>) {
        // Like loadContentGroups, this relies on init assigning a HomeModuleRepository, but
        // statusLiveData is not passed here.
        val homeRepository = repository as HomeModuleRepository
        homeRepository.loadModuleHome(moduleIdArray, moduleGroupData)
    }

    var subGroupData: MutableLiveData<Response<ResourceGroupList>> = MutableLiveData()
    fun refreshGroups(refresh: Boolean = false) {
        // refresh defaults to false, and this passes the same subGroupData each time, so every
        // call posts into one LiveData.
        HomeCategoryRepository.loadResourceGroupList(subGroupData, statusLiveData, refresh)
    }

    fun loadCategoryAudio(tagId: String, sortType: Int) {
        // Only tagId and sortType vary per call; the other arguments are fixed, so only one page
        // is requested.
        UltimateLongAudioApi.getCategoryAudio(tagId, 0, 0, 0, sortType, 20)
            // Convert the long audio category list into generic resource infos
            .map { response ->
                ResourceInfoList().apply {
                    // If data or list is null, the list keeps its default and a success Response
                    // is still posted.
                    response.data?.list?.map {
                        ResourceInfo().apply {
                            // Every mapped entry gets the same resourceType string, and its other
                            // fields are copied from the program.
                            resourceType = "11"
                            resourceId = it.programId
                            resourceName = it.programName
                            resourcePic = it.programImg
                            playCount = it.playCount
                        }
                    }?.let { list = it }
                }
            }
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // subscribeOn moves the request to KGSchedulers.io(), and observeOn delivers this
                // callback on the main thread.
                audioResourceData.postValue(Response.success(it))
            }, {
                audioResourceData.postValue(Response.fail())
            }).let { disposables.add(it) }
    }

    /**
     * This shares resourceInfoData with loadMoreResources, so results from both methods arrive at
     * the same observer.
     */
    fun loadMoreResourcesById(id: String) {
        (moreRepository as ResourceInfoRepository).loadDiyMoreInfos(id, resourceInfoData, statusLiveData)
    }
}
