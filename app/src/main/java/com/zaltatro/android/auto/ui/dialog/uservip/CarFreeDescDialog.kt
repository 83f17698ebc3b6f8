/*
 * Shows a fixed-size, dimmed, cancelable dialog explaining a card entitlement, with an optional
 * remote background image and trace events. A caller sets carFreeEntity before the view is
 * created. onCreateView sizes the window and installs the cancel listener. onViewCreated then
 * records the page name, binds views and sends the exposure trace. The button dismisses the dialog
 * and traces a click. Back or an outside touch cancels it and traces an automatic close instead.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.CarFreeDialogBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaltatro.android.auto.network.entity.CarFreeDialogEntity
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R

class CarFreeDescDialog : AbsDriveDialogFragment() {

    companion object {
        const val TAG = "CarFreeDescDialog"

        /**
         * Dismissing with state loss allowed avoids an exception when the click lands after the
         * host has saved state. A plain dismiss does not fire the cancel listener, so this path
         * traces only the click.
         */
        private fun onCloseClicked(dialog: CarFreeDescDialog, view: View) {
            dialog.dismissAllowingStateLoss()
            dialog.traceGotItClick()
        }

        /**
         * Runs only as the cancel listener. It reads pageName, so it reports the value set in
         * onViewCreated, or the default if no current fragment was found.
         */
        private fun onDismissTraced(dialog: CarFreeDescDialog, dialogInterface: DialogInterface) {
            AutoTraceUtils.trace(dialog.pageName, dialog.getTraceName(), "自动关闭")// 关闭埋点
        }
    }

    /**
     * Set in onCreateView; image callbacks use safe calls because they can arrive after the view
     * is gone.
     */
    private var binding: CarFreeDialogBinding? = null
    /**
     * Default page label, replaced in onViewCreated by the simple class name of the current
     * fragment.
     */
    private var pageName = "首页"

    /**
     * Must be assigned before onViewCreated; if it is null, no image loads and neither the
     * exposure nor the click trace is sent.
     */
    var carFreeEntity: CarFreeDialogEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Throws if the fragment is not being shown as a dialog, because both the dialog and its
        // window are required here.
        val window = dialog!!.window!!
        // 去除padding
        window.decorView.setPadding(0, 0, 0, 0)
        // 设置宽高
        val lp = window.attributes
        // Converts 390 by 290 dp to pixels, so the size scales with screen density.
        lp.width = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 390f)
        lp.height = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 290f)
        window.attributes = lp
        window.setDimAmount(0.3f)
        dialog?.run {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            window.setBackgroundDrawableResource(R.color.transparent)
            // Cancel covers back press and outside touch, both enabled just above.
            setOnCancelListener { onDismissTraced(this@CarFreeDescDialog, it) }
        }
        binding = CarFreeDialogBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page name is taken only when a current fragment exists; otherwise the default stays.
        FragmentLauncher.getCurrentFragment()?.run {
            pageName = this.javaClass.simpleName
        }
        bindViews(view)
        // Exposure is traced on each view creation, so a recreated view traces it again.
        traceExposure()
    }

    private fun bindViews(view: View) {
        // The image load is skipped entirely without an entity.
        if (carFreeEntity != null) {
            loadBackgroundImage(view)
        }
        binding?.btnGoNow?.setOnClickListener {
            onCloseClicked(this, it)
        }
    }


    /**
     * Loads the entity's picture at immediate priority into a custom target and uses it as the
     * root background instead of an ImageView.
     */
    private fun loadBackgroundImage(view: View) {
        Glide.with(view.context)
            .load(carFreeEntity?.pic)
            .priority(Priority.IMMEDIATE)
            .into(object : CustomTarget<Drawable>() {

                // On failure the default background view is shown, so the dialog never appears
                // without a background.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    binding?.ivBgDefault?.visibility = View.VISIBLE
                    KGLog.d(TAG, "onLoadFailed")
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    binding?.root?.background = resource
                }

                // Clearing only logs; the background already set on the root stays in place.
                override fun onLoadCleared(placeholder: Drawable?) {
                    KGLog.d(TAG, "onLoadCleared")
                }
            })
    }

    private fun getTraceName(): String {
        return "领取畅听卡说明弹窗"
    }

    /**
     * The third count is the total, the sum of claimed and remaining. For example, 2 claimed and 3
     * remaining send 5 and 3.
     */
    private fun traceGotItClick() {
        carFreeEntity?.apply {
            // 点击埋点
            AutoTraceUtils.traceClick(
                "权益弹窗",
                "权益说明弹窗", "-",
                this.hasGotCount + this.remainCount, this.remainCount
            )
        }
    }

    private fun traceExposure() {
        carFreeEntity?.apply {
            // 曝光埋点
            AutoTraceUtils.traceExposure(
                "权益弹窗",
                "权益说明弹窗", "-",
                this.hasGotCount + this.remainCount, this.remainCount
            )
        }
    }

}
