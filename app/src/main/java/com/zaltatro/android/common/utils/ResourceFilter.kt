package com.zaltatro.android.common.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * The resources of the viper sound banner now shown, each with the sound quality it plays in
 * (5, 6 Dolby, 7), and which of the banner's three entries are present. Songs and lists from
 * these resources are the banner's own: they play in its quality and are not held to the
 * quality limits.
 */
object ResourceFilter {

    /** Quality type of a resource that is not the banner's. */
    const val QUALITY_NONE = -1

    private val qualityById = ConcurrentHashMap<String, Int>()

    @Volatile
    private var hasInfo6533 = false
    @Volatile
    private var hasInfo6531 = false
    @Volatile
    private var hasInfo6515 = false

    /** Forgets the previous banner's resources and entries. */
    @JvmStatic
    fun reset() {
        qualityById.clear()
        hasInfo6533 = false
        hasInfo6531 = false
        hasInfo6515 = false
    }

    @JvmStatic
    fun add(resourceId: String?, qualityType: Int) {
        if (resourceId != null) {
            qualityById[resourceId] = qualityType
        }
    }

    @JvmStatic
    fun setHasInfo6533(has: Boolean) {
        hasInfo6533 = has
    }

    @JvmStatic
    fun setHasInfo6531(has: Boolean) {
        hasInfo6531 = has
    }

    @JvmStatic
    fun setHasInfo6515(has: Boolean) {
        hasInfo6515 = has
    }

    /** The banner's first entry (quality 5) is there. */
    fun showsBaseTag(): Boolean = hasInfo6533

    /** The Dolby entry (quality 6) is there. */
    fun showsFirstTag(): Boolean = hasInfo6531

    /** The entry of quality 7 is there. */
    fun showsSecondTag(): Boolean = hasInfo6515

    fun isFreeSource(id: String?): Boolean = ResourceFilterChecker.isFiltered(id)

    /** The questions the pages ask about one resource or song source. */
    object ResourceFilterChecker {

        @JvmStatic
        fun isFiltered(id: String?): Boolean = id != null && qualityById.containsKey(id)

        @JvmStatic
        fun isExemptSource(fromSourceId: String?): Boolean = isFiltered(fromSourceId)

        @JvmStatic
        fun getQualityType(id: String?): Int = if (id == null) QUALITY_NONE else qualityById[id] ?: QUALITY_NONE
    }
}
