/*
 * Shows a free listening card in a mine-page layout and styles it from the logged-in user's claim
 * count and remaining days. refreshCard is the entry point. It loads the card entity, then the vip
 * counts, and on the main thread either hides the card or binds clicks and calls updateCardView.
 * updateCardView picks a style state, and applyStyle stores that state in the root view's tag so
 * refreshView can restyle the card when refreshListener reports a new super-user flag. anchorView
 * is always kept opposite to the card's visibility. Card taps open a description dialog, and the
 * vip button checks the counts before granting.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import android.content.res.ColorStateList
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import androidx.core.widget.ImageViewCompat
import app.ui.binding.LayoutCarFreeBinding
import com.zaltatro.android.auto.network.entity.CarFreeDialogEntity
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeDescDialog
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeVipDialog
import com.zaltatro.android.auto.ui.dialog.uservip.findEntityOne
import com.zaltatro.android.auto.ui.dialog.uservip.loadEntityResult
import com.zaltatro.android.auto.ui.dialog.uservip.loadVipInfo
import com.zaltatro.android.auto.ui.dialog.uservip.recordDialogShown
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.dialog.CommonDialogEvent
import com.zaltatro.common.utils.DateUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateTv
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The fragment supplies orientation, the child fragment manager for dialogs, and toasts. The
 * binding is only written to, never inflated here.
 */
