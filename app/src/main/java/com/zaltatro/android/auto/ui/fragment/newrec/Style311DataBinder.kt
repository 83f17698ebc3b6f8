/*
 * Keeps the current ResourceGroup and at most one pending request for its entries.
 * ensureDataLoaded runs the callback at once when the entry at position already has a list.
 * Otherwise it fetches the first 10 resources for the matching group entry, converts them to
 * ResourceInfo, caches them in groupList and then runs the callback. Each call cancels the
 * previous request, so only the latest position's callback fires. group must be set before a fetch
 * can happen, and while it is null no request is made and onLoaded is never called.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 负责 Style311 的状态管理：
 * - group 的持有
 * - 指定位置资源列表的网络加载
 * - disposable 的生命周期管理
 */
class Style311DataBinder {

    /**
     * Supplies the type and id to fetch, indexed by the same position as groupList.groupList.
     */
    var group: ResourceGroup? = null
    private var disposable: Disposable? = null

    companion object {
        const val TAG = "Style311DataBinder"
    }

    /**
     * 确保 [position] 处的资源列表已加载。
     * 如果已经加载完成，直接执行 [onLoaded]；
     * 否则发起网络请求，加载完成后回调 [onLoaded]。
     */
    fun ensureDataLoaded(
        groupList: ResourceGroupList,
        position: Int,
        onLoaded: () -> Unit
    ) {
        // Cancels the earlier request, so a slow response for a previous position cannot call
        // onLoaded after the caller has moved on.
        disposable?.dispose()
        // Any non-null list counts as loaded, even an empty one.
        if (groupList.groupList[position].list != null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "there already load the data ,invoke directly with position $position")
            }
            onLoaded()
        } else {
            group?.let { group ->
                val resourceGroup = group.list[position]
                // The resource type string is converted with toInt, so a non-numeric value throws
                // here.
                disposable = UltimateSongApi.getRegionResourceList(
                    1,
                    10,
                    resourceGroup.resourceType.toInt(),
                    resourceGroup.resourceId
                ).subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "first load data from net work with position $position")
                        }
                        // If the response has no data, the list is set to null and the next call
                        // fetches again.
                        groupList.groupList[position].list =
                            response.data?.list?.map { itr ->
                                ResourceInfo().apply {
                                    // The response's type is stringified and applied to every
                                    // converted item.
                                    resourceType = response.data?.type.toString()
                                    resourceId = itr.resourceId
                                    resourceName = itr.resourceName
                                    resourcePic = itr.pic
                                }
                            }
                        onLoaded()
                    }, { e ->
                        if (KGLog.DEBUG) {
                            // A failure is only logged, the list stays null and onLoaded is not
                            // called, so a later call retries.
                            KGLog.d(TAG, "load data failed with position $position: ${e.message}")
                        }
                    })
            }
        }
    }
}
