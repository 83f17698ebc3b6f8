/*
 * Fetches home-page resource groups from UltimateSongApi and posts them into LiveData supplied by
 * the caller. Each load method builds an Rx chain that runs the request on KGSchedulers.io() and
 * handles the result on the Android main thread, where small function objects post the response.
 * For area pages they also post a RequestStatus into an optional StatusLiveData. Module loads only
 * post data and log errors, while area loads report loading, success, failure or error, and react
 * to server messages about timestamps.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.DateUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date

/**
 *   Func:  operation
 */
class HomeModuleRepository : BaseViewModel<Response<ResourceGroupList>>() {

    /**
     * On error only a log line is written and resourceGroupList gets no value, so observers see
     * nothing for a failed module request.
     */
    @SuppressLint("CheckResult")
    fun loadModuleHome(
        moduleIdArray: Array<String>,
        resourceGroupList: MutableLiveData<Response<ResourceGroupList>>
    ) {
        UltimateSongApi.getKgHomeModule(moduleIdArray)
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponsePoster(resourceGroupList),
                RequestErrorLogger
            )
    }

    /**
     * Posts every response, including ones whose isSuccess is false, because no field is checked
     * before posting.
     */
    private class ResponsePoster(
        private val data: MutableLiveData<Response<ResourceGroupList>>
    ) : (Response<ResourceGroupList>) -> Unit {
        override fun invoke(response: Response<ResourceGroupList>) {
            if (KGLog.isDebug()) {
                KGLog.d("BaseRepository", "response:$response")
            }
            data.postValue(response)
        }
    }

    private object RequestErrorLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            KGLog.e("BaseRepository", "request error: $throwable")
        }
    }


    /**
     * Always asks for the loading status; a null statusLiveData means no status is reported at
     * all.
     */
    fun loadAreaHome(
        id: String,
        resourceGroupList: MutableLiveData<Response<ResourceGroupList>>,
        statusLiveData: StatusLiveData<RequestStatus>?
    ) {
        loadAreaHomeWithLoading(id, resourceGroupList, statusLiveData, showLoading = true)
    }

    @SuppressLint("CheckResult")
    fun loadAreaHomeWithLoading(
        id: String,
        resourceGroupList: MutableLiveData<Response<ResourceGroupList>>,
        statusLiveData: StatusLiveData<RequestStatus>?,
        showLoading: Boolean
    ) {
        val observable = UltimateSongApi.getKgAreaHomePage(
            id,
            "",
            SystemUtils.getVersionCode(KGCommonApplication.getInstance()).toString()
        ).subscribeOn(KGSchedulers.io())
        // doOnSubscribe sits after subscribeOn, so the loading status is posted as the
        // subscription is made, before the request starts on the io scheduler.
        observable.doOnSubscribe(LoadingStarter(showLoading, statusLiveData))
            .doOnTerminate(postLoadingState(statusLiveData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                AreaResponseHandler(statusLiveData, resourceGroupList),
                AreaErrorHandler(statusLiveData)
            )
    }

    private class LoadingStarter(
        private val showLoading: Boolean,
        private val statusLiveData: StatusLiveData<RequestStatus>?
    ) : (Disposable) -> Unit {
        override fun invoke(disposable: Disposable) {
            // With showLoading false nothing is posted at subscription, so the load runs without a
            // loading state.
            if (!showLoading) {
                return
            }
            statusLiveData?.postValue(RequestStatus.loading())
        }
    }

    /**
     * The returned action is attached with doOnTerminate, which fires on both completion and
     * error, so success is posted at the end of every request; the response and error handlers
     * post failure or error separately.
     */
    private fun postLoadingState(
        statusLiveData: StatusLiveData<RequestStatus>?
    ): () -> Unit {
        return {
            statusLiveData?.postValue(RequestStatus.success())
        }
    }

    private class AreaResponseHandler(
        private val statusLiveData: StatusLiveData<RequestStatus>?,
        private val data: MutableLiveData<Response<ResourceGroupList>>
    ) : (Response<ResourceGroupList>) -> Unit {
        override fun invoke(response: Response<ResourceGroupList>) {
            if (KGLog.isDebug()) {
                KGLog.d("BaseRepository", "response:$response")
            }
            // A message containing "timestamp" sets the saved error-date flag and shows a short
            // toast with the device's current time as yyyy-MM-dd HH:mm:ss; this runs whatever
            // isSuccess is.
            if (response.msg != null && response.msg.contains("timestamp")) {
                AppPrefs.saveErrorDate(true)
                ToastUtil.makeText(
                    KGCommonApplication.getInstance(), -1,
                    "网络请求失败，请核对您当前设备系统时间【${
                        DateUtils.formatDate(
                            Date(),
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    }】是否正确",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // A failed response keeps the flag as set and posts failure with the server code and
            // message; a successful one clears the flag, even right after the toast above.
            if (!response.isSuccess) {
                statusLiveData?.postValue(RequestStatus.failure(response.code, response.msg))
            } else {
                AppPrefs.saveErrorDate(false)
            }
            // Failed responses are posted too, so observers of resourceGroupList must check
            // isSuccess themselves.
            data.postValue(response)
        }
    }

    private class AreaErrorHandler(
        private val statusLiveData: StatusLiveData<RequestStatus>?
    ) : (Throwable) -> Unit {
        /**
         * The status carries both the throwable's text and the throwable itself.
         */
        override fun invoke(throwable: Throwable) {
            statusLiveData?.postValue(
                RequestStatus.error(
                    throwable.toString(),
                    throwable
                )
            )
            KGLog.e("BaseRepository", "request error: $throwable")
        }
    }

}
