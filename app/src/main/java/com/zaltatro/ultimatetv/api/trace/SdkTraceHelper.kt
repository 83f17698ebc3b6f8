/*
 * Wraps a search request Observable so that each emitted response is reported as a search BI
 * event, and reports logins as login BI events. For a search, a TraceDataListener supplies the
 * request fields, and the response payload may add its own. Success and elapsed time are stamped
 * last, then SDKHound.trace hands the record off. Errors and completion are only logged, and only
 * when KGLog.DEBUG is set.
 */
package com.zaltatro.ultimatetv.api.trace

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.zaltatro.ultimatetv.ContextProvider
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.data.entity.LoginRecord
import com.zaltatro.ultimatetv.datacollect.SDKHound
import com.zaltatro.ultimatetv.datacollect.bi.task.LoginBiTask
import com.zaltatro.ultimatetv.datacollect.bi.task.SearchBiTask
import com.zaltatro.ultimatetv.util.CollectionUtil
import com.zaltatro.ultimatetv.util.KGLog
import io.reactivex.Observable
import io.reactivex.functions.Action
import app.functions.ResponseConsumer

object SdkTraceHelper {
    // Reports each search response (result state, success and elapsed time) as a BI task
    @JvmStatic
    fun <T> traceSearchApi(
        observable: Observable<Response<T>>,
        searchParams: TraceDataListener
    ): Observable<Response<T>> {
        // Taken when the wrapper is built, not when it is subscribed, so costTime runs from this
        // call to each response; built at 1000 ms and answered at 1350 ms gives 350.
        val startTime: Long = SystemClock.elapsedRealtime();
        return observable.doOnNext(object :ResponseConsumer<Response<T>>{
            override fun accept(t: Response<T>) {
                val contextProvider = ContextProvider.get()
                val context : Context? = contextProvider.getContext()
                val traceData = NetworkTraceData()
                // The listener fills the request fields first, and then a TraceDataInitializer
                // payload may overwrite them; success and costTime are set afterwards, so neither
                // source can change those two.
                searchParams.onTraceData(traceData)
                val responseData = t.data
                if (null != responseData && responseData is TraceDataInitializer) {
                    responseData.setupTraceData(traceData)
                } else if (null != responseData && responseData is List<*>) {
                    val list = responseData as List<*>?
                    traceData.hasData = (CollectionUtil.isNotEmpty(list))
                }
                traceData.success = (t.isSuccess)
                traceData.costTime = (SystemClock.elapsedRealtime() - startTime)
                if (t.isSuccess) {
                    if (KGLog.DEBUG) {
                        KGLog.d("ObservableHelper", "搜索成功")
                    }
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.w("ObservableHelper", "搜索失败，HTTP Code: " + t.code)
                    }
                }
                SDKHound.trace(SearchBiTask(context, traceData))
            }
        }).doOnError(SearchErrorLogger).doOnComplete(SearchCompleteLogger)
    }

    @JvmStatic
    fun traceLogin(context: Context, code: Int, type: Int, loginWay: String) {
        val loginRecord = LoginRecord()
        loginRecord.type = (type)
        // Code 0 is stored as -1 and any other value is kept, so 401 stays 401; isNewUser is
        // always false here.
        loginRecord.errorCode = (if (code == 0) -1 else code)
        loginRecord.loginWay = (loginWay)
        loginRecord.isNewUser = (false)
        SDKHound.trace(LoginBiTask(context,loginRecord))
    }

    private object SearchErrorLogger : ResponseConsumer<Throwable>{
        override fun accept(t: Throwable) {
            if (KGLog.DEBUG) {
                KGLog.e("ObservableHelper", "搜索异常: " + Log.getStackTraceString(t))
            }
        }
    }

    private object SearchCompleteLogger : Action {
        override fun run() {
            if (KGLog.DEBUG) {
                KGLog.d("ObservableHelper", "搜索完成")
            }
        }
    }
}
