/*
 * Immutable BI settings built only through Builder, which defaults to enabled with a limit of 1000
 * rows; BILocalStore uses maxCacheCount as its insert cap.
 */
package com.zaltatro.ultimatetv.datacollect.bi.local

class BIConfig private constructor(val enable: Boolean, val maxCacheCount: Int) {

    override fun toString(): String =
        "BIConfig(enable=$enable, maxCacheCount=$maxCacheCount)"

    class Builder {
        private var enable = true
        private var maxCacheCount = 1000

        fun setEnable(enable: Boolean) = apply {
            this.enable = enable
        }

        fun setMaxCacheCount(maxCacheCount: Int) = apply {
            this.maxCacheCount = maxCacheCount
        }

        fun build(): BIConfig {
            return BIConfig(enable, maxCacheCount)
        }
    }
}
