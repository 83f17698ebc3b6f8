/*
 * Shows category groups as tabbed pages. The group list comes from HomeCategoryRepository's cache
 * when it is there; otherwise the fragment watches the view model's status and sub-group LiveData
 * and asks it to refresh. Once the groups are known, updateTitleAndTabs builds one
 * NewCategorySubFragment per group and stores them in the fragments SparseArray, keyed by index.
 * The nested CategoryPagerAdapter reads that array to feed the ViewPager and the tab layout. With
 * exactly one group, the title shows that group's name and the tabs are hidden. initialPosition is
 * read in onCreate and applied after the adapter is set.
 */
package com.zaltatro.android.auto.ui.fragment.newcategory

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
import com.zaltatro.android.auto.ui.fragment.operationcontent.OperationContentModel
import com.zaltatro.android.auto.utils.ViewUtil
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.utils.ClickGuard
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import app.ui.binding.NewCategoryBinding

class NewCategoryFragment : BaseAutoFragment<OperationContentModel>() {

    /**
     * Keys are the group indexes 0..n-1 as filled in setupFragments; the adapter maps a position
     * through keyAt, so the keys must stay dense and in order to line up with resourceGroups.
     */
    private val fragments = SparseArray<NewCategorySubFragment>()

    /**
     * Null until loaded from the cache or the view model; setupFragments, updateTitleAndTabs and
     * getPageTitle dereference it with !!, so they must run only after it is set.
     */
    private var resourceGroups: List<ResourceGroup>? = null
    /**
     * Page to select once the pager is built, taken from the "position" argument; it stays 0 when
     * there are no arguments.
     */
    private var initialPosition = 0
    
    lateinit var binding: NewCategoryBinding

    /**
     * Behavior flag 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
     * visible page reaches the resumed state.
     */
    class CategoryPagerAdapter(manager: FragmentManager, private val owner: NewCategoryFragment) :
        FragmentPagerAdapter(
            manager,
            1
        ) {
        override fun getItem(position: Int): Fragment {
            // Because the keys are 0..n-1, keyAt(position) equals position here, so page 2 gets
            // the fragment built for group 2.
            return owner.fragments[owner.fragments.keyAt(position)]
        }

        override fun getCount(): Int {
            return owner.fragments.size()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are indexed like the fragments, so the group list and the fragment array must
            // have the same order and size.
            return owner.resourceGroups!![position].name
        }
    }

    private fun setupFragments() {
        for (i in resourceGroups!!.indices) {
            val fragment = NewCategorySubFragment()
            val arguments = Bundle()
            arguments.putSerializable(NewCategorySubFragment.Companion.RESOURCE_GROUP_KEY, resourceGroups!![i])
            // With several groups, each page gets the result of appending its group's name to the
            // tracker event; a single group passes the event as it is.
            if (resourceGroups!!.size > 1) {
                arguments.putSerializable(
                    "PlaySourceTrackerEvent",
                    playSourceTrackerEvent.append(resourceGroups!![i].name)
                )
            } else {
                arguments.putSerializable(
                    "PlaySourceTrackerEvent",
                    playSourceTrackerEvent
                )
            }
            fragment.setArguments(arguments)
            fragments.put(i, fragment)
        }
        // The pager is wired after the loop so that getCount and the offscreen limit see every
        // fragment.
        initFragmentView(childFragmentManager)
    }

    private fun initData() {
        resourceGroups = HomeCategoryRepository.cachedGroupList?.groupList
        if (resourceGroups != null) {
            updateTitleAndTabs()
        } else {
            // This observer only switches among the loading, pager and error views; the data
            // itself arrives through subGroupData.
            mViewModel.statusLiveData.observe(viewLifecycleOwner) { it: RequestStatus ->
                when (it.state) {
                    RequestStatus.RequestState.LOADING -> showLoadState(RequestStatus.RequestState.LOADING)

                    RequestStatus.RequestState.COMPLETED -> {
                        showLoadState(RequestStatus.RequestState.COMPLETED)
                    }

                    RequestStatus.RequestState.ERROR -> {
                        showLoadState(RequestStatus.RequestState.ERROR)
                    }

                    else -> {} // 其他状态不处理
                }
            }

            // Existing data observers are cleared first so that a retry from the error view does
            // not stack a second one.
            mViewModel.subGroupData.removeObservers(viewLifecycleOwner)
            mViewModel.subGroupData
                .observe(
                    viewLifecycleOwner
                ) { response: Response<ResourceGroupList>? ->
                    if (response!!.data == null) {
                        return@observe
                    }
                    val groupList = response.data!!.groupList
                    if (groupList == null) {
                        return@observe
                    }
                    resourceGroups = groupList
                    updateTitleAndTabs()
                }
            mViewModel.refreshGroups(true)
        }
    }

