package com.zaltatro.android.auto.entity

import java.io.Serializable

/**
 * One channel tab of the home page (mine, recommend, music zones, long-audio regions...). The
 * tab list is saved as JSON and compared after reloading, so two tabs are equal when their ids
 * are.
 */
class TabEntity @JvmOverloads constructor(
    @JvmField var name: String,
    @JvmField var id: Int,
    @JvmField var module_type: Int = 0,
    @JvmField var defaultSelect: Int = 0,
    @JvmField var columnType: Int = 0,
    @JvmField var tag: String = ""
) : Serializable {
    /** 1 when the tab is shown in the tab bar, 0 when it is only in the catalogue. */
    @JvmField
    var status: Int = 0

    /** Whether the user may move or hide the tab (from the region config). */
    @JvmField
    var edit: Int = 0

    /** Type of the region group the tab came from (1 catalogue, 2 long audio). */
    @JvmField
    var groupType: Int = 0

    @JvmField
    var groupName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is TabEntity && other.id == id
    }

    override fun hashCode(): Int = id

    override fun toString(): String = "TabEntity(name=$name, id=$id, status=$status)"
}
