/*
 * Bridges JavaScript in a WebView to native handlers: page script calls superCall with a command
 * code and an optional JSON argument and callback name. dispatchCall routes the code to the first
 * of four handler objects whose isSupportedCode accepts it, creating each handler on first use and
 * wiring it to one shared callback. Handlers answer through that callback, which builds
 * javascript: URLs and loads them in the WebView through the owning fragment's runOnUITread.
 * currentUrl, updated by the fragment's WebViewClient, limits the web-URL commands to one domain,
 * and release drops the WebView, fragment, handlers and callback.
 */
package com.zaltatro.android.auto.ui.fragment.web

import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zaltatro.android.auto.ui.fragment.web.jsinterface.BaseJsInterface
import com.zaltatro.android.auto.ui.fragment.web.jsinterface.PlayJsInterface
import com.zaltatro.android.auto.ui.fragment.web.jsinterface.PlayerJsInterface
import com.zaltatro.android.auto.ui.fragment.web.jsinterface.UserJsInterface
import com.zaltatro.android.auto.ui.fragment.web.jsinterface.WebUrlJsInterface
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.util.RxUtil
import io.reactivex.disposables.Disposable

class AutoWebJsExternal(activity: DelegateFragment?, mWebView: WebView?) {
    /**
     * WebViewFragment's client updates this in onPageCommitVisible and onPageFinished; while it is
     * empty, the host check rejects every web-URL command.
     */
    var currentUrl: String? = ""
    private var activity: DelegateFragment? = activity
    private var webView: WebView? = mWebView
    private val logTag = "AutoWebJsExternal"

    private var systemJsInterface: PlayJsInterface? = null
    private var userJsInterface: UserJsInterface? = null
    private var playerJsInterface: PlayerJsInterface? = null
    private var webUrlJsInterface: WebUrlJsInterface? = null

    /**
     * These are the entry points page script can call. The shorter overloads pass null for the
     * arguments they omit, so every handler must accept a null jsonUri and a null jsonCallFn.
     */
    @JavascriptInterface
    fun superCall(cmd: Int, jsonUri: String, jsonCallFn: String) {
        dispatchCall(cmd,jsonUri,jsonCallFn)
    }

    @JavascriptInterface
    fun superCall(cmd: Int,jsonUri: String) {
        dispatchCall(cmd,jsonUri,null)
    }

    @JavascriptInterface
    fun superCall(cmd: Int) {
        dispatchCall(cmd,null,null)
    }

