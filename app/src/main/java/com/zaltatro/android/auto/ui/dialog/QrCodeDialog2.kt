/*
 * Shows a dialog that fetches a short-link QR code for the "car" type and draws it into an image
 * view beside a partly colored tip. onCreateView inflates the binding and registers a skin
 * listener that ignores its events. onViewCreated starts the fetch, whose result arrives on the
 * main thread and reaches showQrCode. onResume sizes the window and content area from the screen
 * size and orientation each time the dialog comes back. onDestroyView ends the subscription and
 * removes the skin listener.
 */
package com.zaltatro.android.auto.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import app.ui.binding.DialogQrCodeBinding
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.BitmapUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.TraceManager
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ShortLinkQRCode
import com.zaltatro.ultimatetv.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import skin.SkinResourceManager
import app.functions.ResponseConsumer

class QrCodeDialog2 : AbsDriveDialogFragment() {

    /**
     * Holds the running QR-code fetch so it can be passed to RxUtil.d before a new fetch starts
     * and again when the view is destroyed.
     */
    var disposable: Disposable? = null


    /**
     * Encodes url into a bitmap sized to the image view's current width and height, black on
     * white, and displays it; it is called from the fetch callback on the main thread.
     */
    fun showQrCode(url: String) {
        val bitmap = BitmapUtil.createQrCodeBitmap(
            url, binding.qrImage.width, binding.qrImage.height, resources.getColor(R.color.black), resources.getColor(
                R.color.white
            )
        )
        binding.qrImage.setImageBitmap(bitmap)
    }

    lateinit var binding: DialogQrCodeBinding
    // Kept so onDestroyView can remove it from the skin manager.
    private val skinListener = SkinObserver.SkinChangeListener { skinResourceLocal: Any? -> ignoreEvent(skinResourceLocal) }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, since the returned root becomes the dialog's content.
        binding = DialogQrCodeBinding.inflate(inflater, container, false)
        SkinManager.getInstance().addSkinUpdateListener(skinListener)
        // The no-title feature is requested here, before the dialog's content view is set, because
        // window features can't be requested afterwards.
        dialog?.let { it.window!!.requestFeature(Window.FEATURE_NO_TITLE) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The background drawable is read from the skin resource manager on every resume, so a
        // skin change shows up the next time the dialog resumes.
        val window = dialog!!.window!!
        window.setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.manage_devices_playlist))
        dialog?.let { dialog ->
            val dialogWindow = dialog.window
            val params = dialogWindow!!.attributes
            val dimens = SystemUtils.getScreenSize(context)
            var matchWidth = 0
            var matchHeight = 0
            // Landscape example: dimens[1] of 1080 gives height 885 and width 1302. In portrait
            // with dimens[0] of 1080 and no 1:1 screen, width is 918 and height is 918 / 0.5712452
            // + 20 = 1627. A 1:1 screen uses half of dimens[0] instead.
            if (isLandScape()) {
                //横屏 根据高度适配
                matchHeight = (dimens[1] * 0.82f).toInt()
                matchWidth = (matchHeight * 1.4719101f).toInt()
                //宽高比约1.4719101

            } else {
                //竖屏 根据宽度适配
                matchWidth =
                    (dimens[0] * if (SystemUtils.is1to1Screen(isLandScape())) 0.5f else 0.850f).toInt()
                //宽高比约0.5712452
                matchHeight = (matchWidth / 0.5712452f + 20).toInt()
            }
            params.width = matchWidth
            params.height = matchHeight
            dialogWindow.attributes = params
            // In landscape the content takes 56% of the dialog width at full dialog height,
            // centered (729 of 1302 in the example above); in portrait it spans the whole width
            // and keeps its own height.
            val contentParams = binding.contentLayout.layoutParams as LinearLayout.LayoutParams
            if (isLandScape()) {
                contentParams.height = matchHeight
                contentParams.width = (matchWidth * 0.56).toInt()
                contentParams.gravity = Gravity.CENTER
            } else {
                contentParams.width = matchWidth
                contentParams.gravity = Gravity.CENTER_HORIZONTAL
            }
            binding.contentLayout.layoutParams = contentParams
            dialog.setCanceledOnTouchOutside(true)
        }

        val tip = "打开示例APP 扫码管理设备歌单 "
        // 创建SpannableString对象
        val spannable = SpannableString(tip)
        // Colors characters 0 to 7 of the tip; the end index 8 is exclusive.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#1E84E4")),
            0, 8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.tipText.text = spannable
        // Reported on every resume, not once per dialog.
        TraceManager.getInstance().report(AutoTraceUtils.DevicesEmptyShow())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxUtil.d(disposable)
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // showQrCode can touch views. A failed response, missing data or a thrown error all end in
        // the same retry toast.
        disposable = UltimateSongApi.getShortLinkQRCode("car")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseConsumer { response: Response<ShortLinkQRCode> ->
                val qrCodeData = response.data
                if (response.isSuccess && qrCodeData != null) {
                    showQrCode(qrCodeData.qrcode)
                    return@ResponseConsumer
                }
                ToastUtil.makeText(context, "获取失败请稍后重试").show()
            }, ResponseConsumer { t: Throwable? ->
                ToastUtil.makeText(context, "获取失败请稍后重试").show()
            })

    }

    override fun onDestroyView() {
        RxUtil.d(disposable)
        SkinManager.getInstance().removeSkinUpdateListener(skinListener)
        super.onDestroyView()
    }

    /**
     * Skin changes are ignored; the listener exists only to be registered and removed.
     */
    private fun ignoreEvent(any: Any?) {}
    private fun ignoreResult(any: Any?) {}
}
