package com.zaltatro.android.auto.ui.fragment.web.jsinterface

/**
 * Base of the web page bridges: each handles its own command codes and answers the page through
 * the callback that AutoWebJsExternal hands in.
 */
abstract class BaseJsInterface {

    /**
     * What a bridge may ask of the page host.
     */
    interface JsCallback {
        fun finish()
        fun sendCallback(cmd: Int, dataJson: String, statusCode: Int)
        fun callJsFunction(function: String, dataJson: String)
        fun sendPlayStatus(dataJson: String)
        fun hideTitleView(hideTitle: Boolean, title: String)
    }

    @JvmField
    protected var callback: JsCallback? = null

    fun setCallback(callback: JsCallback) {
        this.callback = callback
    }

    /**
     * Drops the callback, so nothing reaches the page after its host is gone.
     */
    open fun release() {
        callback = null
    }
}
