/*
 * Builds a settings screen in code from two SettingView groups: two switches for auto-start and
 * play-after-start, and three mutually exclusive choices of what to play when the play list is
 * empty. Every item lives in settingItemMap, keyed by its title, so the toggle handlers read and
 * change each other's selection through the map and then refresh the owning group. Each handler
 * writes its choice to AppSettingPrefs or AppPrefs, and most of them send a play mode to the view
 * model through updatePlayMode. createSettingsView, called from onCreateView, fills the lateinit
 * fields, so it must run before any handler fires.
 */
package com.zaltatro.android.auto.ui.fragment.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.statistics.bi.AutoTraceTask
import com.zaltatro.android.auto.statistics.bi.TraceEvent
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItem
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingView
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.widget.AutoTitleControlBar
import com.zaltatro.common.setting.AppSettingPrefs
import com.zaltatro.common.utils.TraceManager
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo
import config.LayoutConfig

class AutoPlaySettingFragment : BaseAutoFragment<AutoPlayModeViewModel>() {
    
    /**
     * Holds the two switch items. Handlers call its refreshItems after changing either switch's
     * selection.
     */
    private lateinit var autoPlaySetting: SettingView
    /**
     * Holds the three content choices and is refreshed by updateContentSelection.
     */
    private lateinit var playContentSetting: SettingView
    
    /**
     * Keys are the two switch keys below and the literal titles of the content items. Handlers
     * look items up here instead of keeping separate fields.
     */
    private lateinit var settingItemMap: MutableMap<String, SettingItem>

    /**
     * Each key is used as the map key, the item title and svar1 of the click trace event.
     */
    private val bootAutoStartKey = "车机系统开机自动启动"
    private val playAfterStartKey = "启动后自动播放"

