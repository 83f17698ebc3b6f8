/*
 * Keeps a per-user list of free-traffic dialog entities as JSON in AppPrefs and derives dialog
 * choices and claim counts from it. Reads go through loadDialogEntities and writes go through
 * saveDialogEntities, both keyed by the logged-in user's id, so a load, change and save cycle such
 * as recordDialogShown must run for one user. The Observable helpers delay the read until
 * subscription, and the count helpers turn cached entities or a CarApi response into two-element
 * int arrays.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import com.google.gson.reflect.TypeToken
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.network.entity.CarFreeDialogEntity
import com.zaltatro.android.common.GsonHelper
import com.zaltatro.common.utils.DateUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.util.DateUtil
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 免流活动结果仓库与数据协调相关的顶层函数封装。
 */
fun loadDialogEntities(): List<CarFreeDialogEntity>? {
    val user = UltimateTv.getInstance().loginUser
    val userId = user?.userId.orEmpty()
    val data = AppPrefs.getCarFreeDialogConfig(userId)
    // A missing or blank stored string gives null rather than an empty list, and loadVipInfo and
    // recordDialogShown treat that as having no config.
    return if (data.isNullOrBlank()) {
        null
    } else {
        GsonHelper.fromJsonType<List<CarFreeDialogEntity>>(
            data,
            object : TypeToken<List<CarFreeDialogEntity>>() {}.type
        )
    }
}

fun findEntityOne(): CarFreeDialogEntity? {
    return loadDialogEntities()?.find {
        it.value == "1"
    }
}

/**
 * CAS 场景下选择最终应展示的免流弹窗实体。
 *
 * 规则：
 * - [casType] 为 0：展示 value="1" 的实体
 * - [remindDays] 不小于 0 且精确命中时，展示对应 value="3" 的实体
 * - 若资讯实体属于免流 CAS（collectType=2），展示 value="1" 的实体
 * - 其他场景返回 null
 */
fun selectDialogEntity(
    list: List<CarFreeDialogEntity>,
    casType: Int,
    remindDays: Int
): CarFreeDialogEntity? {
    // Only the first entity with a positive collectType decides the fallback; for example, casType
    // 1 and remindDays 5, with value 3 entities for days 3 and 7 plus a collectType 2 entity,
    // finds no reminder match and returns the value 1 entity.
    val noticeEntity = list.firstOrNull {
        it.collectType > 0
    }
    val collectType = noticeEntity?.collectType ?: 0
    if (casType == 0) {
        return list.find { it.value == "1" }
    }
    if (remindDays >= 0) {
        val remindMatchedEntity = list.find {
            it.value == "3" &&
                    it.remindDays == remindDays
        }
        if (remindMatchedEntity != null) {
            return remindMatchedEntity
        }
    }
    if (collectType == 2) {
        return list.find { it.value == "1" }
    }
    return null
}

fun saveDialogEntities(dialogEntityList: List<CarFreeDialogEntity>) {
    val json = GsonHelper.toJson2(dialogEntityList)
    val user = UltimateTv.getInstance().loginUser
    val userId = user?.userId.orEmpty()
    val firstEntity = dialogEntityList.firstOrNull {
        !it.activityId.isNullOrBlank()
    }
    // Nothing is written when no entity carries an activityId, so such a list is not stored.
    if (firstEntity != null) {
        AppPrefs.saveCarFreeDialogConfig(userId, firstEntity.activityId, json)
    }
}

fun loadEntitiesResult(): Observable<Result<List<CarFreeDialogEntity>?>> {
    // fromCallable runs the prefs read on subscription, and the Result wrapper lets an absent
    // config pass as a value, since RxJava 2 callables may not return null.
    return Observable.fromCallable { wrapDialogEntities() }
}

private fun wrapDialogEntities(): Result<List<CarFreeDialogEntity>?> {
    return Result.success(loadDialogEntities())
}

fun loadEntityResult(): Observable<Result<CarFreeDialogEntity?>> {
    return Observable.fromCallable { loadUnlockedEntityResult() }
}