class CarFreeHelper(
    val fragment: DelegateFragment,
    private val layoutCarFree: LayoutCarFreeBinding,
) {

    /**
     * Holds the grantVip subscription, so a tap is ignored while a previous load is still
     * undisposed.
     */
    private var disposable: Disposable? = null
    /**
     * Shown whenever the card is hidden and hidden whenever it is shown. When null, only the card
     * is toggled.
     */
    var anchorView: View? = null
    /**
     * Starts as true until refreshListener reports otherwise. Only state 0 uses it, to choose the
     * vip button background.
     */
    private var isSuperVip = true
    /**
     * Stores the new flag and restyles at once, without reloading any card data.
     */
    val refreshListener = object : MineActionListener {
        override fun onResult(isSuperUser: Boolean) {
            isSuperVip = isSuperUser
            refreshView()
        }
    }

    /**
     * getCounts is the claimed count and remain is the days left. With no claims the card uses
     * state 0 with the button. collectType 1 uses state 1 with an end date. collectType 2 uses
     * state 1 while days remain, or state 2 on the last day while still car-free. Every other case
     * hides the card.
     */
    private fun updateCardView(getCounts: Int, remain: Int, configTitle: String, cfEnt: CarFreeDialogEntity?) {
        KGLog.i(logTag, "hasGot${getCounts},remain:${remain},configTitle:${configTitle}")
        var subSubtitle = ""
        var subTitle = ""
        // Read before the card is forced visible, so exposure is traced only when the card
        // appears, not on each refresh of an already visible card.
        val isNewShow = layoutCarFree.root.visibility != View.VISIBLE
        layoutCarFree.cardContainer.isActivated = false
        layoutCarFree.root.visibility = View.VISIBLE
        // A null entity or any other collectType makes both flags false, so a claimed card then
        // falls to the hidden branch.
        val accelerated = (cfEnt?.collectType == 1)
        val renew = (cfEnt?.collectType == 2)

        if (getCounts == 0) {
            subTitle = configTitle
            layoutCarFree.titleText.text = subTitle
            layoutCarFree.subtitleText.visibility = View.GONE
            layoutCarFree.vipButton.visibility = View.VISIBLE
            layoutCarFree.cardContainer.setPadding(SystemUtils.dip2px(7.0f), SystemUtils.dip2px(0.0f), 0, SystemUtils.dip2px(0.0f))
            // updateCardView styles with the last known isSuperVip value. Later changes are
            // applied through refreshListener and refreshView.
            applyStyle(0, isSuperVip)
            if (isNewShow) {
                // The total passed is claimed plus remaining, e.g. 0 claimed and 3 remaining
                // traces 3.
                AutoTraceUtils.traceExposure("我的卡片权益标识", "-", "未领取", getCounts + remain, remain)
            }
        } else {
            if (accelerated) {
                subTitle = "畅听卡体验中："
                // Landscape keeps the title's trailing colon because a subtitle follows it.
                // Portrait drops the colon and leaves the subtitle empty.
                if (!fragment.isLandScape()) {
                    subTitle = "畅听卡体验中"
                }
                // Empty when the user is not car-free or has no end time. Otherwise the end time
                // is formatted as a year-month-day date.
                val carFreeEndTime: String = if (UltimateTv.getInstance().isCarFree) {
                    if (UltimateTv.getInstance().loginUser?.carFreeEndTime.isNullOrEmpty()) ""
                    else DateUtils.autoFormatDate(UltimateTv.getInstance().loginUser?.carFreeEndTime, "yyyy-MM-dd")
                } else ""
                // With no end date the card is hidden and the method returns early. The final
                // anchor line would give the same result.
                if (carFreeEndTime.isEmpty()) {
                    layoutCarFree.root.visibility = View.GONE
                    anchorView?.visibility = View.VISIBLE
                    return
                } else if (fragment.isLandScape()) {
                    subSubtitle = "$carFreeEndTime" + "到期"
                } else {
                    subSubtitle = ""
                }
                layoutCarFree.titleText.text = subTitle
                layoutCarFree.subtitleText.visibility = View.VISIBLE
                layoutCarFree.subtitleText.text = subSubtitle
                layoutCarFree.vipButton.visibility = View.GONE

                layoutCarFree.cardContainer.setPadding(SystemUtils.dip2px(7.0f), SystemUtils.dip2px(1.0f), SystemUtils.dip2px(7.0f), SystemUtils.dip2px(1.0f))
                applyStyle(1, true)


                if (isNewShow) {
                    AutoTraceUtils.traceExposure("我的卡片权益标识", "-", "体验中", getCounts + remain, remain)
                }
            } else if (renew) {
                // e.g. remain 5 in landscape shows the remaining-days text with 5, while portrait
                // shows the title only.
                if (remain > 0) {
                    subTitle = "畅听卡体验中："
                    if (!fragment.isLandScape()) {
                        subTitle = "畅听卡体验中"
                    }
                    if (fragment.isLandScape()) {
                        subSubtitle = "剩余${remain}天"
                    } else {
                        subSubtitle = ""
                    }
                    layoutCarFree.titleText.text = subTitle
                    layoutCarFree.subtitleText.visibility = View.VISIBLE
                    layoutCarFree.subtitleText.text = subSubtitle
                    layoutCarFree.vipButton.visibility = View.GONE

                    layoutCarFree.cardContainer.setPadding(SystemUtils.dip2px(7.0f), SystemUtils.dip2px(1.0f), SystemUtils.dip2px(7.0f), SystemUtils.dip2px(1.0f))
                    applyStyle(1, true)


                    if (isNewShow) {
                        AutoTraceUtils.traceExposure("我的卡片权益标识", "-", "体验中", getCounts + remain, remain)
                    }
                } else if (remain == 0 && UltimateTv.getInstance().isCarFree) {
                    //【即将过期】
                    subTitle = "畅听卡今日失效"
                    layoutCarFree.titleText.text = subTitle
                    layoutCarFree.subtitleText.visibility = View.GONE
                    layoutCarFree.vipButton.visibility = View.GONE

                    layoutCarFree.cardContainer.setPadding(SystemUtils.dip2px(7.0f), SystemUtils.dip2px(1.0f), SystemUtils.dip2px(7.0f), SystemUtils.dip2px(1.0f))
                    // State 2 is the last-day style: a white title and no subtitle or button.
                    applyStyle(2, true)


                    if (isNewShow) {
                        AutoTraceUtils.traceExposure("我的卡片权益标识", "-", "即将失效", getCounts + remain, remain)
                    }
                } else {
                    // Reached when remain is negative, or when it is 0 and the user is no longer
                    // car-free.
                    layoutCarFree.root.visibility = View.GONE
                }
            } else {
                layoutCarFree.root.visibility = View.GONE
            }
        }

        // Runs after every non-returning branch, so the anchor always mirrors the card's final
        // visibility.
        anchorView?.visibility = if (layoutCarFree.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Reapplies the stored state with the current isSuperVip value. If the card is hidden or has
     * no Int tag yet, only the anchor is updated. States 1 and 2 ignore the flag.
     */
    fun refreshView() {
        if (layoutCarFree.root.visibility == View.VISIBLE) {
            val cardState = layoutCarFree.root.tag
            if (cardState is Int) {
                applyStyle(cardState, isSuperVip)
            }
        }
        anchorView?.visibility = if (layoutCarFree.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Called on every successful refreshCard. setOnClickListener replaces the previous listener,
     * so repeated calls do not stack handlers.
     */
    private fun bindClickListeners() {
        layoutCarFree.clickView.setOnClickListener(getClickListener)
        layoutCarFree.vipButton.setOnClickListener(vipClickListener)
    }

    /**
     * Runs only when the entity has an activityId. A successful grant opens the vip dialog, and a
     * failure is only logged.
     */
    private fun showActivityDialog() {
        val cfEnt = findEntityOne()
        if (cfEnt?.activityId != null) CarFreeVipDialog.grantCarFreeVip(cfEnt.activityId!!, {
            showVipDialog()
        }, {
            onGrantFailed()
        })
    }

    /**
     * Records the showing before the dialog opens, and reads the entity again instead of receiving
     * it from the caller.
     */
    private fun showVipDialog() {
        recordDialogShown()
        val vipDialog = CarFreeVipDialog()
        vipDialog.setEntity(findEntityOne()!!)
        vipDialog.show(fragment.childFragmentManager, "CarFreeVipDialog")
    }

    private var getClickListener = View.OnClickListener {
        showCarFreeDesc()
    }

    private var vipClickListener = View.OnClickListener {
        grantVip()
    }

    /**
     * Refuses when a load is pending or the entity has no activityId. Index 0 of the result is the
     * claimed count and index 1 the remaining count. Only a count of 0 or less leads to the grant,
     * and errors are only logged.
     */
    private fun grantVip() {
        if (disposable != null && disposable?.isDisposed == false) {
            return
        }
        val cfEnt = findEntityOne()
        if (cfEnt == null || TextUtils.isEmpty(cfEnt.activityId)) {
            KGLog.e(logTag, "click get vip failed: $cfEnt")
            return
        }
        // The load runs on the io scheduler and results return to the main thread, because the
        // callbacks touch views and dialogs.
        disposable = loadVipInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ getCounts ->
                KGLog.i(logTag, "getCounts:" + getCounts[0] + "," + getCounts[1])
                if (getCounts[0] <= 0) {
                    showActivityDialog()
                    AutoTraceUtils.traceClick("我的卡片权益标识", "-", "未领取", getCounts[0] + getCounts[1], getCounts[1])
                } else {
                    fragment.showToast("已经领取过")
                }
            }, { err ->
                KGLog.e(logTag, "getCounts err " + err.stackTraceToString())
            })
    }

    private fun onGrantFailed() {
        KGLog.i(logTag, "grantCarFreeVip failed")
    }

    /**
     * Keeps no disposable, so each tap starts a fresh entity load. The dialog opens only when the
     * entity has a non-blank pic.
     */
    private fun showCarFreeDesc() {
        loadEntityResult().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cfRes ->
                val cfEntity = cfRes.getOrNull()
                val descUrl = cfEntity?.pic ?: ""
                KGLog.i(logTag, "carFree descUrl: $descUrl")
                if (descUrl.isNotBlank()) {
                    val descDialog = CarFreeDescDialog()
                    descDialog.carFreeEntity = cfRes.getOrNull()
                    descDialog.show(fragment.childFragmentManager, "CarFreeDescDialog")
                }
            }, { loadResult -> loadResult.printStackTrace() })
    }

    /**
     * Writes the state to the root tag first so that refreshView can replay it. State 0 uses white
     * icon and title. State 1 uses the music_note color for icon and title with a white subtitle.
     * Other states use a music_note icon and a white title. Where a branch does not set
     * subTitleColor or actionBg, they stay 0.
     */
    private fun applyStyle(cardState: Int, isSuperVip: Boolean) {
        val iconColor: Int
        val titleColor: Int
        var subTitleColor = 0
        var actionBg = 0
        layoutCarFree.root.tag = cardState
        when (cardState) {
            0 -> {
                iconColor = getResources2().getColor(R.color.white)
                titleColor = iconColor
                actionBg = if (!isSuperVip) R.drawable.auto_continue_pay_lux_bg
                else R.drawable.auto_continue_pay_sup_bg
            }

            1 -> {
                iconColor = getResources2().getColor(R.color.music_note)
                subTitleColor = getResources2().getColor(R.color.white)
                titleColor = iconColor
            }

            else -> {
                iconColor = getResources2().getColor(R.color.music_note)
                titleColor = getResources2().getColor(R.color.white)
            }
        }
        val colors = ColorStateList.valueOf(iconColor)
        ImageViewCompat.setImageTintList(layoutCarFree.iconView, colors)
        layoutCarFree.titleText.setTextColor(titleColor)
        layoutCarFree.subtitleText.setTextColor(subTitleColor)
        layoutCarFree.vipButton.setBackgroundResource(actionBg)
    }

    /**
     * Resources come from the binding root's context, so this works without the fragment being
     * attached.
     */
    private fun getResources2(): Resources = layoutCarFree.root.context.resources

    /**
     * A logged-out user gets a hidden card and a visible anchor, with nothing loaded.
     */
    fun refreshCard(manageDialog: CommonDialogEvent? = null) {
        var cardTitle = "畅听卡"
        if (!UltimateTv.getInstance().isLogin) {
            layoutCarFree.root.visibility = View.GONE
            anchorView?.visibility = View.VISIBLE
            return
        }
        var cfEntity: CarFreeDialogEntity? = null
        // The entity load runs first. Its content becomes the title, falling back to the default
        // when the entity or its content is null. The entity is kept for updateCardView before the
        // vip counts are loaded.
        loadEntityResult().flatMap { cfResult ->
            val cfEnt = cfResult.getOrNull()
            cfEntity = cfEnt
            cardTitle = cfEnt?.content ?: "畅听卡"
            loadVipInfo()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ getCounts ->
                KGLog.i(logTag, "loadCarFree: " + getCounts[0] + " " + getCounts[1])
                when {
                    // A negative claimed count hides the card without binding clicks.
                    getCounts[0] < 0 -> {
                        layoutCarFree.root.visibility = View.GONE
                        anchorView?.visibility = View.VISIBLE
                    }

                    else -> {
                        bindClickListeners()
                        updateCardView(getCounts[0], getCounts[1], cardTitle, cfEntity)
                    }
                }
            }, { err ->
                layoutCarFree.root.visibility = View.GONE
                // Any load error hides the card, the same as a negative count.
                anchorView?.visibility = View.VISIBLE
                KGLog.w(logTag, "getCounts err: ${err.message}")
            })
    }

    companion object {
        /**
         * Shared tag for every log line in this helper.
         */
        private const val logTag = "CarFreeHelper"
    }

}
