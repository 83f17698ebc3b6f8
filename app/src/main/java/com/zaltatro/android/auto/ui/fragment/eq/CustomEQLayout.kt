/*
 * Builds the EQ panel: it inflates a layout with a header card, a tab strip and a content frame,
 * then wires tab selection to the header. A tab choice goes from CustomEQTabLayout through the
 * listener set in setupTabs, which copies the chosen EqModeItem into the header, passes it to
 * customEQLayoutListener and sends a statistics report. After construction, a posted task sizes
 * the header, tabs and content from the screen height, but only in landscape. The three child
 * views are found lazily, so they can only be used once the inflate in init has run.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import display.DisplayHelper
import skin.Refreshable

class CustomEQLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Refreshable {
    private val TAG = "CustomEQLayout"

    private val contentLayout by lazy {
        findViewById<FrameLayout>(R.id.fl_eq_content)
    }

    private val tabLayout by lazy {
        findViewById<CustomEQTabLayout>(R.id.custom_rel_layout)
    }

    private val headLayout by lazy {
        findViewById<HeadViewLayout>(R.id.head_view_layout)
    }

    init {
        // This must run first, because the lazy lookups used by setupTabs and the posted resize
        // search for children inside this inflated layout.
        View.inflate(context, R.layout.layout_custom_eq, this)
        setupTabs()
        setupExtras()
        scheduleEQViewUpdate()
    }

    fun getCustomContentLayout(): FrameLayout {
        return contentLayout
    }

    fun getCustomTabLayout(): CustomEQTabLayout {
        return tabLayout
    }

    fun getHeadViewLayout(): HeadViewLayout {
        return headLayout
    }

    private fun setupTabs() {
        val creator = EqTabItemCreator(context)
        val itemCount = creator.getItems().size
        // The listener is set before initItems because initItems ends by selecting tab 0. That
        // selection already runs this callback during construction.
        tabLayout.setOnItemSelectedListener(object : EqItemClickListener {
            override fun onItemClick(position: Int, itemView: View) {
                val item = creator.getItem(position)
                headLayout.itemConfig = item
                // During construction this is still null, since the property is declared after
                // init and is assigned later. So the automatic first selection only reaches the
                // header and the statistics report.
                customEQLayoutListener?.onItemSelected(position, item)
                PayStatistics.create().setReportCode(item.reportCode).setStatId(item.statId).report()
            }
        })
        tabLayout.initItems(itemCount, creator)
        // Hides the divider of the last tab so that no divider trails the strip.
        creator.getHolder(itemCount - 1)?.divider?.visibility = View.GONE
        refreshHeadLayout()
    }

    private fun refreshHeadLayout() {
    }

    private fun setupExtras() {
    }

    private fun scheduleEQViewUpdate() {
        // Posting defers the resize to the view's message queue, so it runs after the constructor
        // returns rather than inside init.
        post { updateEQViewHeight(this) }
    }

    private fun updateEQViewHeight(contentView: CustomEQLayout) {
        if (SystemUtil.isLandScape()) {
            // Every size below scales with this ratio. For example, a 750 px screen height gives
            // ratio 2, a 1180 px card width and a header of 312 by 1180 px.
            val ratio = DisplayHelper.getScreenHeight() / 375f
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "updateEQViewHeight: ratio $ratio")
            }
            val cardWidth = 590f * ratio
            // The content is 40 dp narrower than the card. At a density where 40 dp is 80 px, 1180
            // becomes 1100.
            val textWidth = cardWidth - SystemUtil.dip2px(KGCommonApplication.getContext(), 40f)
            contentView.headLayout.adjustTitleSize(true)
            contentView.headLayout.layoutParams.let { param ->
                param.height = (156f * ratio).toInt()
                param.width = (590f * ratio).toInt()
                contentView.headLayout.layoutParams = param
            }
            // This keeps the content frame at a fixed aspect ratio plus 19 dp. For example, 163.5
            // × 1100 / 540 ≈ 333.06, plus 38 px gives a height of 371.
            val contentHeight = (163.5 * (textWidth) / 540).toDouble() + SystemUtil.dip2px(KGCommonApplication.getContext(), 19f)
            (contentView.contentLayout.layoutParams as RelativeLayout.LayoutParams).let { param ->
                param.height = contentHeight.toInt()
                param.width = textWidth.toInt()
                val width = param.width
                // Pins the content frame to the bottom of the screen, for example 750 − 371 = 379.
                // The tab strip is then placed directly above it and given the same width.
                param.topMargin = DisplayHelper.getScreenHeight() - param.height
                contentView.contentLayout.layoutParams = param
                (contentView.tabLayout.layoutParams as RelativeLayout.LayoutParams).let { tabParam ->
                    tabParam.topMargin = DisplayHelper.getScreenHeight() - param.height - tabParam.height
                    tabParam.width = width
                    contentView.tabLayout.layoutParams = tabParam
                }
            }
        }
        // This runs in both orientations, so the tab strip never keeps any padding.
        contentView.tabLayout.setPadding(0, 0, 0, 0)
    }

    override fun applySkin() {
        refreshHeadLayout()
    }

    /**
     * Receives every tab selection after the header has been updated. It only gets events once a
     * caller assigns it after construction.
     */
    var customEQLayoutListener: SelectionListener? = null
    interface SelectionListener {
        fun onItemSelected(position: Int, item: EqModeItem)
    }

}
