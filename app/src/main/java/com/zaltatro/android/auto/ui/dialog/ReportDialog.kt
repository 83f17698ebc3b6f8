/*
 * Presents a report dialog with six selectable category rows and sends the chosen category code
 * for the current AI picture on submit, pausing playback while it is open. onCreateView sizes the
 * window from the host activity before inflating. onViewCreated fills the parallel row and code
 * arrays, wires clicks, and pauses the player if it was playing. A row click keeps a single
 * selection, submit or close dismisses the dialog, and onDismiss resumes playback only when this
 * dialog paused it.
 */
package com.zaltatro.android.auto.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ReportDialogBinding
import config.LayoutConfig
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import com.zaltatro.ultimate.PlayEffectManagerHolder
import com.zaltatro.ultimatetv.UltimateSongPlayer

class ReportDialog : AbsDriveDialogFragment() {

    companion object {
        const val TAG = "AutoReportDialog"
    }

    /**
     * Null until onCreateView inflates it; the safe calls below tolerate that.
     */
    private var binding: ReportDialogBinding? = null
    /**
     * Set to true only when this dialog paused playback, so onDismiss does not start audio that
     * was already stopped.
     */
    private var wasPlaying = false
    private var currentPageName = "举报"
    /**
     * Parallel arrays: itemViews[i] is a row view and itemTypes[i] is its report code, both filled
     * in initItems with codes 1 to 6.
     */
    private val itemViews = arrayOfNulls<ConstraintLayout>(6)
    private val itemTypes = IntArray(6)
    /**
     * -1 means no row has been chosen yet; submit then shows a toast instead of reporting.
     */
    private var selectedType = -1

    private fun clearSelection() {
        for (i in itemViews.indices) {
            itemViews[i]?.isSelected = false
        }
    }

    private fun getDialogSize(): Pair<Int, Int> {
        // Uses the host activity's decor view size. If that is missing or not laid out yet (0), it
        // falls back to the screen size, then subtracts the configured right and top margins when
        // LayoutConfig asks for them.
        val decorView = getHostActivity()?.window?.decorView
        var normalWidth = decorView?.width ?: 0
        var normalHeight = decorView?.height ?: 0
        if (normalWidth <= 0 || normalHeight <= 0) {
            val size = SystemUtil.getScreenSize(context)
            normalWidth = size[0]
            normalHeight = size[1]
        }
        if (LayoutConfig.getInstance().isDialogNeedMargin) {
            normalWidth -= LayoutConfig.getInstance().specificRightMargin()
            normalHeight -= LayoutConfig.getInstance().specificTopMargin()
        }
        return Pair(normalWidth, normalHeight)
    }

    private fun bindClickListeners() {
        for (i in itemViews.indices) {
            // Index i is captured per row so onItemClick can look up the matching code.
            itemViews[i]?.setOnClickListener { onItemClick(i, it) }
        }
        binding?.tvSubmit?.setOnClickListener { onSubmitClick(it) }
        binding?.ivClose?.setOnClickListener { onCloseClick(it) }
    }

    private fun onItemClick(index: Int, view: View) {
        // Single choice: every row is deselected before the clicked one is selected, and
        // selectedType takes that row's code.
        clearSelection()
        view.isSelected = true
        selectedType = itemTypes[index]
    }

    private fun onSubmitClick(v: View) {
        // The dialog is dismissed whether or not a type was chosen, so an empty submit shows the
        // toast and then closes.
        if (selectedType != -1) {
            PlayEffectManagerHolder.getInstance().reportCurrentAiPictureData(selectedType)
        } else {
            ToastUtil.makeText(context, "请选择反馈类型").show()
        }
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun initItems(view: View) {
        // The order fixes the codes, from clReaction as 1 to clBadInformation as 6; the rows stay
        // null if binding is not set yet.
        itemViews[0] = binding?.clReaction
        itemTypes[0] = 1
        itemViews[1] = binding?.clSex
        itemTypes[1] = 2
        itemViews[2] = binding?.clCrime
        itemTypes[2] = 3
        itemViews[3] = binding?.clBloody
        itemTypes[3] = 4
        itemViews[4] = binding?.clVituperate
        itemTypes[4] = 5
        itemViews[5] = binding?.clBadInformation
        itemTypes[5] = 6
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogWindow = dialog?.window
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val params = dialogWindow?.attributes
        // Width is 43.2% of the available width, capped so that width * 0.6265 stays within 48.1%
        // of the height. For 1600x1080, 691 is kept since 691 * 0.6265 = 433 < 520. For 2000x1080,
        // 864 * 0.6265 = 542 exceeds 520, so width becomes 520 / 0.6265, about 830. Height wraps
        // the content.
        val (normalWidth, normalHeight) = getDialogSize()
        val matchWidth = normalWidth * 0.43229166f
        val matchHeight = normalHeight * 0.4814815f
        if (matchWidth * 0.62650603f < matchHeight) {
            params?.width = matchWidth.toInt()
        } else {
            params?.width = (matchHeight / 0.62650603f).toInt()
        }
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = params
        dialogWindow?.setDimAmount(0.2f)
        // Cancelling by back key or outside touch is enabled; the cancel listener set here does
        // nothing itself.
        dialog?.run {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            dialogWindow?.setBackgroundDrawableResource(R.color.transparent)
            setOnCancelListener { dialogInterface: DialogInterface -> ignoreCancel(dialogInterface) }
        }

        binding = ReportDialogBinding.inflate(LayoutInflater.from(context), container, false)
        return binding?.root ?: null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (wasPlaying) {
            UltimateSongPlayer.getInstance().play()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItems(view)
        bindClickListeners()
        // The current fragment's class name replaces the default page name only when
        // FragmentLauncher returns a fragment.
        FragmentLauncher.getCurrentFragment()?.run {
            currentPageName = this.javaClass.simpleName
        }
        // Pausing happens once the view exists, and wasPlaying records it for onDismiss.
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            wasPlaying = true
            UltimateSongPlayer.getInstance().pause()
        }
    }

    private fun ignoreCancel(dialogInterface: DialogInterface?) {}
}
