/*
 * Shows one resource group as a tabbed pager. It reads the group and a start tab from the
 * arguments, builds one CategorySubFragment per ResourceInfo in the group, and stores them in
 * subFragments. The nested pager adapter reads that shared array directly for its items and count.
 * Gaining focus on a tab and changing the page both select that page and call
 * ViewUtil.showOnlySelectedLegacyPage. A group with a single entry hides the tab strip and shows
 * the group name as the title instead.
 */
package com.zaltatro.android.auto.ui.fragment.category

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment
import com.zaltatro.android.auto.utils.ViewUtil
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import app.ui.binding.FragmentCategoryBinding

class CategoryFragment : BaseAutoFragment<CategoryViewModel>() {

    /**
     * Keys are tab indices inserted in order 0..n-1, so keyAt(i) in the adapter returns i.
     */
    private val subFragments = SparseArray<CategorySubFragment>()
    var resourceGroup : ResourceGroup? = null
    /**
     * Tab to open first; it is applied to the pager only after the adapter and listeners are
     * attached.
     */
    var position : Int = 0

    lateinit var binding: FragmentCategoryBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // binding must be assigned here because initView, run from onViewCreated, reads it.
        binding = FragmentCategoryBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    private fun initData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initView() {
        binding.tabLayout.setTabViewSelectTextBold(true)
        binding.tabLayout.visibility = View.VISIBLE
        // Side margin is 16% of display width in landscape and 7% otherwise; for example, a 1920
        // px landscape width gives 307 px on each side.
        val marginHor: Int =
            (if (isLandScape()) SystemUtils.getDisplayWidth(context) * 0.16f else SystemUtils.getDisplayWidth(
                context
            ) * 0.07f).toInt()
        val layoutParams = binding.tabLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(marginHor, 0, marginHor, 0)
        // The arguments must carry "resourceGroup" and "position", because both are read with
        // non-null casts.
        resourceGroup = arguments?.getSerializable("resourceGroup") as ResourceGroup
        position = arguments?.getInt("position") as Int
        resourceGroup?.let {
            binding.titleBar.setAutoBaseFragment(this)
            initData()
            // initFragment must fill subFragments before the adapter is built, since getCount and
            // getItem read that array.
            initFragment(it.list)
            if (it.list.size == 1) {
                binding.titleBar.setTitle(it.name)
                binding.tabLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Reacts only when a tab gains focus; losing focus changes nothing.
     */
    private fun onTabFocusChanged(i: Int, view: View, b: Boolean) {
        if (b) {
            binding.viewPager.currentItem = i
            ViewUtil.showOnlySelectedLegacyPage(binding.viewPager, i)
        }
    }

    private fun initFragment(list: List<ResourceInfo>) {
        val manager = childFragmentManager
        val fragCount = list.size
        for (i in 0 until fragCount) {
            val categorySubFragment = CategorySubFragment()
            val bundle = Bundle()
            bundle.putSerializable("resourceInfo", list[i])
            // With several tabs, each page gets the tracker event with its resource name appended;
            // a single page receives the parent's event as is.
            if (list.size > 1) {
                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent()
                    .append(list[i].resourceName))
            } else {
                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent())
            }
            categorySubFragment.setArguments(bundle)
            subFragments.put(i, categorySubFragment)
        }
        initFragmentView(manager)
    }

    private fun initFragmentView(manager: FragmentManager) {
        val adapter = CategoryPagerAdapter(manager, this)
        // The limit equals the page count, so pages stay attached once created instead of being
        // torn down on swipe.
        binding.viewPager.offscreenPageLimit = subFragments.size()
        binding.viewPager.adapter = adapter

        // Tab views exist only after setViewPager, so the focus listeners are attached after this
        // call.
        binding.tabLayout.setViewPager(binding.viewPager)
        for (i in 0 until subFragments.size()) {
            val tabStrip = binding.tabLayout.getTabView(i)
            tabStrip.onFocusChangeListener =
                View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                    onTabFocusChanged(
                        i,
                        view,
                        hasFocus
                    )
                }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {}
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageChanged(i: Int, b: Boolean) {
                ViewUtil.showOnlySelectedLegacyPage(binding.viewPager, i)
            }

            override fun onPageSelected(i: Int) {}
        })
        binding.viewPager.currentItem = position
    }

    /**
     * Holds no copies: every call reads the enclosing fragment's current fields.
     */
    class CategoryPagerAdapter(manager: FragmentManager,
                               private val fragment: CategoryFragment) :
        FragmentPagerAdapter(manager, 1) {
        override fun getItem(i: Int): Fragment {
            val key = fragment.subFragments.keyAt(i)
            return fragment.subFragments[key]
        }

        override fun getCount(): Int {
            return fragment.subFragments.size()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Indices line up with subFragments because both were built from the same list in the
            // same order.
            return fragment.resourceGroup!!.list[position].resourceName
        }
    }
}
