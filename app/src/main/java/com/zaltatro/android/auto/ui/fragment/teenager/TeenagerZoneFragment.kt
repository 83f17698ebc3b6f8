/*
 * Hosts the teenager-mode screen. On view creation it sets up the title bar, embeds a
 * TeenagerTabFragment in the container, clears the play queue once if the arguments ask for it,
 * and shows the home bottom layout. The child is added synchronously, so visibility hints can be
 * forwarded to it right away. Each resume refreshes teenager mode, and the base bottom-layout
 * callback only logs, which leaves visibility to setBottomLayoutVisible. A close event hides the
 * bottom layout and pops back to TeenagerModeFragment, and the back key is consumed by a
 * press-twice-to-exit check.
 */
package com.zaltatro.android.auto.ui.fragment.teenager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.android.auto.entity.TabEntity
import com.zaltatro.android.auto.teenager.TeenagerMode
import com.zaltatro.android.auto.teenager.TeenagerZoneCloseEvent
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.fragment.main.TabConfigManager
import com.zaltatro.android.auto.ui.fragment.setting.TeenagerModeFragment
import com.zaltatro.android.auto.utils.PlayTimeUtil
import com.zaltatro.android.auto.viewmodel.TeenagerViewModel
import com.zaltatro.android.widget.AutoTitleControlBar
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.widget.HomeBottomLayout
import com.zaltatro.ultimatetv.UltimateSongPlayer
import app.ui.binding.TeenagerZoneBinding
import app.evmedor.PlaySourceTracker2

/**
 * 儿童专区
 */
class TeenagerZoneFragment : BaseMvvmFragment<TeenagerViewModel>() {

    private val TAG = TeenagerZoneFragment::class.java.simpleName
    private lateinit var binding: TeenagerZoneBinding
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast rather than exiting.
     */
    private var lastBackPressedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TeenagerZoneBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TeenagerMode.setTeenagerModeEnabled(false)
        binding.titleBar.setTitle("退出")
        binding.titleBar.setTitleCenter("未成年模式")
        binding.titleBar.setAutoBaseFragment(this)
        binding.titleBar.setOnButtonClickListener(object : AutoTitleControlBar.OnButtonClickListener {
            override fun onBackClick() {
                // If a parental pattern is active, back opens TeenagerModeFragment. Otherwise
                // clearParentalPattern is called and this fragment finishes.
                if (TeenagerMode.isParentalPatternActive()) {
                    startFragment(TeenagerModeFragment::class.java, null)
                } else {
                    TeenagerMode.clearParentalPattern()
                    finish()
                }
            }

            override fun onLeftClick() {}
            override fun onRightClick() {}
        })
        val tabEntity: TabEntity = TabConfigManager.TEENAGER_TAB
        val fragment = TeenagerTabFragment(tabEntity, false)
        fragment.setEnableSetPadding(false)
        fragment.setPlaySourceTrackerEvent(PlaySourceTracker2(tabEntity.name))
        val beginTransaction = childFragmentManager.beginTransaction()
        beginTransaction.replace(binding.container.id, fragment)
        beginTransaction.commitAllowingStateLoss()
        // Runs the queued replace now rather than later, so findFragmentById in setUserVisibleHint
        // can already find the child.
        childFragmentManager.executePendingTransactions()
        arguments?.let {
            val needClearQueue = it.getBoolean("BUNDLE_MSG_CLEAR_QUEUE_FLAG", false)
            if (needClearQueue) {
                //清play queue
                UltimateSongPlayer.getInstance().clearPlayQueue(false)
                // The flag is written back as false into the same arguments bundle, so if the view
                // is created again from these arguments the queue is not cleared a second time.
                it.putBoolean("BUNDLE_MSG_CLEAR_QUEUE_FLAG", false)
            }
        }
        setBottomLayoutVisible(true)
    }

    override fun onResume() {
        super.onResume()
        TeenagerMode.startAndRefreshTeenagerMode()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Passes the hint on only when the container currently holds a TeenagerTabFragment; with
        // another fragment or none, nothing is forwarded.
        if (childFragmentManager.findFragmentById(binding.container.id) is TeenagerTabFragment) {
            val fragment = childFragmentManager.findFragmentById(binding.container.id) as TeenagerTabFragment
            fragment.setUserVisibleHint(isVisibleToUser)
        }
    }

    /**
     * On a close event, hides the bottom layout and then pops the activity's fragment stack back
     * to TeenagerModeFragment.
     */
    fun onEventMainThread(event: TeenagerZoneCloseEvent) {
        KGLog.d(TAG, "TeenagerZoneCloseEvent isAutoClose=${event.isAutoClose()}")
        setBottomLayoutVisible(false)
        (requireActivity() as MediaActivity).getFragmentStackManager().popTo(TeenagerModeFragment::class.java)
    }

    /**
     * Does not call super, so the base handling of the bottom layout is skipped for this screen
     * and only a log line is written.
     */
    override fun updateHomeBottomLayoutVisible(
        activity: MediaActivity?,
        homeBottomLayout: HomeBottomLayout?,
        needShow: Boolean
    ) {
        KGLog.d(TAG, "updateHomeBottomLayoutVisible visible=$needShow")
    }

    /**
     * Does nothing when there is no MediaActivity instance or it has no bottom layout.
     */
    private fun setBottomLayoutVisible(visible: Boolean) {
        MediaActivity.getInstance()?.getHomeBottomLayout()?.setLayoutVisible(visible)
    }

    /**
     * Always returns true, so back presses never reach default handling.
     */
    override fun onBackPressed(): Boolean {
        handleExitPress()
        return true
    }

    private fun handleExitPress() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
        // later) stops playback and exits. A press at 12500 instead shows the toast again and
        // stores 12500.
        if (currentTime - lastBackPressedTime < 2000) {
            PlayTimeUtil.stopPlaybackAndExit()
        } else {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "再按一次退出酷狗音乐", 0).show()
            lastBackPressedTime = currentTime
        }
    }
}
