package com.zaltatro.android.common.widget

/**
 * One card of a home list module as the exposure and click traces report it: the module (id and
 * name), the resource shown (type, id, name), its 1-based place in the module, the
 * recommendation parameters and the data source.
 */
data class CardItem @JvmOverloads constructor(
    val moduleId: String?,
    val modelName: String?,
    val resourceType: String?,
    val resourceId: String? = "",
    val positionId: Int = 0,
    val resourceName: String? = "",
    val recomBizPar: String? = "",
    val dataSource: String? = ""
) {
    // The names the trace calls read the same fields by.
    val moduleName: String? get() = modelName
    val traceId: String? get() = resourceType
    val contentId: String? get() = resourceId
    val rank: Int get() = positionId
    val extraInfo: String? get() = resourceName
    val traceParams: String? get() = recomBizPar
    val source: String? get() = dataSource
}
