/*
 * Holds one long-audio banner's module id, title, resource info and optional resource-group list.
 * The properties are private, so the four getters are the only way to read them.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo

data class LongAudioBannerEntity(
    private val moduleId: String,
    private val title: String,
    private val resourceInfo: ResourceInfo,
    private val resourceGroupList: ArrayList<ResourceGroup>? = null) {

    fun getId(): String = moduleId
    fun getGroups(): ArrayList<ResourceGroup>? = resourceGroupList
    fun getInfo(): ResourceInfo = resourceInfo
    fun getDisplayTitle(): String = title
}
