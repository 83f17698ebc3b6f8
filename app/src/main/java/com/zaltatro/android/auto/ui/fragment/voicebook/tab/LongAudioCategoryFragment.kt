/*
 * Shows long-audio categories as a row of tabs over a pager, with one sub-category page per
 * first-level tag. Callers open it through one of two launchers. startByCategory packs a given tag
 * tree into a Bundle; startByRank reads rank ids from config, fetches each rank's children, then
 * packs the result. onViewCreated reads the type, tag list and starting position back from
 * arguments before initViews, because createSubFragments iterates categoryTags. initViews then
 * builds the pages, wires the adapter, tab focus and page listeners, and selects the starting tab
 * after a short delay.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.evmedor.PlaySourceTracker2
import app.ui.binding.LongAudioCategoryBinding
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTag
import com.zaltatro.ultimatetv.entity.LongAudioRankTagList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 小说分类列表，一级分类使用Tab的形式展示
 */
class LongAudioCategoryFragment : BaseMvvmFragment<LongAudioCategoryViewModel>() {

    companion object {
        const val CLASSIFY_TAG_LIST_KEY = "LONG_AUDIO_CLASSIFY_TAG_LIST"
        const val CLASSIFY_TAG_POSITION_KEY = "LONG_AUDIO_CLASSIFY_TAG_POSITION"
        const val CATEGORY_TYPE_KEY = "LONG_AUDIO_CATEGORY_TYPE"
        fun startByCategory(
            longAudioCategoryTags: List<LongAudioCategoryTag>,
            selectedPosition: Int,
            playSourceTrackerEvent: PlaySourceTracker2?
        ) {
            val bundle = Bundle()
            // Tags become serializable entities for the Bundle; children are copied with id and
            // name only, so just one level of nesting is kept.
            bundle.putSerializable(CLASSIFY_TAG_LIST_KEY, ArrayList(longAudioCategoryTags.map {
                val childList = it.childTags.map {
                    LongAudioCategoryTagEntity(it.tagId, it.tagName)
                }
                LongAudioCategoryTagEntity(it.tagId, it.tagName, ArrayList(childList))
            }))
            bundle.putSerializable(CLASSIFY_TAG_POSITION_KEY, selectedPosition)
            bundle.putSerializable(CATEGORY_TYPE_KEY, CategoryType.TYPE_TAG)
            bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent?.append("分类"))
            FragmentLauncher.startFragment(LongAudioCategoryFragment::class.java, bundle)

        }