    private fun updateTitleAndTabs() {
        setupFragments()
        // Example: one group named X gives the title X and hidden tabs; three groups keep the
        // fixed title and the tabs that initView made visible.
        if (resourceGroups!!.size == 1) {
            binding.topBar.setTitle(resourceGroups!![0].name)
            binding.tabLayout.setVisibility(View.GONE)
        } else {
            binding.topBar.setTitle("分类歌单")
        }
        // Called after the title is set so the top bar redraws with it.
        binding.topBar.refresh()
    }

    /**
     * 显示加载状态
     */
    private fun showLoadState(state: RequestStatus.RequestState) {
        // Each handled state leaves exactly one of the loading view, the pager and the error view
        // visible.
        when (state) {
            RequestStatus.RequestState.LOADING -> {
                binding.loadingView.setVisibility(View.VISIBLE)
                binding.viewPager.setVisibility(View.GONE)
                binding.errorView.setVisibility(View.GONE)
            }

            RequestStatus.RequestState.COMPLETED -> {
                // 数据加载完成，交由observer处理数据显示
                binding.loadingView.setVisibility(View.GONE)
                binding.viewPager.setVisibility(View.VISIBLE)
                binding.errorView.setVisibility(View.GONE)
            }

            RequestStatus.RequestState.ERROR -> {
                binding.loadingView.setVisibility(View.GONE)
                binding.viewPager.setVisibility(View.GONE)
                binding.errorView.setVisibility(View.VISIBLE)
            }

            else -> {
                // 其他状态不处理
            }
        }
    }

    private fun initFragmentView(mFragmentManager: FragmentManager) {
        val mPagerAdapter: CategoryPagerAdapter = CategoryPagerAdapter(mFragmentManager, this)
        // The limit equals the page count, so every page stays alive once created; with 5 groups
        // the limit is 5.
        binding.viewPager.setOffscreenPageLimit(fragments.size())
        binding.viewPager.setAdapter(mPagerAdapter)
        binding.tabLayout.setViewPager(binding.viewPager)
        for (index in 0 until fragments.size()) {
            val tabView = binding.tabLayout.getTabView(index)
            // When a tab gains focus, for example through key navigation, the page switches at
            // once; the loop variable index is captured separately for each tab.
            tabView.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    binding.viewPager.setCurrentItem(index)
                    ViewUtil.showOnlySelectedLegacyPage(binding.viewPager, index)
                }
            }
        }
        // 选项卡滚动滑动监听
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageChanged(position: Int, selected: Boolean) {
                // Keeps only the selected page shown after each page change.
                ViewUtil.showOnlySelectedLegacyPage(binding.viewPager, position)
            }

            override fun onPageSelected(position: Int) {
                return
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                return
            }

            override fun onPageScrollStateChanged(state: Int) {
                return
            }

        })
        // Applied after the adapter is attached so that the requested page exists.
        binding.viewPager.setCurrentItem(initialPosition)
    }

    private fun initView() {
        binding.tabLayout.setTabViewSelectTextBold(true)
        binding.tabLayout.setVisibility(View.VISIBLE)

        // Side margin is a share of the display width: 16% in landscape, 7% in portrait. Example:
        // 1920 px landscape gives (1920 × 0.16).toInt() = 307 px per side; 1080 px portrait gives
        // 75 px.
        var marginSize = 0
        if (isLandScape()) {
            marginSize = (SystemUtils.getDisplayWidth(context) * 0.16f).toInt()
        } else {
            marginSize = (SystemUtils.getDisplayWidth(context) * 0.07f).toInt()
        }
        // The cast requires the tab layout to sit directly in a ConstraintLayout; the margins are
        // changed on the existing params object.
        val params = binding.tabLayout.getLayoutParams() as ConstraintLayout.LayoutParams
        params.setMargins(
            marginSize,
            0,
            marginSize,
            0
        )
        binding.topBar.setAutoBaseFragment(this)
        binding.errorView.setOnClickListener(View.OnClickListener {
            // Retry does nothing while offline, and ClickGuard.canClick(1000) throttles repeated
            // taps before initData runs again.
            if(!SystemUtil.isNetworkConected(context)) {
                return@OnClickListener
            }
            if (ClickGuard.canClick(1000)) {
                initData()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
            initialPosition = getArguments()!!.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent; the binding is reassigned each time the view is created.
        binding = NewCategoryBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first because it forces the tabs visible; if updateTitleAndTabs ran before
        // it with one group, its GONE would be overwritten.
        initView()
        initData()
    }
}
