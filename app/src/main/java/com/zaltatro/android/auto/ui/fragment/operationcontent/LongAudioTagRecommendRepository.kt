/*
 * Builds tag-based long-audio recommendation groups for a list display from the user's listening
 * behavior. loadTagRecommend chains LongAudioBehaviorUtils.loadBehaviorList into a tag-recommend
 * request and then into a mapper that turns each recommended tag into one ResourceGroup. The
 * finished stream goes to loadData together with the caller's LiveData targets. The request and
 * mapping steps are stateless singleton function objects.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.android.common.utils.LongAudioBehaviorUtils
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.LongAudioBehavior
import com.zaltatro.ultimatetv.entity.LongAudioTagRecommendList
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import io.reactivex.ObservableSource

/**
 * @Description 标签推荐模块仓库
 */
class LongAudioTagRecommendRepository : BaseViewModel<List<ResourceGroup>>() {

    @SuppressLint("CheckResult")
    fun loadTagRecommend(
        resourceGroupList: MutableLiveData<List<ResourceGroup>>,
        statusLiveData: StatusLiveData<RequestStatus>?
    ) {
        loadData(
            LongAudioBehaviorUtils.loadBehaviorList()
                // 1. 根据用户听过的长音频获取标签推荐
                .flatMap(TagRecommendRequest)
                // 2. 转换为列表展示所需数据
                .map(TagRecommendMapper),
            resourceGroupList,
            statusLiveData
        )
    }

    // ========== 转换逻辑对象 ==========

    /**
     * 标签推荐请求转换：根据听过的音频列表获取标签推荐
     */
    private object TagRecommendRequest :
        (List<LongAudioBehavior>) -> ObservableSource<out Response<LongAudioTagRecommendList>> {
        override fun invoke(longAudioBehaviorList: List<LongAudioBehavior>): ObservableSource<out Response<LongAudioTagRecommendList>> {
            // The behavior list is copied into an array and sent with the fixed value 10; an empty
            // behavior list is still sent, as an empty array.
            return UltimateLongAudioApi.getTagRecommend(10, longAudioBehaviorList.toTypedArray())
        }
    }

    /**
     * 标签推荐数据映射：转换为 List<ResourceGroup> 以适配列表展示
     */
    private object TagRecommendMapper :
        (Response<LongAudioTagRecommendList>) -> List<ResourceGroup> {
        override fun invoke(response: Response<LongAudioTagRecommendList>): List<ResourceGroup> {
            val groupList = ArrayList<ResourceGroup>()
            // A failed response, null data or an empty recommendList all yield an empty list
            // rather than an error, so the display gets no groups.
            if (response.isSuccess) {
                val tagRecommendList = response.data
                if (tagRecommendList != null && tagRecommendList.recommendList.isNotEmpty()) {
                    // 3. 每个推荐标签及其节目，作为一个独立的ResourceGroup
                    for (tagRecommend in tagRecommendList.recommendList) {
                        val resourceGroup = ResourceGroup()
                        // Every group gets style 305, the same module id and isMore of 1, while
                        // moduleSummary carries the tag id.
                        resourceGroup.styleType = 305
                        // ResourceGroup 的 resourceGroupName 为标签名
                        resourceGroup.setResourceGroupName(tagRecommend.tagName)
                        resourceGroup.moduleId = "LONG_AUDIO_TAG_RECOMMEND"
                        resourceGroup.moduleSummary = tagRecommend.tagId
                        resourceGroup.isMore = 1
                        // list 为每个标签下的长音频列表
                        val list = tagRecommend.programs?.map { longAudio ->
                            ResourceInfo().apply {
                                // Each program becomes a ResourceInfo of resource type "11",
                                // copying its id, name, image and play count.
                                this.resourceType = "11"
                                this.resourceId = longAudio.programId
                                this.resourceName = longAudio.programName
                                this.resourcePic = longAudio.programImg
                                this.playCount = longAudio.playCount
                            }
                        }
                        // When programs is null the group keeps whatever list ResourceGroup starts
                        // with and is still added; for example, tags with 3 programs and with null
                        // programs give two groups, the first holding 3 items.
                        if (list != null) {
                            resourceGroup.list = list
                        }
                        groupList.add(resourceGroup)
                    }
                }
            }
            // Returns a read-only copy of the accumulated groups.
            return groupList.toList()
        }
    }
}
