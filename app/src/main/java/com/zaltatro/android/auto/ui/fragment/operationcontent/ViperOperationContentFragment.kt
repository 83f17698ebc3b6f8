/*
 * Shows operation content for the sound-effect tabs that the channel supports (Viper, Dolby, 5.1
 * surround, Hi-Res). Construction builds the tab list and makes its first tab current. initData
 * shows any cached list for that tab, then the base request result arrives through bindData.
 * bindData drops a response whose first group's moduleId does not match the source id of the
 * current tab. Otherwise it wraps every group in a ResourceGroupEntry and caches the list under
 * the class name plus tab id. A ViperContentTabUpdateEvent from EventBus reloads content for the
 * tab id it carries.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.android.auto.channel.common.CommonTools
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.entity.ResourceGroupItem
import com.zaltatro.android.auto.entity.TabEntity
import com.zaltatro.android.auto.entity.TextTabItem
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.fragment.catalogue.CataViewBinderMapper
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ClassifyTextViewBinder
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ResourceGroupBinder
import com.zaltatro.android.auto.ui.fragment.newrec.BannerHeadBinder
import com.zaltatro.android.auto.ui.fragment.newrec.Style311RecViewBinder
import com.zaltatro.android.auto.ui.fragment.newrec.TabItemBinder
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.common.utils.FragmentCacheUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList

import de.greenrobot.event.EventBus

import recbinder.ResourceType5PortBinder
import recbinder.LongAudioHotRankLandBinder
import recbinder.Module6753LandBinder
import com.zaltatro.android.auto.ui.fragment.newrec.ViperBannerRecBinder
import recbinder.ResourceType5LandBinder
import recbinder.ResourceType4PortBinder
import com.zaltatro.android.auto.ui.fragment.newrec.CategoryRecViewBinder
import recbinder.ResourceType4LandBinder
import recbinder.LongAudioMoreBinder
import recbinder.Module6747LandBinder
import recbinder.Module6799LandBinder
import recbinder.ModuleListPortBinder
import recbinder.Module6753PortBinder
import recbinder.LongAudioRecBinder
import recbinder.LongAudioHotRankBinder
import recbinder.LongAudioRecPortBinder

import resourceentry.ResourceGroupEntry

import io.reactivex.android.schedulers.AndroidSchedulers

import me.drakeet.multitype.ItemViewBinder

/**
 * 运营内容
 */
