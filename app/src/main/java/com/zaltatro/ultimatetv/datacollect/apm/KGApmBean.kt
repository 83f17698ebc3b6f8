/*
 * Wraps an ApmDataType as a BaseApmBean; report hands the bean to the player APM delegate, then
 * writes a flattened ApmEntity of its timing, flags and chosen params to ApmManager.
 */
package com.zaltatro.ultimatetv.datacollect.apm

import com.zaltatro.ultimatetv.datacollect.apm.player.ApmMgrDelegate

class KGApmBean(private var mEnum: ApmDataType) : BaseApmBean() {

    fun getTypeId(): String? {
        // A negative typeCode yields null rather than a string.
        return if (typeCode >= 0) {
            typeCode.toString()
        } else null
    }

    override fun getTypeName(): String {
        return mEnum.type.toString()
    }

    private fun buildEntity(): ApmEntity {
        val entity = ApmEntity()
        entity.typeCode = typeCode
        entity.extraValue = extraValue
        entity.startTime = getStartTime()
        entity.endTime = getEndTime()
        entity.costTime = getCostTime()
        entity.fromCache = fromCache
        entity.isRetry = isRetry
        entity.isBackground = isBackground
        entity.isValid = isValid
        // Param fields are filled only when params exist; te, position and fs are read from keys
        // of those names.
        params?.let {
            entity.paramsJson = getParamsJson()
            entity.te = it["te"]
            entity.position = it["position"]
            entity.fs = it["fs"]
        }
        return entity
    }

    override fun report() {
        ApmMgrDelegate.getInstance().onPushApmStatic(this)
        ApmManager.getInstance().writeOutApmEntity(buildEntity())
    }
}
