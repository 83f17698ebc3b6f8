package com.zaltatro.android.auto.ui.fragment.web.jsinterface

/**
 * Bridge for the player codes of the web page (AutoWebJsExternal hands it the codes it claims).
 * The tree names none of its command codes, so it claims none; a code handed in anyway is answered
 * as unsupported, the way AutoWebJsExternal answers a code no bridge claims.
 */
class PlayerJsInterface : BaseJsInterface() {

    fun handleCode(code: Int, key: String? = null, data: String? = null) {
        callback?.sendCallback(code, "", -1)
    }

    companion object {
        private val supportedCodes = intArrayOf()

        @JvmStatic
        fun isSupportedCode(code: Int): Boolean {
            return supportedCodes.contains(code)
        }
    }
}
