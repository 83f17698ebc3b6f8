/*
 * Turns a ResourceGroupList into a flat list of adapter items for a catalogue tab and renders it
 * through a multi-type adapter. setupAdapterData registers one binder per item class, and
 * ResourceGroup items are routed to a binder chosen by CataViewBinderMapper. bindData rebuilds the
 * whole list: tab 637 gets a fixed long-audio layout, other tabs get filtered server groups, and
 * portrait adds a back-to-top row. The result is cached under a key made of class name and tab id.
 * initData shows that cached list while the request runs, but only if bindData has not already
 * filled the items.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue

import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.entity.ResourceGroupItem
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.entity.TabEntity
import com.zaltatro.android.auto.entity.TextTabItem
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ResourceGroupBinder
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ClassifyTextViewBinder
import com.zaltatro.android.auto.ui.fragment.newrec.BannerHeadBinder
import com.zaltatro.android.auto.ui.fragment.newrec.ComplexViewBinder
import com.zaltatro.android.auto.ui.fragment.newrec.RecResourceIds
import com.zaltatro.android.auto.ui.fragment.newrec.Style311RecViewBinder
import com.zaltatro.android.auto.ui.fragment.newrec.TabItemBinder
import com.zaltatro.android.auto.ui.fragment.operationcontent.BaseOperationContentFragment
import com.zaltatro.android.auto.ui.fragment.operationcontent.OperationContentModel
import com.zaltatro.android.auto.ui.fragment.operationcontent.ViperHeadViewBinder2
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioUtils
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.common.utils.FragmentCacheUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import recbinder.Module6753LandBinder
import recbinder.ResourceType5PortBinder
import recbinder.LongAudioHotRankBinder
import recbinder.Module6747LandBinder
import recbinder.Module6799LandBinder
import recbinder.ModuleListPortBinder
import recbinder.LongAudioMoreBinder
import recbinder.LongAudioHotRankLandBinder
import com.zaltatro.android.auto.ui.fragment.newrec.ViperBannerRecBinder
import recbinder.ResourceType5LandBinder
import recbinder.ResourceType4PortBinder
import recbinder.ResourceType4LandBinder
import recbinder.LongAudioRecPortBinder
import recbinder.Module6753PortBinder
import com.zaltatro.android.auto.ui.fragment.newrec.CategoryRecViewBinder
import recbinder.LongAudioRecBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.ItemViewBinder

//分类栏目容器
open class CataContainerFragment(tabEntity: TabEntity, private val showBackToTop: Boolean) :
    BaseOperationContentFragment<OperationContentModel>() {

    companion object {
        const val PAGE_ID = "5003"
        private const val TAG = "CataContainerFragment"
    }

    /**
     * The tab id also becomes contentId here. The same id later forms the suffix of the cache key
     * used by bindData and loadCachedData.
     */
    init {
        updateTabEntity(tabEntity)
        contentId = tabEntity.id.toString()
    }

    override fun bindData(
        data: ResourceGroupList,
        showData: List<CategoryItem>?
    ) {
        // Each call replaces the list completely, so calling bindData repeatedly never stacks
        // duplicate rows.
        if (items.size > 0) {
            items.clear()
        }
        // Tab 637 uses the server data only for the header item; every other row is a locally
        // built placeholder group with styleType 305, identified by its moduleId. Example orders:
        // portrait while logged in gives header, hot rank, classify, daily rec, more. Landscape
        // while logged out gives header, classify, hot rank, vip rec, more.
        if (tabEntity?.id == 637) {
            //小说的
            val bean = ResourceGroupItem()
            bean.setGroupList(data)
            items.add(bean)
            //小说热播
            if (!isLandScape()) {
                // In portrait the hot-rank row comes right after the header. Landscape adds it
                // further down, in one of the branches below.
                addStyledGroup(305, "小说热播榜", "LONG_AUDIO_HOT_RANK")
            }
            //分类推荐（标签）
            addStyledGroup(305, "分类推荐", "LONG_AUDIO_CLASSIFY_TAG")
            //判断用户是否登录，决定是否请求"每日推荐"（moduleId = "LONG_AUDIO_DAILY_REC"）
            if (UltimateTv.getInstance().loginUser != null) {
                //每日推荐（登录用户）
                val downloadInfo = ResourceGroup()
                downloadInfo.styleType = 305
                downloadInfo.setResourceGroupName("每日推荐")
                downloadInfo.moduleId = "LONG_AUDIO_DAILY_REC"
                downloadInfo.isMore = 1
                items.add(downloadInfo)
                //横屏下的小说热播榜放在每日推荐下面
                if (isLandScape()) {
                    addStyledGroup(305, "小说热播榜", "LONG_AUDIO_HOT_RANK")
                }
                refreshData()
            } else {
                if (isLandScape()) {
                    addStyledGroup(305, "小说热播榜", "LONG_AUDIO_HOT_RANK")
                }
            }
            //会员精选
            if (UltimateTv.getInstance().loginUser == null) {
                val vipRec = ResourceGroup()
                vipRec.styleType = 305
                vipRec.setResourceGroupName("会员精选")
                vipRec.moduleId = "LONG_AUDIO_VIP_REC"
                vipRec.isMore = 1
                items.add(vipRec)
            }
            //更多精品
            val morePro = ResourceGroup()
            morePro.styleType = 305
            morePro.setResourceGroupName("更多精品")
            morePro.moduleId = "LONG_AUDIO_MORE_REC"
            morePro.isMore = 1
            items.add(morePro)
            LongAudioUtils.showInviteIfNeeded()
        } else {
            // Groups with module 6799 or 6747 are replaced by the local library entry group.
            // Groups with module 6753 or 6755 are kept whatever they contain. Any other group is
            // kept only if its list is non-empty and its first resource's type is in
            // ResourceTypeMapper.supportedTypes(); everything else is dropped.
            for (resourceGroup in data.groupList) {
                if (RecResourceIds.isId6799OrId6747(resourceGroup.moduleId)) {
                    items.add(createLibraryEntryGroup())
                } else if (RecResourceIds.isId6753OrId6755(resourceGroup.moduleId)
                    ||
                    (!CollectionUtils.isEmpty(resourceGroup?.list) && ResourceTypeMapper.supportedTypes()
                        .contains(resourceGroup.list[0].resourceType))
                ) {
                    items.add(resourceGroup)
                }
            }
        }

        //添加回到顶部
        if (!isLandScape()) {
            // The back-to-top row carries the tab entity only when showBackToTop is false and a
            // tab is present.
            if (showBackToTop || tabEntity == null) {
                items.add(TextTabItem("回到顶部"))
            } else {
                items.add(TextTabItem("回到顶部", tabEntity))
            }
        }
        // The key suffix is the tab id, for example the class name followed by 637, or nothing
        // when there is no tab. Because javaClass.name is used, each subclass gets its own cache
        // entry.
        FragmentCacheUtil.saveAnyList(this.javaClass.name + (tabEntity?.id ?: ""), items)
        // A full refresh is used because the whole list was rebuilt rather than edited.
        mAdapter.notifyDataSetChanged()
    }

    override fun setupAdapterData() {
        // Tapping the back-to-top row calls scrollToTop.
        mAdapter.register(
            TextTabItem::class.java,
            TabItemBinder { scrollToTop() })
        val style311RecViewBinder = Style311RecViewBinder()
        style311RecViewBinder.setPlaySourceTracker(playSourceTrackerEvent)
        mAdapter.register(
            CategoryItem::class.java,
            style311RecViewBinder
        )
        val binder = ComplexViewBinder()
        binder.setPlaySourceTracker(getPlaySourceTrackerEvent())
        val classify = mAdapter.register(
            ResourceGroup::class.java
        )
        // Every ResourceGroup is shown by exactly one of these binders. The class returned by the
        // linker must be one of those listed here for the adapter to resolve it.
        classify.to(
            Module6799LandBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ModuleListPortBinder().setPlaySourceTracker(playSourceTrackerEvent),
            Module6747LandBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ResourceType4LandBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ResourceType4PortBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ResourceType5LandBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ResourceType5PortBinder().setPlaySourceTracker(playSourceTrackerEvent),
            Module6753LandBinder().setPlaySourceTracker(playSourceTrackerEvent),
            Module6753PortBinder().setPlaySourceTracker(playSourceTrackerEvent),
            LongAudioRecBinder().setPlaySourceTracker(playSourceTrackerEvent),
            LongAudioRecPortBinder().setPlaySourceTracker(playSourceTrackerEvent),
            LongAudioHotRankBinder().setPlaySourceTracker(playSourceTrackerEvent),
            LongAudioHotRankLandBinder().setPlaySourceTracker(playSourceTrackerEvent),
            LongAudioMoreBinder().setPlaySourceTracker(playSourceTrackerEvent),
            CategoryRecViewBinder(this),
            ViperBannerRecBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ClassifyTextViewBinder().setPlaySourceTracker(playSourceTrackerEvent),
            ViperHeadViewBinder2().setPlaySourceTracker(playSourceTrackerEvent),
            ResourceGroupBinder()
        ).withClassLinker { _, tabEntityGroup ->
            when (tabEntityGroup.styleType) {
                1 -> {
                    binder.layoutType = 3
                }

                301 -> {
                    binder.layoutType = 1
                }

                302 -> {
                    binder.layoutType = 2
                }
            }
            // The mapper's result is cast without a check, so it has to be a ResourceGroup binder
            // class.
            CataViewBinderMapper.getInstance()
                .getBinderClass(tabEntityGroup) as Class<out ItemViewBinder<ResourceGroup, *>>
        }
        val bannerHeadBinder = BannerHeadBinder()
        bannerHeadBinder.setPlaySourceTracker(playSourceTrackerEvent)
        // The header item that bindData builds for tab 637 is drawn by the banner binder.
        mAdapter.register(
            ResourceGroupItem::class.java,
            bannerHeadBinder
        )
    }

    override fun initData() {
        super.initData()
        // Runs after super.initData so that the loading status set in loadCachedData follows the
        // request that was started there.
        loadCachedData()
    }

    private fun loadCachedData() {
        items.clear()
        // Set at once: posted, it could replace the completion the request (started in initData)
        // had posted meanwhile, and the page stayed on its loading view over the bound list.
        mViewModel?.requestStatus?.value = RequestStatus.loading()
        // The cache is read asynchronously and applied on the main thread. It is used only if it
        // holds items and the list is still empty; if bindData has already filled the list, the
        // cached copy is ignored.
        FragmentCacheUtil.getAnyList(this.javaClass.name + (tabEntity?.id ?: ""))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                if (list.isNotEmpty() && items.isEmpty()) {
                    items.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                    // Marking success clears the loading view that was set above, once cached rows
                    // are on screen.
                    mViewModel?.requestStatus?.postValue(RequestStatus.success())
                }
            }
    }

    private fun scrollToTop() {
        // Does nothing when the recycler view is not available.
        val castRecycler: RecyclerView? = recyclerView
        castRecycler?.smoothScrollToPosition(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KGLog.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser + " tabEntity=" + tabEntity)
        // Statistics are sent only when the tab becomes visible. Tabs 653 and 383 send different
        // source ids under the same page id; all other tabs send nothing.
        if (isVisibleToUser) {
            if (tabEntity?.id == 653) {
                PayStatistics.create().setSourceId("201507").setPageId("3023").send()
            } else if (tabEntity?.id == 383) {
                PayStatistics.create().setSourceId("201503").setPageId("3023").send()
            }
        }
    }

    /**
     * 创建"乐库页功能入口"本地数据
     * 模块ID：6747，包含排行榜/歌手/新歌速递/至臻唱片四个入口。
     */
    private fun createLibraryEntryGroup(): ResourceGroup {
        // The group's moduleId is always 6747, even when it replaces a server group whose module
        // was 6799. It holds four entries with resource types 600, 700, 800 and 900.
        return ResourceGroup().apply {
            moduleId = "6747"
            name = "乐库页功能入口"
            val resources = mutableListOf<ResourceInfo>().apply {
                add(createResourceInfo("600", "排行榜"))
                add(createResourceInfo("700", "歌手"))
                add(createResourceInfo("800", "新歌速递"))
                add(createResourceInfo("900", "至臻唱片"))
            }
            setInfoList(resources)
        }
    }

    private fun createResourceInfo(resourceType: String, resourceName: String): ResourceInfo {
        return ResourceInfo().apply {
            setResourceType(resourceType)
            setResourceId("") // 空Id占位
            this.resourceName = resourceName // 资源名
        }
    }

    /**
     * 添加带特定样式的资源组
     * @param styleType 样式类型
     * @param groupName 组名
     * @param moduleId 模块ID
     */
    private fun addStyledGroup(styleType: Int, groupName: String, moduleId: String) {
        // Builds the same kind of placeholder as the daily rec, vip rec and more rows that
        // bindData builds inline: given style, name and moduleId, with isMore set to 1.
        val group = ResourceGroup().apply {
            this.styleType = styleType
            setResourceGroupName(groupName)
            this.moduleId = moduleId
            isMore = 1
        }
        items.add(group)
    }
}