    /**
     * Adds a title bar at index 0 and a scroll view at index 1 to the given parent, then returns
     * that same parent. It also assigns all three lateinit fields.
     */
    private fun createSettingsView(parent: ViewGroup): ViewGroup {
        val autoTitleControlBar = AutoTitleControlBar(parent.context).apply {
            setTitle("启动后自动播放")
            setAutoBaseFragment(this@AutoPlaySettingFragment)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 创建启动后播放设置项
        settingItemMap = mutableMapOf(
            bootAutoStartKey
                    to SettingItem(
                bootAutoStartKey,
                "如果没有生效，请确认是否已授权“应用自启”权限",
                -1,
                false,
                "",
                AppSettingPrefs.getInstance().isBootPlayback()
            ) { view, isSelected, fromUser ->
                onBootAutoStartToggled(view, isSelected, fromUser)
            },
            playAfterStartKey
                    to SettingItem(
                playAfterStartKey,
                "将自动播放车载端“播放列表”的内容",
                -1,
                false,
                "",
                AppSettingPrefs.getInstance().isLaunchPlaybackEnabled()
            ) { view, isSelected, fromUser ->
                onPlayAfterStartToggled(view, isSelected, fromUser)
            }
        )
        // When LayoutConfig reports isBootNotAutoStartApp, the auto-start switch is left out of
        // this group but stays in settingItemMap. Both switches take their starting state from
        // AppSettingPrefs.
        autoPlaySetting = SettingView(parent.context).apply {
            setTitleAndItems(
                "播放设置", if (!LayoutConfig.getInstance().isBootNotAutoStartApp()) listOf(
                    settingItemMap[bootAutoStartKey],
                    settingItemMap[playAfterStartKey]
                ) else listOf(settingItemMap[playAfterStartKey])
            )
        }
        // 创建播放内容选择设置项
        settingItemMap["每日推荐"] = SettingItem(
            "每日推荐",
            "",
            -1,
            false,
            "",
            AppSettingPrefs.getInstance().bootPlayContent == "每日推荐",
            1
        ) { view, isSelected, fromUser ->
            onDailyRecommendToggled(view, isSelected, fromUser)
        }
        // Each content item starts selected only when its title equals the stored bootPlayContent,
        // so at most one of the three starts selected.
        settingItemMap["猜你喜欢"] = SettingItem(
            "猜你喜欢",
            "",
            -1,
            false,
            "",
            AppSettingPrefs.getInstance().bootPlayContent == "猜你喜欢",
            1
        ) { view, isSelected, fromUser ->
            onGuessLikeToggled(view, isSelected, fromUser)
        }
        settingItemMap["设备歌单"] = SettingItem(
            "设备歌单",
            "",
            -1,
            false,
            "",
            AppSettingPrefs.getInstance().bootPlayContent == "设备歌单",
            1
        ) { view, isSelected, fromUser ->
            onDeviceListToggled(view, isSelected, fromUser)
        }
        // The three choices are shown in this order. updateContentSelection looks up the same
        // three keys.
        playContentSetting = SettingView(parent.context).apply {
            setTitleAndItems(
                "若播放列表无内容时，将播放以下内容",
                listOf(
                    settingItemMap["每日推荐"],
                    settingItemMap["猜你喜欢"],
                    settingItemMap["设备歌单"]
                )
            )
        }

        val scrollView = ScrollView(parent.context).apply {
            // A generated id lets the framework save and restore this scroll view's state.
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 创建垂直LinearLayout作为滚动容器的子视图
        val contentLayout = LinearLayout(scrollView.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 将设置项添加到内容布局中
        contentLayout.addView(autoPlaySetting, 0)
        // The explicit indexes place the switch group above the content group.
        contentLayout.addView(playContentSetting, 1)

        // 将内容布局添加到滚动视图中
        scrollView.addView(contentLayout)

        // 将标题栏和滚动视图添加到父容器中
        parent.addView(autoTitleControlBar, 0)
        // The parent from onCreateView is a vertical LinearLayout, so the title bar sits above the
        // scroll view.
        parent.addView(scrollView, 1)

        return parent
    }

    /**
     * Without login, flips the switch back and opens the login dialog. With login, traces the
     * click and stores the value. When the switch is turned on while play-after-start is off, it
     * turns that switch on too.
     */
    private fun onBootAutoStartToggled(view: View?, isSelected: Boolean, fromUser: Boolean) {
        val isLogin = UltimateTv.getInstance().isLogin()
        if (!isLogin) {
            // 如果未登录，不能操作，回退初始数据
            settingItemMap[bootAutoStartKey]?.setSelected(!isSelected)
            autoPlaySetting.refreshItems()
            VipDialogLauncher.showLoginDialog(
                parentFragmentManager,
                playSourceTrackerEvent.getSourcePath()
            )
            return
        }
        //埋点
        TraceManager.getInstance().submit(
            AutoTraceTask(TraceEvent.SETTING_SWITCH_CLICK).setSvar1(bootAutoStartKey).setSvar2(if (isSelected) "开" else "关")
        )
        //存储
        AppSettingPrefs.getInstance().setBootPlayback(isSelected)
        //判断isBootPlayListenerOpen是否开启，若启动后自动播放是关闭状态，则同时开启‘车机系统开机自动启动’和‘启动后自动播放’
        if (isSelected) {
            val isBootPlayListenerOpen = settingItemMap[playAfterStartKey]?.isChecked()
            if (!isBootPlayListenerOpen!!) {
                settingItemMap[bootAutoStartKey]?.setSelected(true)
                settingItemMap[playAfterStartKey]?.setSelected(true)
                // Calling the listener directly with fromUser false runs onPlayAfterStartToggled
                // with isSelected true. That stores the value and sends a play mode, just as a tap
                // would.
                settingItemMap[playAfterStartKey]?.listener?.onItemAction(null, true, false)
                autoPlaySetting.refreshItems()
            }
        }
    }

    /**
     * With login, stores the value and sends play mode 1 when turned off. When turned on, it sends
     * 3 or 2, depending on whether "设备歌单" is the selected content choice.
     */
    private fun onPlayAfterStartToggled(view: View?, isSelected: Boolean, fromUser: Boolean) {
        val isLogin = UltimateTv.getInstance().isLogin()
        if (!isLogin) {
            // 如果未登录，不能操作，回退初始数据
            settingItemMap[playAfterStartKey]?.setSelected(!isSelected)
            autoPlaySetting.refreshItems()
            // This uses a fixed source path, while the boot switch passes playSourceTrackerEvent's
            // source path.
            VipDialogLauncher.showLoginDialog(parentFragmentManager, "/设置/自启动播放开关")
            return
        }
        //埋点
        TraceManager.getInstance().submit(
            AutoTraceTask(TraceEvent.SETTING_SWITCH_CLICK).setSvar1(playAfterStartKey).setSvar2(if (isSelected) "开" else "关")
        )
        //存储
        AppSettingPrefs.getInstance().setLaunchPlayback(isSelected)
        //修改数据
        if (isSelected) {
            // A missing item counts as not selected. For example, turning this on with "猜你喜欢"
            // selected gives false, so the preferred mode is reset to -1 and play mode 2 is sent.
            val hasDeviceList = settingItemMap["设备歌单"]?.isChecked() ?: false
            if(!hasDeviceList){
                AppPrefs.setPreferredPlayMode(-1)
            }
            updatePlayMode(if (hasDeviceList) 3 else 2)
        } else {
            updatePlayMode(1)
        }
    }

    /**
     * isSelected is ignored, so tapping an already selected choice keeps it selected. The three
     * content handlers share one pattern: make this choice the only selected one, store its title,
     * set the preferred mode, and send a new play mode only while play-after-start is checked.
     */
    private fun onDailyRecommendToggled(view: View?, isSelected: Boolean, fromUser: Boolean) {
        //处理互斥关系
        updateContentSelection("每日推荐")
        //存储
        saveContentType("每日推荐")
        AppPrefs.setPreferredPlayMode(-1)
        // Holds whether the play-after-start switch is checked. A missing item gives false.
        val hasDeviceList = settingItemMap[playAfterStartKey]?.isChecked() == true
        if (hasDeviceList){
            updatePlayMode(2)
        }
    }

    private fun onGuessLikeToggled(view: View?, isSelected: Boolean, fromUser: Boolean) {
        //处理互斥关系
        updateContentSelection("猜你喜欢")
        //存储
        saveContentType("猜你喜欢")
        AppPrefs.setPreferredPlayMode(-1)
        val hasDeviceList = settingItemMap[playAfterStartKey]?.isChecked() == true
        if (hasDeviceList){
            updatePlayMode(2)
        }
    }

    private fun onDeviceListToggled(view: View?, isSelected: Boolean, fromUser: Boolean) {
        //处理互斥关系
        updateContentSelection("设备歌单")
        //存储
        saveContentType("设备歌单")
        // Unlike the other two choices, this one stores preferred mode 3 and sends mode 3.
        AppPrefs.setPreferredPlayMode(3)
        val hasDeviceList = settingItemMap[playAfterStartKey]?.isChecked() == true
        if (hasDeviceList){
            updatePlayMode(3)
        }
    }


    /**
     * Wraps the mode in an AutoPlayModeInfo.Ext and passes it to the view model, with 1 and 1 as
     * the leading arguments. This file sends only modes 1, 2 and 3.
     */
    private fun updatePlayMode(
        playmode: Int
    ) {
        val ext = AutoPlayModeInfo.Ext()
        ext.playmode = playmode
        mViewModel.setAutoPlayMode(1, 1, ext)
    }

    /**
     * Keeps single selection across the three content choices by comparing each item's title with
     * the given one. The safe call skips any missing item.
     */
    private fun updateContentSelection(selectedContent: String) {
        // 只选中指定的内容，其余取消选中
        listOf(
            settingItemMap["每日推荐"],
            settingItemMap["猜你喜欢"],
            settingItemMap["设备歌单"]
        ).forEach { item ->
            item?.setSelected(item.title == selectedContent)
        }
        // 刷新UI
        playContentSetting.refreshItems()
    }

    //fragmentr生命周期
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // createSettingsView fills this root and returns it, so the returned view is the
        // LinearLayout built above.
        return this.createSettingsView(rootView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setShowAutoPlayBar(false)
        super.onViewCreated(view, savedInstanceState)
        // Submits a page-show trace event each time the view is created.
        TraceManager.getInstance().submit(
            AutoTraceTask(TraceEvent.SETTING_PAGE_SHOW).setFo("/设置/启动后自动播放")
        )
    }


    /**
     * Stores only the chosen title. createSettingsView rebuilds the content selection from this
     * value the next time it runs.
     */
    private fun saveContentType(type: String) {
        val appSettingPrefs = AppSettingPrefs.getInstance()
        appSettingPrefs.bootPlayContent = type
    }

}