fun markEntityAsUnlocked(entity: CarFreeDialogEntity) {
    // This changes the entity in memory only, so the caller must save the list to keep it;
    // remainCount is clamped, so 0 stays 0 instead of becoming -1.
    entity.hasGotCount += 1
    val remainCount: Int = entity.remainCount - 1
    entity.remainCount = if (remainCount > 0) remainCount else 0
}

private fun loadUnlockedEntityResult(): Result<CarFreeDialogEntity?> {
    val entities = loadDialogEntities()
    return Result.success(
        entities?.find {
            it.value == "2"
        }
    )
}

fun recordDialogShown() {
    val userEntities = loadDialogEntities() ?: return
    userEntities.forEach { entity ->
        entity.apply {
            // Every stored entity is counted and stamped with today's date, not only the one
            // shown.
            usedTimes += 1
            popupDateList.add(DateUtils.getTodayDate())
        }
    }
    saveDialogEntities(userEntities)
}

private fun buildCountsSingle(dialogEntityList: List<CarFreeDialogEntity>?): Observable<IntArray>? {
    if (dialogEntityList == null) {
        return null
    }
    val firstEntity = dialogEntityList.firstOrNull {
        !it.activityId.isNullOrBlank()
    }
    if (firstEntity == null) {
        return null
    }
    // For collectType 1, the second slot holds the days left on the free period instead of the
    // stored remainCount.
    if (1 == firstEntity.collectType) {
        val remainingFreeDays = getRemainingFreeDays()
        return Observable.just(
            intArrayOf(
                firstEntity.hasGotCount,
                remainingFreeDays
            )
        )
    }
    return Observable.just(
        intArrayOf(
            firstEntity.hasGotCount,
            firstEntity.remainCount
        )
    )
}

fun findFirstActivityId(list: List<CarFreeDialogEntity>): String? {
    return list.firstOrNull {
        !it.activityId.isNullOrBlank()
    }?.activityId
}

fun findByValue(
    list: List<CarFreeDialogEntity>,
    type: String
): CarFreeDialogEntity? {
    return list.firstOrNull {
        type == it.value
    }
}


fun getRemainingFreeDays(): Int {
    var remainingFreeDays = 0
    if (UltimateTv.getInstance().isCarFree) {
        val user = UltimateTv.getInstance().loginUser
        val carFreeEndMilliSec = runCatching {
            DateUtil.getDateMs(user.carFreeEndTime)
        }.getOrDefault(0L)
        val diff = carFreeEndMilliSec - System.currentTimeMillis()
        if (diff > 0) {
            // toDays truncates and adding one counts any partial day, so 36 hours left gives 1 + 1
            // = 2; an exception while reading or parsing the end time gives 0 ms, which makes diff
            // negative and leaves the result at 0.
            remainingFreeDays = TimeUnit.MILLISECONDS.toDays(diff).toInt() + 1
        }
    }
    return remainingFreeDays
}

/**
 * 根据缓存的弹窗配置得出领取次数与剩余次数，取不到或出错时为 [-1, -1]。
 */
fun loadVipInfo(): Observable<IntArray> {
    return loadEntitiesResult().flatMap { result ->
        buildCountsSingle(result.getOrNull())
            ?.onErrorResumeNext { _: Throwable ->
                Observable.just(intArrayOf(-1, -1))
            }
            ?: Observable.just(intArrayOf(-1, -1))
    }
}

fun getCarFreeVipInfo(activityId: String): Observable<IntArray> {
    return CarApi.getKgGiveStatus(activityId).map { response ->
        var vipLeft = -1
        var giveTotal = -1
        if (response.code == 0) {
            val kgGiveStatus = response.data
            KGLog.i("MediaActAgent", "getCarFreeVipInfo kgGiveStatus:$kgGiveStatus")
            if (kgGiveStatus != null && kgGiveStatus.status == 0) {
                kgGiveStatus.figures?.let { figureList ->
                    for (figure in figureList) {
                        // Only the first figure whose item is userid is used, giving [recTimes,
                        // times]; both slots stay -1 when the code or status is non-zero or no
                        // such figure exists.
                        if ("userid" == figure.figureItem) {
                            vipLeft = figure.recTimes
                            giveTotal = figure.times
                            break
                        }
                    }
                }
            }
        }
        intArrayOf(vipLeft, giveTotal)
    }
}
