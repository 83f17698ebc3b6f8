/*
 * Holds one tag row's state: the tags, the switch's visibility, title and on state, and the
 * selected index, which is null until a tab is picked.
 */
package com.zaltatro.android.auto.ui.fragment.search

data class TagInfo(
    var tagList: List<String>,
    var showSwitch: Boolean = false,
    val switchTitle: String = "",
    var curSelectedTagIndex: Int? = null,
    var isSwitchOpen: Boolean = false
) {
    override fun toString(): String {
        return "TagInfo(tagList=$tagList, showSwitch=$showSwitch, switchTitle=$switchTitle, curSelectedTagIndex=$curSelectedTagIndex, isSwitchOpen=$isSwitchOpen)"
    }
}
