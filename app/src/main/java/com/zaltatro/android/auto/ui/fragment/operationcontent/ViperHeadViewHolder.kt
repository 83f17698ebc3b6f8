/*
 * Shows the header above the EQ tabs: an image row from a nested binder, a VIP header and an
 * advertise image. Tab selection stores the chosen EqModeItem, reloads the advertise image and
 * posts a ViperContentTabUpdateEvent with the item id. The image URL and the VIP page opened on
 * click both come from one lookup in VipContactManager, keyed by the current tab's keyName and the
 * user's type list. bindResourceGroup fills the image row and attaches the click listeners, while
 * refreshSkin reloads the image so it follows night mode.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.view.View
import android.widget.FrameLayout
import com.zaltatro.android.auto.entity.VipContact
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder
import com.zaltatro.android.auto.ui.fragment.eq.CustomEQLayout
import com.zaltatro.android.auto.ui.fragment.eq.EqModeItem
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.skincore.SkinManager
import com.zaltatro.ultimatetv.entity.ResourceGroup
import app.ui.binding.ItemViperTopHead2Binding
import de.greenrobot.event.EventBus
import display.DisplayHelper
import kotlin.math.ceil
import app.evmedor.PlaySourceTracker2

/**
 * 分支tab上方视图
 */
class ViperHeadViewHolder(
    var binding: ItemViperTopHead2Binding,
    playSourceTrackerEvent: PlaySourceTracker2?
) : SkinAwareViewHolder(binding.root) {
    private val logTag = "ViperHeadViewHolder"
    /**
     * Read from the tab layout in init and replaced on every tab selection; its keyName selects
     * the contact region.
     */
    private var currentTab: EqModeItem? = null

    /**
     * Fixes the item layout to portrait and sizes items from the screen height so that four images
     * fit in one row.
     */
    open class VipHeadImageBinder : TopImageInfoBottomTextViewBinder(1, 4, 1) {

        /**
         * Widened to public so the holder's init can create the item view directly.
         */
        public override fun createItemView(context: android.content.Context): View = super.createItemView(context)

        override fun getLandScapeItemDecorationLeftSpace(): Int {
            return SystemUtil.dip2px(KGCommonApplication.getContext(), 24f)
        }

        /**
         * Example at density 2 with screen height 750 and image size 200: contentWidth =
         * 750/375*590 - 80 = 1100, middleSpace = 30, offset = 1100 - 800 - 90 = 210, so the first
         * column gets ceil(105) = 105.
         */
        override fun getLandScapeItemDecorationMiddleSpace(isFirstColumn: Boolean): Int {
            //根据显示屏分辨率等比计算出imageview的header的宽度
            val contentWidth = DisplayHelper.getScreenHeight() / 375f * 590f - SystemUtil.dip2px(
                KGCommonApplication.getContext(), 40f
            )
            if (KGLog.isDebug()) {
                KGLog.d(
                    "RecyclerViewBinder",
                    "contentWidth=" + contentWidth + ", dataView?.width=" + dataView?.width + ", dataView.getImageSize()=" + dataView?.getImageSize()
                )
            }
            //减去4张图片的宽度和3个间距得到剩余的空间距离
            val middleSpace = SystemUtil.dip2px(KGCommonApplication.getContext(), 15f)
            // Leftover width after four images and three middle gaps.
            val offset = contentWidth - dataView!!.getImageSize() * 4 - middleSpace * 3
            return if (isFirstColumn)
                // For the first column half the leftover goes to each side, rounded up; otherwise
                // the gap is just middleSpace.
                ceil(offset / 2).toInt()
            else
                middleSpace
        }

        override fun getItemSpacing(): Int {
            return SystemUtil.dip2px(KGCommonApplication.getContext(), 24F)
        }

        override fun isLandScape(): Boolean {
            return false
        }


        /**
         * With contentWidth 1100, as in the example above, each item is 1100 * 163.5 / 540 =
         * 333.05, truncated to 333 px.
         */
        override fun getItemWidth(): Int {
            //根据显示屏分辨率等比计算出imageview的header的宽度
            val contentWidth = DisplayHelper.getScreenHeight() / 375f * 590f - SystemUtil.dip2px(
                KGCommonApplication.getContext(), 40f
            )
            //再次根据设计图算出必须显示4个图片的宽度
            return (contentWidth * 163.5 / 540).toInt()
        }

        /**
         * Hides the cover strip under the item, which bindResourceGroup calls after each data
         * update.
         */
        open fun hideBottomView() {
            dataView?.binding?.vCoverBottom?.visibility = View.GONE
        }
    }

    /**
     * One binder per holder; bindResourceGroup updates it through its dataView.
     */
    private val binder = VipHeadImageBinder()

    init {
        binding.root.apply {
            val contentLayout = getCustomContentLayout()
            // The tracker is set before createItemView so the created view can receive it.
            binder.setPlaySourceTracker(playSourceTrackerEvent)
            val view =
                binder.createItemView(contentLayout.context).also {
                    contentLayout.addView(it)
                    // The cast requires the content layout to give its children
                    // FrameLayout.LayoutParams.
                    it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = SystemUtil.dip2px(KGCommonApplication.getContext(), 19f)
                    }
                }

            customEQLayoutListener = object : CustomEQLayout.SelectionListener {
                override fun onItemSelected(index: Int, itemConfig: EqModeItem) {
                    currentTab = itemConfig
                    updateAdvertiseImage()
                    EventBus.getDefault().post(ViperContentTabUpdateEvent(itemConfig.id))
                }
            }
            // Read after the listener is installed, so the image loaded below matches the tab that
            // is already selected.
            currentTab = getCustomTabLayout().getCurItem()
        }
        updateAdvertiseImage()
    }

    /**
     * Returns null when the user type list is empty, when no region matches the tab, or when that
     * region has no extend list.
     */
    private fun findMatchingExtend(): VipContact.Regions.RegionExtend? {
        val curUserTypeList = UserPrivilegeUtils.getCurUserTypeList()

        if (KGLog.DEBUG) {
            KGLog.d(logTag, "curUserTypeList:$curUserTypeList")
        }
        val vipContactRegion =
            VipContactManager.getInstance().contact?.regionsList?.firstOrNull { it.region == (currentTab?.keyName) }
        vipContactRegion?.extendList?.let { extendList ->
            // 只按第一个用户类型匹配
            for (key in curUserTypeList) {
                return extendList.firstOrNull { it.userTypeList.contains(key) }
            }
        }
        return null
    }

    private fun getAdvertiseUrl(): String? {
        val extend = findMatchingExtend()
        if (KGLog.DEBUG)
            KGLog.d(logTag, "extend: $extend ")
        // The night image is used whenever the skin is in night mode, even if only the day URL is
        // set.
        return if (SkinManager.getInstance().isNightMode()) {
            extend?.nightImageUrl
        } else {
            extend?.imageUrl
        }
    }

    /**
     * Reloads the image so that a skin switch changes between the night and day URL, and clears
     * the tab layout padding.
     */
    override fun refreshSkin() {
        updateAdvertiseImage()
        binding?.root?.getCustomTabLayout()?.setPadding(0, 0, 0, 0)
    }

    /**
     * The play-source tracker set here replaces the one given to the binder in init.
     */
    fun bindResourceGroup(item: ResourceGroup, i: Int) {
        binder.dataView?.updateData(item, i)
        binder.dataView?.setPlaySourceTrackerEvent2(PlaySourceTracker2("/全景声"))
        binder.hideBottomView()
        updateAdvertiseImage()
        binding.root.getHeadViewLayout().apply {
            ivVipAdvertise.setOnClickListener(vipClickListener)
            this.setOnClickListener(vipClickListener)
        }
    }

    fun refreshHeadView() {
        binding.root.getHeadViewLayout().updateVipLevelViews()
    }

    /**
     * The statistics fields are set only when a tab is selected; the VIP page opens only when a
     * matching extend exists.
     */
    private val vipClickListener = View.OnClickListener {
        currentTab?.run {
            PayStatistics.getInstance().setModuleNum("201507").setPageId("3023")
                .setItemContent("4007")
        }
        val findMatchingExtend = findMatchingExtend()

        if (KGLog.DEBUG) KGLog.d(logTag, "vipClickListener config: $findMatchingExtend")
        if (findMatchingExtend != null) {
            // Both the pay_ and plain forms of the two names map to the same type, and any other
            // value opens the S-VIP type.
            when (findMatchingExtend.vipType) {
                "pay_suvip", "suvip" -> VipDialogConstants.VipTipType.TYPE_SUPER_VIP
                "pay_car", "car" -> VipDialogConstants.VipTipType.TYPE_CAR_VIP
                else -> VipDialogConstants.VipTipType.TYPE_S_VIP
            }.let { vipType ->
                VipDialogLauncher.showVipPage(
                    binding.root.context,
                    MediaActivity.getInstance().supportFragmentManager, vipType, true, null, null
                )
            }
        }
    }

    private fun updateAdvertiseImage() {
        // A missing URL is passed as an empty string, so the ImageLoader call still runs when
        // nothing matches.
        ImageLoader.loadImage(getAdvertiseUrl() ?: "", 0, binding.root.getHeadViewLayout().ivVipAdvertise)
    }
}
