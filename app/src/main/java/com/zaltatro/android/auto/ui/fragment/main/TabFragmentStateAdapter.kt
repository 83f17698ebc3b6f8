/*
 * Supplies ViewPager2 pages for a list of tabs. setDataList replaces tabList and notifies the
 * pager. createFragment chooses a fragment class from the tab id, attaches a play source tracker
 * named after the tab, and records that name by position. Once three distinct positions have been
 * created, it may shrink the pager's offscreen page limit. That limit applies only if setViewPager
 * was called before then. Item ids are the tab ids, so FragmentStateAdapter keys its fragments by
 * tab id.
 */
package com.zaltatro.android.auto.ui.fragment.main

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.evmedor.PlaySourceTracker2
import com.zaltatro.android.auto.entity.TabEntity
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.catalogue.CataContainerFragment
import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment
import com.zaltatro.android.auto.ui.fragment.mine.MineFragment
import com.zaltatro.android.auto.ui.fragment.newrec.NewRecommendFragment
import com.zaltatro.android.auto.ui.fragment.operationcontent.ViperOperationContentFragment
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.utils.KGLog

class TabFragmentStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val tabList = arrayListOf<TabEntity>()
    private var viewPager: ViewPager2? = null
    /**
     * Keyed by position. Recreating a page at the same position overwrites its entry, so size()
     * counts distinct positions created.
     */
    var fragmentNames: SparseArray<String> = SparseArray()
    /**
     * Read once from config when the adapter is constructed, defaulting to true.
     */
    private var offscreenLimitEnabled = true

    init {
        offscreenLimitEnabled =
            KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.listen_switchparam_home_page_limit, true)
    }

    fun setDataList(list: List<TabEntity>) {
        tabList.clear()
        tabList.addAll(list)
        notifyDataSetChanged()
        if (KGLog.DEBUG) {
            KGLog.d("TabFragmentStateAdapter", "setDataList size=${tabList.size}")
        }
    }

    override fun createFragment(position: Int): Fragment {
        val tab = getTab(position)
        val fragment: DelegateFragment = when (tab.id) {
            0 -> NewRecommendFragment()
            -100 -> MineFragment()
            521 -> KtvCategoryV2Fragment()
            653 -> ViperOperationContentFragment(tab)
            else -> CataContainerFragment(
                tab,
                true
            )
        }
        fragment.setPlaySourceTrackerEvent(PlaySourceTracker2(tab.name))
        fragmentNames.put(position, tab.name)
        // 当总数为3时，再根据总数 / 2 重新设置ViewPager2预创建缓存数量
        if (offscreenLimitEnabled && fragmentNames.size() == 3) {
            // Example: with 7 tabs the limit becomes (7 - 1) / 2 = 3, and with 3 tabs it becomes
            // 1. With fewer than 3 tabs, size() never reaches 3, so the limit is left unchanged.
            viewPager?.offscreenPageLimit = (tabList.size-1) / 2
        }
        if (KGLog.DEBUG) {
            KGLog.d("TabFragmentStateAdapter", "size=${fragmentNames.size()}, createFragment pos=${position}, fragment.pageName=${fragment.getPlaySourceTrackerEvent().pageName()}, fragment.pageName=${fragment}")
        }
        AutoTraceUtils.traceTab("${tab.name}:${position + 1};")
        return fragment
    }

    /**
     * Tab ids must differ between tabs, because FragmentStateAdapter uses this id to tell pages
     * apart and to store their saved state.
     */
    override fun getItemId(position: Int): Long {
        return getTab(position).id.toLong()
    }

    fun setViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
    }

    /**
     * FragmentStateAdapter asks this to decide whether an item id is still in the data set.
     * Answering true for every id means no fragment is discarded on that basis after setDataList.
     */
    override fun containsItem(itemId: Long): Boolean {
        return true
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside tabList.
     */
    fun getTab(position: Int) = tabList[position]
}