class ViperOperationContentFragment(val tabEntity2: TabEntity) :
    BaseOperationContentFragment<OperationContentModel>(), View.OnClickListener {

    /**
     * These are tab ids. getSourceIdForTab maps each one to the module id that bindData expects in
     * a response.
     */
    companion object {
        const val VIPER_ID = 655
        const val DOLBY_ID = 657
        const val SURROUND_51_ID = 661
        const val HIRES_ID = 659
        private const val TAG = "ViperOperationContentFragment"
    }

    private lateinit var tabEntityList: ArrayList<TabEntity>

    /**
     * This runs during construction, so tabEntity and contentId are set before any lifecycle
     * callback reads them.
     */
    init {
        initTabEntityList()
    }

    private fun initTabEntityList() {
        tabEntityList = ArrayList<TabEntity>()
        val channelAbility = CommonTools.getInstance().channelAbility
        val isShowViper = channelAbility.isSupportViper()

        // The order of these checks sets the order of the tabs, and the first tab added becomes
        // the current one.
        if (isShowViper) {
            tabEntityList.add(
                TabEntity(
                    "蝰蛇全景声",
                    VIPER_ID,
                    module_type = 1,
                    defaultSelect = 0,
                    columnType = 1,
                    ""
                )
            )
        }
        if (channelAbility.isSupportDolby()) {
            tabEntityList.add(
                TabEntity(
                    "杜比全景声",
                    DOLBY_ID,
                    module_type = 1,
                    defaultSelect = 0,
                    columnType = 1,
                    ""
                )
            )
        }
        if (channelAbility.isSupportMultichannel()) {
            tabEntityList.add(
                TabEntity(
                    "5.1环绕声",
                    SURROUND_51_ID,
                    module_type = 1,
                    defaultSelect = 0,
                    columnType = 1,
                    ""
                )
            )
        }
        if (channelAbility.isSupportHires()) {
            tabEntityList.add(
                TabEntity(
                    "Hi-Res",
                    HIRES_ID,
                    module_type = 1,
                    defaultSelect = 0,
                    columnType = 1,
                    ""
                )
            )
        }
        // If the channel supports none of the four features, the Viper and Hi-Res tabs are added
        // anyway. The list is therefore never empty, and index 0 below always exists.
        if (tabEntityList.size == 0) {
            tabEntityList.add(
                TabEntity(
                    "蝰蛇全景声",
                    VIPER_ID,
                    module_type = 1,
                    defaultSelect = 0,
                    columnType = 1,
                    ""
                )
            )
            tabEntityList.add(
                TabEntity(
                    "Hi-Res",
                    HIRES_ID,
                    module_type = 1,
                    defaultSelect = 0,
                    columnType = 1,
                    ""
                )
            )
        }
        // For example, a channel that supports only Dolby makes the Dolby tab current and sets
        // contentId to "657".
        tabEntity = tabEntityList[0]
        contentId = tabEntity!!.id.toString()
    }

    override fun getSpacingDp() = 0f

    private fun loadOperationContent() {
        items.clear()
        // Set at once: posted, it could replace the completion the request (started in initData)
        // had posted meanwhile, and the page stayed on its loading view over the bound list.
        mViewModel.let {
            it?.statusLiveData?.value = RequestStatus.loading()
        }
        // The key is the class name followed by the tab id, such as the name plus "655". bindData
        // saves under the same key.
        FragmentCacheUtil.getAnyList(ViperOperationContentFragment::class.java.name + (tabEntity?.id?.toString() ?: ""))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                list.let {
                    // The cache is applied only while items is still empty, so it never overwrites
                    // a list that bindData has already bound. An empty cache leaves the status at
                    // loading.
                    if (it.isNotEmpty() && items.isEmpty()) {
                        items.addAll(it)
                        mAdapter.notifyDataSetChanged()
                        mViewModel?.statusLiveData?.postValue(RequestStatus.success())
                    }
                }
            }
    }

    override fun bindData(data: ResourceGroupList, list: List<CategoryItem>?) {
        // Only the first group's moduleId is checked. With a null or empty group list, firstGroup
        // and moduleIdFromApi are null.
        val firstGroup = data.groupList?.getOrNull(0)
        val moduleIdFromApi = firstGroup?.moduleId

        // For example, contentId "657" expects "6825", so a response whose first group reports
        // "6815" returns here and leaves items unchanged. A null moduleId skips this check.
        if (moduleIdFromApi != null && moduleIdFromApi != getSourceIdForTab(contentId.toInt())) {
            return
        }
        // Items are cleared only after the check, so a dropped response leaves the cached list on
        // screen.
        items.clear()
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getVendorOperationContentSuccess: ")
        }
        data.let {
            it.groupList?.forEach { group ->
                val resourceGroupEntry = ResourceGroupEntry()
                resourceGroupEntry.resourceGroup = group
                // Every entry records the current tab id, not the module id from the response.
                resourceGroupEntry.sourceId = contentId.toInt()
                items.add(resourceGroupEntry)
            }
        }
        // In portrait mode a back-to-top row is added at the end, and only when at least one group
        // was added.
        if (!isLandScape && items.size > 0) {
            items.add(TextTabItem("回到顶部"))
        }
        // The saved list includes the back-to-top row, so restoring it from the cache for the same
        // tab shows that row too.
        FragmentCacheUtil.saveAnyList(ViperOperationContentFragment::class.java.name + (tabEntity?.id?.toString() ?: ""), items)
        mAdapter.notifyDataSetChanged()
        exposureHelper?.setDataChanged(true)
    }

    override fun setupAdapterData() {
        for (index in 0 until recyclerView?.itemDecorationCount!!) {
            recyclerView?.removeItemDecorationAt(index)
        }
        // In landscape, children at layout positions 0 and 1 get no left gap and every later child
        // gets 15dp. In portrait, every child gets a 20dp bottom gap.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (isLandScape) {
                    val childPosition = parent.getChildLayoutPosition(view)
                    outRect.set(
                        SystemUtil.dip2px(
                            context,
                            if (childPosition <= 1) 0f else 15f
                        ), 0, 0, 0
                    )
                } else {
                    outRect.set(0, 0, 0, SystemUtil.dip2px(context, 20f))
                }
            }
        })
        mAdapter.run {
            register(
                TextTabItem::class.java,
                TabItemBinder {
                    recyclerView?.smoothScrollToPosition(0)
                })
            register(
                CategoryItem::class.java,
                Style311RecViewBinder().apply {
                    setPlaySourceTracker(getPlaySourceTrackerEvent())
                }
            )
            // ResourceGroup has many possible binders. For each item, the class linker asks
            // CataViewBinderMapper for the binder class, so that class must be one of the binders
            // registered here.
            register(ResourceGroup::class.java)
                .to(
                    Module6799LandBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ModuleListPortBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    Module6747LandBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ResourceType4LandBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ResourceType4PortBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ResourceType5LandBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ResourceType5PortBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    Module6753LandBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    Module6753PortBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    LongAudioRecBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    LongAudioRecPortBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    LongAudioHotRankBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    LongAudioHotRankLandBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    LongAudioMoreBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    CategoryRecViewBinder(this@ViperOperationContentFragment),
                    ViperBannerRecBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ClassifyTextViewBinder()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ViperHeadViewBinder2()
                        .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                    ResourceGroupBinder()
                )
                .withClassLinker { index, tabEntityGroup ->
                    return@withClassLinker CataViewBinderMapper.getInstance()
                        .getBinderClass(tabEntityGroup) as Class<out ItemViewBinder<ResourceGroup, *>>
                }
            // ResourceGroupItem always uses the banner head binder.
            register(ResourceGroupItem::class.java, BannerHeadBinder())
        }

    }

    override fun initData() {
        super.initData()
        // This runs after super.initData, so the cached list is read while the request is already
        // under way.
        loadOperationContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onViewCreated, so events stop reaching the fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check prevents a second registration when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Play-source tracking is labelled with the name of the current tab, which construction
        // has already chosen.
        setPlaySourceTrackerEvent(tabEntity?.name)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KGLog.d(TAG, "setUserVisibleHint isVisibleToUser=$isVisibleToUser")
        // The statistics event is reported each time the fragment becomes visible, and never when
        // it is hidden.
        if (isVisibleToUser) {
            PayStatistics.create()
                .setEventId("201502")
                .setSubEventId("3022")
                .report()
        }
    }

    /**
     * The returned string is compared with the moduleId of the first group in bindData. Any id not
     * listed falls back to Viper's "6815", the same value VIPER_ID maps to.
     */
    fun getSourceIdForTab(tabId: Int): String {
        return when (tabId) {
            VIPER_ID -> "6815"        // 蝰蛇全景声
            DOLBY_ID -> "6825"        // 杜比
            HIRES_ID -> "6833"        // HiRes
            SURROUND_51_ID -> "6843"  // 5.1环绕声
            else -> "6815"            // 默认返回蝰蛇
        }
    }

    /**
     * greenrobot EventBus delivers ViperContentTabUpdateEvent to this onEvent method. The event's
     * tab id is passed to loadContent as a string.
     */
    fun onEvent(event: ViperContentTabUpdateEvent) {
        loadContent(event.tabId.toString())
    }
}
