/*
 * Shows a URL passed in the arguments inside a WebView with a back button and a title, and exposes
 * an AutoWebJsExternal to the page under the name carExternal. The factories put the title, the
 * URL and an optional svw flag into the arguments. onCreate reads them, onCreateView inflates the
 * binding, and onViewCreated loads the page through initWebView. The WebViewClient passes each
 * committed or finished URL to the bridge for its host check and records load errors. Back
 * navigation steps through the WebView history before closing, and onDestroy tears down the
 * WebView and the bridge.
 */
package com.zaltatro.android.auto.ui.fragment.web

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.ui.binding.FragmentWebBinding
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.UltimateTv

@Keep
class WebViewFragment : DelegateFragment() {
    lateinit var binding: FragmentWebBinding

    var title: String? = null
    var url: String? = null
    /**
     * onCreate fills this from the arguments; getBoolean gives false when the key is absent, and
     * of the factories only newSvwInstance sets the key.
     */
    var isSvw: Boolean? = false
    /**
     * When this is true, onDestroy asks UltimateTv to refresh the user info and sends a broadcast
     * when the refresh answers.
     */
    var refreshUserInfo: Boolean? = false

    private var autoWebJsExternal: AutoWebJsExternal? = null

    /**
     * The older onReceivedError overload, which WebView calls for errors on the main page, sets
     * isError. onPageFinished reads it to set isSuccess.
     */
    private var isSuccess = false
    private var isError = false

    private val webClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The progress bar is hidden whether the load succeeded or failed.
            binding.progressBar.visibility = View.GONE
            if (!isError) {
                isSuccess = true
                println("网页打开成功")
            } else {
                isSuccess = false
                println("网页打开失败")
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onPageFinished url = $url")
            }
            // Updating the URL again after each navigation keeps the bridge's host check in step
            // with the page actually on screen.
            autoWebJsExternal?.currentUrl = url
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onPageStarted url = $url")
            }
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            autoWebJsExternal?.currentUrl = url
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            println("测试资源加载错误时进入")
        }

        // Every navigation loads in this same WebView and is reported as handled, so links never
        // open in another app.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "shouldOverrideUrlLoading url = $url")
            }
            return true
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            isError = true
            println("测试 webView页面打不开错误进入")
        }

    }

    private fun initWebView(url: String) {
        autoWebJsExternal?.currentUrl = url

        val settings = binding.webView.settings

        binding.webView.loadUrl(url)
        //设置WebView属性，能够执行Javascript脚本
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // 双指缩放
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.setSupportZoom(true)
        // Pages are never taken from the cache; every load goes to the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webView.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        binding.webView.webViewClient = webClient
        // The bridge gets this fragment and the WebView so its callbacks can go back and run
        // script. It is registered as carExternal, the name page script uses to reach superCall.
        autoWebJsExternal = AutoWebJsExternal(this, binding.webView)
        binding.webView.addJavascriptInterface(autoWebJsExternal!!, "carExternal")
    }

    /**
     * The back button and the title text are shown or hidden together. The text is replaced only
     * when the title is shown, so hiding it keeps the old text.
     */
    override fun hideTitleView(hideTitle: Boolean, title: String) {
        binding.backButton.visibility = if (hideTitle) {
            View.GONE
        } else {
            View.VISIBLE
        }

        binding.titleText.visibility = if (!hideTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (!hideTitle) {
            binding.titleText.text = title
        }
    }

    /**
     * The back button and the bridge's finish callback both call this. It steps back one history
     * entry when it can, and otherwise closes through finish().
     */
    override fun onBackClick() {
        //当网页可以后退时，点击返回按钮，WebView执行后退操作。否则，关闭WebView所在的Activity
        if (binding != null && binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }

    /**
     * For the system back key, returning true consumes the event after stepping back; with no
     * history the superclass decides.
     */
    override fun onBackPressed(): Boolean {
        //当网页可以后退时，点击返回按钮，WebView执行后退操作。否则，关闭WebView所在的Activity
        return if (binding != null && binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        title = bundle?.getString(KEY_TITLE)
        url = bundle?.getString(KEY_URL)
        refreshUserInfo = bundle?.getBoolean(KEY_REFRESH_USERINFO)
        KGLog.d(TAG, "url=$url,title=$title")
        isSvw = bundle?.getBoolean(KEY_IS_SVW)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The refresh callback ignores its code and message, so the broadcast with key_only_user_info
     * set to true goes out whatever the result. isInitialized covers a view that was never
     * created. The interface is removed before destroy, and the bridge is released last so it no
     * longer holds the fragment or the WebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (refreshUserInfo == true) {
            UltimateTv.getInstance().refreshUserInfo(KGCommonApplication.getContext()) { _: Int, _: String? ->
                val intent = Intent("com.zaltatro.android.auto.refresh_user_info")
                intent.putExtra("key_only_user_info", true)
                BroadcastUtil.sendBroadcast(intent)
            }
        }
        if (this::binding.isInitialized) {
            binding.webView.stopLoading()
            binding.webView.removeJavascriptInterface("carExternal")
            binding.webView.destroy()
        }
        autoWebJsExternal?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setShowAutoPlayBar(false)
        binding.backButton.setOnClickListener {
            onBackClick()
        }
        binding.titleText.text = title
        // With no URL argument the WebView is never set up and the bridge stays null.
        url?.let {
            initWebView(it)
        }
    }

    companion object {
        const val TAG = "WebViewFragment"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_URL = "KEY_URL"
        private const val KEY_IS_SVW = "KEY_IS_SVW"
        private const val KEY_REFRESH_USERINFO = "KEY_REFRESH_USERINFO"

        /**
         * newInstance leaves out KEY_IS_SVW and KEY_REFRESH_USERINFO, so onCreate reads both as
         * false.
         */
        fun newInstance(title: String, url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_URL, url)
            fragment.arguments = bundle
            return fragment
        }

        fun newSvwInstance(title: String, url: String, isSvw: Boolean): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_URL, url)
            bundle.putBoolean(KEY_IS_SVW, isSvw)
            fragment.arguments = bundle
            return fragment
        }
    }

}