        fun startByRank(playSourceTrackerEvent: PlaySourceTracker2?) {
            // The config value is read as comma-separated "id:name" pairs: "12:Hot,15:New" yields
            // entities (12, "Hot") and (15, "New"). Each entry needs a colon, and any text after a
            // second colon is dropped.
            var rankTags = KGConfigManager.getInstance()
                .getConfig(CommonConfigKeys.listen_long_audio_rank_ids)!!.split(",").map {
                    val split = it.split(":")
                    LongAudioCategoryTagEntity(split[0], split[1])
                }
            //创建请求列表
            val list = ArrayList<Observable<*>>(rankTags.size)
            // One request per rank (page 1, size 5), added in the same order as rankTags, so the
            // zip index ind below points back to rankTags[ind].
            rankTags.forEach { t ->
                list.add(
                    UltimateLongAudioApi.getRankTag(
                        t.tagId,
                        1,
                        5
                    )
                )
            }
            // zip calls this combiner only once every request has emitted, and fills
            // childrenEntity on the shared rankTags entities in place. It returns Unit, so the
            // subscriber reads those mutated entities rather than an emitted value.
            Observable.zip(list) { objects ->
                for (ind in objects.indices) {
                    // Each child carries its parent rank id through topId, so a second-level page
                    // can tell which rank it came from.
                    val childList2 = ArrayList<LongAudioCategoryTagEntity>()
                    (objects[ind] as Response<LongAudioRankTagList>).data?.list?.forEach { childTag ->
                        childList2.add(
                            LongAudioCategoryTagEntity(
                                childTag.tagId,
                                childTag.tagName,
                                topId = rankTags[ind].tagId
                            )
                        )
                    }
                    // Replaces any earlier children; a response with null data or a null list
                    // leaves an empty list.
                    rankTags[ind].childrenEntity = childList2
                }
            }.subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn {
                    //没办法，只有放弃
                    return@onErrorReturn
                }.subscribe {
                    // Runs on the main thread after success, or after onErrorReturn turns an error
                    // into Unit, so the page opens even when a request fails; rank tags may then
                    // have no children filled.
                    val bundle = Bundle()
                    bundle.putSerializable(CLASSIFY_TAG_LIST_KEY, ArrayList(rankTags))
                    // No position is stored, so onViewCreated falls back to tab 0 for rank pages.
                    bundle.putSerializable(CATEGORY_TYPE_KEY, CategoryType.TYPE_RANK)
                    bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent?.append("小说热播榜"))
                    FragmentLauncher.startFragment(LongAudioCategoryFragment::class.java, bundle)
                }

        }
    }

    /**
     * Serves only as a holder for the two int type values that are stored in arguments and handed
     * to each sub page as requestType.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CategoryType {
        companion object {
            const val TYPE_TAG = 1
            const val TYPE_RANK = 2
        }
    }

    private lateinit var mBinding: LongAudioCategoryBinding
    /**
     * Overwritten from arguments in onViewCreated; a Bundle without the type key gives 0, which
     * matches neither constant.
     */
    var categoryType = CategoryType.TYPE_TAG
    /**
     * Index of the current tab, kept in step by tab clicks in initViews and by onPageChanged.
     */
    var selectedTabPosition: Int = 0
    var selectedPagePosition = 0
    var page = 1
    var pageSize = 20

    @Volatile
    var loading: Boolean = false

    //是否已经准备好
    var ready: Boolean = false

    private val resourceInfos = ArrayList<ResourceInfo>()
    /**
     * Set from arguments; when null, createSubFragments builds no pages and the pager stays empty.
     */
    var categoryTags: List<LongAudioCategoryTagEntity>? = null
    private var rankTags: List<LongAudioCategoryTagEntity>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = LongAudioCategoryBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        AutoTraceUtils.tracePageView("听书", getPlaySourceTrackerEvent().getSourcePath())
    }

    /**
     * Pager positions map to SparseArray entries by order rather than key. keyAt(0) is key 1, so
     * position 0 shows the first tag even though keys start at 1.
     */
    inner class SubCategoryPagerAdapter(f: FragmentManager) :
        FragmentPagerAdapter(f, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(p0: Int): Fragment {
            val sub = subFragments.keyAt(p0)
            return subFragments.get(sub)
        }

        override fun getPageTitle(p0: Int): CharSequence {
            val sub = subFragments.keyAt(p0)
            return subFragments.get(sub).getCurrentTagName()
        }

        override fun getCount(): Int = subFragments.size()
    }

    private fun initFragmentView(f: FragmentManager) {
        //设置adapter
        val adapter = SubCategoryPagerAdapter(f)
        // The offscreen limit equals the page count, so the pager keeps every sub page alive
        // instead of recreating it when switching tabs.
        mBinding.viewPager.setOffscreenPageLimit(subFragments.size())
        mBinding.viewPager.setAdapter(adapter)
        mBinding.tabLayout.setViewPager(mBinding.viewPager)
        mBinding.tabLayout.setOnTabClickListener { _, position ->
            AutoTraceUtils.traceClick(
                "听书",
                getPlaySourceTrackerEvent().getSourcePath(), adapter.getPageTitle(position) as String,
                "切换分类"
            )
        }

        // Moving focus onto a tab, as with key or remote navigation, switches the pager to that
        // page without a click.
        for (i in 0 until subFragments.size()) {
            val tab = mBinding.tabLayout.getTabView(i)
            tab.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    mBinding.viewPager.setCurrentItem(i)
                }
            }
        }
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
            }

            // Keeps selectedTabPosition matching the page the pager reports as current.
            override fun onPageChanged(p0: Int, p1: Boolean) {
                selectedTabPosition = p0
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })
    }

    private fun setupViewPager() {
        val f = childFragmentManager
        createSubFragments()
        initFragmentView(f)
    }

    /**
     * 创建二级分类页面
     */
    private val subFragments = SparseArray<LongAudioSubCategoryFragment>()
    /**
     * Keys are index + 1, so three tags give keys 1, 2 and 3; the adapter relies on their
     * ascending order.
     */
    private fun createSubFragments() {
        categoryTags?.forEachIndexed { index, categoryTag ->
            var fragment = LongAudioSubCategoryFragment()
            fragment.setPlaySourceTrackerEvent(playSourceTrackerEvent)
            fragment.currentTag = categoryTag
            fragment.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append("二级分类"))
            fragment.requestType = categoryType
            subFragments.put(index + 1, fragment)
        }
    }


    val tagNames = mutableListOf<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Bundle lookups fall back to 0 when a key is missing; the list cast yields null when
            // no list was passed.
            categoryType = it.getInt(CATEGORY_TYPE_KEY, 0)
            categoryTags = it.getSerializable(CLASSIFY_TAG_LIST_KEY) as MutableList<LongAudioCategoryTagEntity>?
            selectedTabPosition = it.getInt(CLASSIFY_TAG_POSITION_KEY, 0)
            categoryTags?.forEach {
                tagNames.add(it.tagName)
            }
        }
        initViews(view)
        initData()
    }

    private fun initViews(view: View) {
        mBinding.fragmentContainer.setAutoBaseFragment(this)
        val pageTabView = mBinding.tabLayout
        pageTabView.setOnTabClickListener { _, position ->
            if (selectedTabPosition != position) {
                selectedTabPosition = position
                pageTabView.setCurrentSelectedTab(selectedTabPosition)
                selectedPagePosition = 0
                pageTabView.scrollToTab(selectedTabPosition, 0.0f)
            }
        }
        setupViewPager()
        // Posted with a 200 ms delay, so the starting tab is applied after work already queued on
        // the view. A launch with position 2 opens on the third tab, jumping without a smooth
        // scroll because setCurrentItem gets false.
        mBinding.tabLayout.postDelayed({
            mBinding.tabLayout.setCurrentSelectedTab(selectedTabPosition)
            mBinding.viewPager.setCurrentItem(selectedTabPosition, false)
            mBinding.tabLayout.scrollToTab(selectedTabPosition, 0.0f)

        }, 200)
    }

    private fun initData() {

    }
}
