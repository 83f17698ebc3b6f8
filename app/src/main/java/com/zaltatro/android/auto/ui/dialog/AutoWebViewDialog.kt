/*
 * Shows a titled, full-window dialog. In svw mode its body is the url argument rendered as HTML
 * text. The companion factories pack title, url and the optional svw flag into arguments, and
 * onCreate reads them back. onViewCreated fills the title bar and body, and each onResume sizes
 * the window and adds channel-specific padding. applyThemeColors runs at view creation and again
 * on every skin change while the listener is attached.
 */
package com.zaltatro.android.auto.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaltatro.android.auto.channel.geely.GeelyClient
import com.zaltatro.android.auto.utils.WaterMarkUtil
import com.zaltatro.common.devkit.config.ChannelEnum
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver

import app.ui.binding.WebViewDialogBinding

import skin.SkinResourceManager

import config.LayoutConfig

class AutoWebViewDialog : AbsDriveDialogFragment(), View.OnClickListener,
    SkinObserver.SkinChangeListener {

    lateinit var binding: WebViewDialogBinding
    var title: String? = null
    var url: String? = null
    /**
     * This is null when no arguments were set, and false when arguments lack the flag, as with
     * newInstance. Every check uses == true, so null behaves as false.
     */
    var isSvw: Boolean? = false

    companion object {
        const val TAG = "AutoWebViewDialogFragment"
        private const val TITLE_KEY = "KEY_TITLE"
        private const val URL_KEY = "KEY_URL"
        private const val IS_SVW_KEY = "KEY_IS_SVW"

        fun newInstance(title: String, url: String): AutoWebViewDialog {
            val bundle = Bundle()
            bundle.putString(TITLE_KEY, title)
            bundle.putString(URL_KEY, url)
            val dialog = AutoWebViewDialog()
            dialog.setArguments(bundle)
            return dialog
        }

        fun newInstanceWithSvw(title: String, url: String, isSvw: Boolean

        ): AutoWebViewDialog {
            val bundle = Bundle()
            bundle.putString(TITLE_KEY, title)
            bundle.putString(URL_KEY, url)
            bundle.putBoolean(IS_SVW_KEY, isSvw)
            val dialog = AutoWebViewDialog()
            dialog.setArguments(bundle)
            return dialog
        }
    }

    private fun applyThemeColors() {
        val dark = SkinManager.getInstance().isNightMode()
        val colorStr = LayoutConfig.getInstance().getAppBackgroundColorStr()
        val color =
            if (!colorStr.isNullOrEmpty()) Color.parseColor(colorStr) else SkinResourceManager.getInstance()
                .getColor(R.color.bg_main)

        // On the bydtest channel, a watermark in the test text color is shown over the hosting
        // activity.
        if (ChannelEnum.bydtest.isHit()) {
            WaterMarkUtil.getInstance().setColor(resources.getColor(R.color.test_text_color))
                .show(requireActivity())
        }

        binding.rootLayout.setBackgroundColor(color)
        // Only the svw body text follows night mode: white when dark, black otherwise.
        if (isSvw == true) {
            binding.contentText.setTextColor(
                requireContext().resources.getColor(
                    if (dark) R.color.white else R.color.black
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(TITLE_KEY)
        url = arguments?.getString(URL_KEY)
        isSvw = arguments?.getBoolean(IS_SVW_KEY)

        setStyle(STYLE_NORMAL, R.style.PopMenuNoTitleNotFullScreen)

        // Stays registered until onDestroyView removes it. Skin changes in between re-run
        // applyThemeColors through onSkinUpdate.
        SkinManager.getInstance().addSkinChangeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WebViewDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.getInstance().removeSkinChangeListener(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        KGLog.d("onDismiss " + KGLog.getStack())
    }

    override fun onResume() {
        super.onResume()
        // 设置 fragment 为全屏
        this.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Top padding is added only when a status bar is shown, the configured value is nonzero,
        // and the channel is neither Geely nor yiqibenteng202643.
        if (LayoutConfig.getInstance().isShowStatusBar()) {
            val specifiedPaddingTop = LayoutConfig.getInstance().getSpecifiedPaddingTop()
            if (specifiedPaddingTop != 0 && !ChannelUtil.isGeelyChannel()&& !ChannelEnum.yiqibenteng202643.isHit()) {
                this.dialog!!.window!!.decorView
                    .setPadding(0, specifiedPaddingTop, 0, 0)
            }
        }
        if (isSvw == true) {
            this.dialog?.setCanceledOnTouchOutside(true)
        }
        // Each branch below sets all four padding sides. So when the greatwallhafu or
        // content-margin branch applies padding, it resets the top padding set above to 0.
        if (ChannelEnum.greatwallhafu.isHit()) {
            val dialogNeedLeftPaddingAndMainNotUsedOffset =
                LayoutConfig.getInstance().dialogNeedLeftPaddingAndMainNotUsedOffset()
            // The left padding is dip2px's result for 28 plus the configured offset. No padding is
            // applied at all when the offset is 0.
            if (dialogNeedLeftPaddingAndMainNotUsedOffset != 0) {
                this.dialog!!.window!!.decorView.setPadding(
                    SystemUtil.dip2px(
                        context,
                        28f
                    ) + dialogNeedLeftPaddingAndMainNotUsedOffset,
                    0,
                    0,
                    0
                )
            }
        } else if (ChannelUtil.isGeelyChannel() ) {
            // When GeelyClient.isUsingPsdScreen() is true, the left padding is a fixed 120 px and
            // the other sides are 0.
            if (GeelyClient.isUsingPsdScreen()) {
                this.dialog!!.window!!.decorView.setPadding(120.toInt(), 0, 0, 0)
            }
        } else if (LayoutConfig.getInstance().isContentNeedMargin()) {
            this.dialog!!.window!!.decorView.setPadding(
                LayoutConfig.getInstance().specificLeftMargin(),
                0,
                LayoutConfig.getInstance().specificRightMargin(),
                LayoutConfig.getInstance().specificBottomMargin()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.setAutoDialogFragment(this)
        binding.titleBar.setTitle(title)
        // In svw mode, url is parsed with Html.fromHtml and shown as text in the content layout,
        // which is made visible here.
        if (isSvw == true) {
            binding.contentLayout.visibility = View.VISIBLE
            binding.contentText.text = Html.fromHtml(url)
        } else {
            TextUtils.isEmpty(url)
        }
        // This must run after the binding exists, because applyThemeColors writes to rootLayout
        // and contentText.
        applyThemeColors()
    }

    override fun onClick(v: View?) {
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    override fun onSkinUpdate(data: Any?) {
        applyThemeColors()
    }
}
