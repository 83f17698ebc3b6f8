/*
 * Gates BI reporting on the app config. trace and startUploadLoop forward to the registered
 * BIManager only when the BI config is enabled, while createBIDataValidator always forwards.
 */
package com.zaltatro.ultimatetv.datacollect

import android.content.Context
import com.zaltatro.common.component.ComponentRegistry
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.datacollect.bi.BIManager
import com.zaltatro.ultimatetv.datacollect.bi.IBIDataValidator
import com.zaltatro.ultimatetv.datacollect.bi.task.AbstractTraceTask

object SDKHound {
    //SDK 创建校验器
    @JvmStatic
    fun createBIDataValidator(context: Context, biType: Int): IBIDataValidator {
      return  ComponentRegistry.getComponentImpl(BIManager::class.java)
            .createBIDataValidator(context, biType)
    }

    //启动上报循环
    @JvmStatic
    fun startUploadLoop() {
        val config: UltimateTv.Config? = UltimateTv.getInstance().config
        // A missing config or BI config counts as disabled, so no upload loop is started.
        val enable = config?.getBiConfig()?.enable ?: false
        if (enable) {
            ComponentRegistry.getComponentImpl(BIManager::class.java).startUploadLoop()
        }
    }

    //添加任务
    @JvmStatic
    fun trace(task: AbstractTraceTask) {
        val config: UltimateTv.Config? = UltimateTv.getInstance().config
        val enable = config?.getBiConfig()?.enable ?: false
        // A disabled config drops the task without error; when enabled, the BIManager is looked up
        // from ComponentRegistry on every call, and nothing is cached here.
        if (enable) {
            ComponentRegistry.getComponentImpl(BIManager::class.java).handlerBIEvent(task)
        }
    }

    @JvmStatic
    fun demoInvoke() {
    }

}