    /**
     * The order of the checks decides which handler owns a code: a code accepted by more than one
     * goes to the earliest one here (user, play, player, web URL). The shared callback is attached
     * only when a handler is first created.
     */
    private fun dispatchCall(cmd: Int, jsonUri: String?, jsonCallFn: String?) {
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "webJsInterfaceCall code = $cmd,json = $jsonUri,function = $jsonCallFn")
        }
        if (UserJsInterface.isSupportedCode(cmd)) {
            if (userJsInterface == null) {
                userJsInterface = UserJsInterface()
                callback?.let { userJsInterface?.setCallback(it) }
            }
            userJsInterface?.handleCode(cmd, jsonUri, jsonCallFn)
        } else if (PlayJsInterface.isSupportedCode(cmd)) {
            if (systemJsInterface == null) {
                systemJsInterface = PlayJsInterface()
                callback?.let { systemJsInterface?.setCallback(it) }
            }
            systemJsInterface?.handleCode(cmd, jsonUri, jsonCallFn)
        } else if (PlayerJsInterface.isSupportedCode(cmd)) {
            if (playerJsInterface == null) {
                playerJsInterface = PlayerJsInterface()
                callback?.let {
                    playerJsInterface?.setCallback(it)
                }
            }
            playerJsInterface?.handleCode(cmd, jsonUri, jsonCallFn)
        } else if (WebUrlJsInterface.isSupportedCode(cmd)) {
            // This handler is created and wired even when the host check below then rejects the
            // call, and a rejected call gets no reply at all, unlike an unknown code.
            if (webUrlJsInterface == null) {
                webUrlJsInterface = WebUrlJsInterface()
                callback?.let {
                    webUrlJsInterface?.setCallback(it)
                }
            }
            // only pages hosted on kugou.com may use these calls
            if (isKugouHost(currentUrl)) {
                webUrlJsInterface?.handleCode(cmd, jsonUri, jsonCallFn)
            }
        }else{
            // An unknown code is answered with status -1 and empty data; for example, cmd 5 loads
            // javascript: window.KgWebMobileCall.callbackFn({"cmd":"5", "data":{},"status":"-1"}).
            sendCallback(cmd,"",-1)
        }
    }

    /**
     * One object is shared by all handlers, and each method forwards to this class or to the
     * fragment. release sets it to null, so a handler created after that gets no callback.
     */
    private var callback: BaseJsInterface.JsCallback? = object : BaseJsInterface.JsCallback {
        override fun finish() {
            // History is cleared first so that onBackClick, which steps back only when the WebView
            // can go back, closes the fragment instead of returning to an earlier page.
            this@AutoWebJsExternal.activity?.runOnUITread {
                this@AutoWebJsExternal.webView?.clearHistory()
                this@AutoWebJsExternal.activity?.onBackClick()
            }
        }

        override fun sendCallback(cmd: Int, dataJson: String, statusCode: Int) {
            this@AutoWebJsExternal.sendCallback(cmd, dataJson, statusCode)
        }

        override fun callJsFunction(function: String, dataJson: String) {
            this@AutoWebJsExternal.callJsFunction(function, dataJson)
        }

        override fun sendPlayStatus(dataJson: String) {
            this@AutoWebJsExternal.sendPlayStatus(dataJson)
        }

        override fun hideTitleView(hideTitle: Boolean, title: String) {
            this@AutoWebJsExternal.activity?.let { fragment ->
                fragment.runOnUITread {
                    fragment.hideTitleView(hideTitle, title)
                }
            }
        }
    }

    private var disposable: Disposable? = null

    /**
     * A URL passes only if its host equals the domain or ends with a dot followed by the domain,
     * ignoring case. A host such as m.<domain> passes, x<domain> fails, and an empty URL or one
     * with no parseable host fails.
     */
    private fun isKugouHost(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val host = Uri.parse(url).host ?: return false
        return host.equals("zaltatro.com", ignoreCase = true) ||
                host.endsWith(".zaltatro.com", ignoreCase = true)
    }

    /**
     * The json is inserted as it is, so a null json becomes the literal argument null, e.g.
     * window.fn(null).
     */
    private fun callJsFunction(fnName: String, json: String?) {
        val cmd = "javascript: window.$fnName($json)"
        evaluateJs(cmd)
    }

    /**
     * statusCode is sent as a quoted string, and an empty or null json is replaced by {} so the
     * object literal stays well formed.
     */
    private fun sendCallback(cmd: Int, json: String?, statusCode: Int) {
        val cmdStr = "javascript: window.KgWebMobileCall.callbackFn({\"cmd\":\"" + cmd + "\", \"data\":" +
                (if (TextUtils.isEmpty(json)) "{}" else json) + ",\"status\":\"" + statusCode + "\"})"
        evaluateJs(cmdStr)
    }

    private fun sendPlayStatus(json: String?) {
        val cmd = "javascript: window.KgWebMobileCall.playStatus({\"data\":" +
                (if (TextUtils.isEmpty(json)) "{}" else json) + "})"
        evaluateJs(cmd)
    }

    /**
     * The script runs by loading a javascript: URL. Once release has set activity to null, the ?.
     * call skips it and the command is dropped.
     */
    private fun evaluateJs(cmd: String) {
        if (KGLog.isDebug()) KGLog.i(logTag, "cmd =  $cmd")
        activity?.runOnUITread {
            webView?.loadUrl(cmd)
        }
    }

    /**
     * WebViewFragment.onDestroy calls this after destroying its WebView. Each handler is released
     * before its reference is cleared, and after this a superCall still dispatches but cannot
     * reach the page.
     */
    fun release() {
        RxUtil.d(disposable)
        webView = null
        activity = null
        userJsInterface?.release()
        userJsInterface = null
        systemJsInterface?.release()
        systemJsInterface = null
        playerJsInterface?.release()
        playerJsInterface = null
        webUrlJsInterface?.release()
        webUrlJsInterface = null
        callback = null
    }
}
