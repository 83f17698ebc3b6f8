/*
 * Keeps a local database copy of one user's favorite MV list in step with the server, and answers
 * favorite queries from that copy. checkVersion compares the server's version with the newest
 * local version row and may start a SyncWorker, which pulls the server list page by page, stores
 * each row tagged with that version, then writes the version row and deletes older versions. Two
 * pieces of state are shared: syncContextMap holds one sync record per userId and is guarded by
 * its own monitor, and syncFinishSignal emits whenever a check or sync ends. The read methods,
 * except getLocalVersion, wait for that first signal, so syncWithServer must be called before
 * their results arrive. Add and remove calls go to the server first and are mirrored into the
 * database only on success.
 */
package com.zaltatro.ultimatetv

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.zaltatro.ultimatetv.api.UltimateKtvApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.data.FavMvDatabase
import com.zaltatro.ultimatetv.data.entity.FavMvInfo
import com.zaltatro.ultimatetv.data.entity.FavMvVersion
import com.zaltatro.ultimatetv.datacollect.bi.statictis.CollectBusinessUtils
import com.zaltatro.ultimatetv.entity.FavMv
import com.zaltatro.ultimatetv.entity.FavMvList
import com.zaltatro.ultimatetv.util.DateUtil
import com.zaltatro.ultimatetv.util.KGLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.JvmStatic

/**
 * 收藏MV管理类，不仅包含了MV收藏相关的网络接口，还维护了一份收藏列表的数据库
 * 只有MV收藏列表同步完成后才能通知到其他接口进行操作
 *
 */
@Keep
class FavMvManager private constructor() {
    /**
     * Maps a userId to its current sync record. newWorkerAndStart replaces the entry, and
     * checkVersion and completeSync read or update it while holding this map's lock.
     */
    private val syncContextMap: MutableMap<String, SyncInfo> = mutableMapOf()
    /**
     * Created with no initial value, so take(1) subscribers wait until the first emission, and
     * later subscribers receive the last value at once. The emitted Byte carries no meaning; only
     * the timing matters.
     */
    private val syncFinishSignal: BehaviorSubject<Byte> = BehaviorSubject.create()

    @Keep
    companion object {
        private const val TAG = "FavMvManager"

        // The default lazy delegate is synchronized, so concurrent first calls to instance() still
        // share one manager.
        private val favMvManager: FavMvManager by lazy {
            FavMvManager()
        }

        @JvmStatic
        fun instance(): FavMvManager {
            return favMvManager
        }

        // Used both as the request page size and as the divisor for the page count.
        private const val PAGE_SIZE = 30

        // Copies only the display fields and collectTime; savePageData fills in userId and
        // favVersion afterwards.
        fun FavMv.toDbType(): FavMvInfo {
            val thiz = this
            return FavMvInfo().apply {
                mvId = thiz.mvId
                mvImg = thiz.mvImg
                mvName = thiz.mvName
                singerName = thiz.singerName
                collectTime = thiz.collectTime
            }
        }

        // Maps the network version model to the database row, storing the field version as
        // favVersion.
        fun com.zaltatro.ultimatetv.entity.FavMvVersion.toDbType(): FavMvVersion {
            val thiz = this
            return FavMvVersion().apply {
                total = thiz.total
                favVersion = thiz.version
                userId = thiz.userId
            }
        }
    }

    /**
     * The sync attempt currently registered for a user. version is the server version its worker
     * is fetching, and checkVersion compares it with a newer server version to decide whether to
     * replace the worker. completeSync sets finished.
     */
    private data class SyncInfo(
        var userId: String = "",
        var version: Long = 0,
        var finished: Boolean = false,
        var syncWorker: SyncWorker,
        val mvMap: Map<String, FavMvInfo> = mapOf(),
    )


    /**
     * Downloads every page for one userId at one server version. checkVersion reads running,
     * cancelled and success to decide whether this worker can stay or must be replaced.
     */
    private inner class SyncWorker(
        val userId: String,
        val version: Long,
        val total: Int,
    ) {
        private var syncDisposable: Disposable? = null
        var running = false
            private set
        var cancelled = false
            private set
        var success = false
            private set

        fun start() {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "start()")
            }
            // Set before the request is subscribed, so a checkVersion that runs meanwhile treats
            // this worker as busy.
            running = true
            requestAllFavMvData()

        }

        private fun requestAllFavMvData() {
            // Ignores a second call while a page stream is still live, which prevents two
            // concurrent downloads for the same worker.
            if (syncDisposable != null && !syncDisposable!!.isDisposed) {
                return
            }
            var allDataCount = 0

            // Ceiling division: a total of 61 gives (61 + 29) / 30 = 3 pages. A total of 0 gives 0
            // pages, so range emits nothing and the completion handler stores an empty version at
            // once.
            val pageCount = (total + PAGE_SIZE - 1) / PAGE_SIZE
            KGLog.i(TAG, "pageCount:${pageCount}")

            // concatMap requests pages strictly in order and one at a time, so page 1 and its
            // clean-up always run before any later page is inserted.
            syncDisposable = Observable
                .range(1, pageCount)
                .concatMap { page ->
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "concatMap page = $page")
                    }
                    UltimateKtvApi.getFavMvList(page, PAGE_SIZE)
                        .map { resp -> Pair(resp, page) }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ (response, curPage) ->
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onNext, curPage:$curPage, ${response.data}")
                    }
                    // Disposing prevents later pages and skips the completion handler, so no
                    // version row is written. Any rows already inserted for this version stay
                    // hidden, because queries read only the version named by the latest version
                    // row.
                    if (!response.isSuccess || response.data == null) {
                        //页数据异常，停止拉取数据
                        syncDisposable?.dispose()
                        completeSync(false)
                        return@subscribe
                    }

                    val version = response.data!!.version
                    val userId = response.data!!.userId
                    // If the server's version or user changed during paging, the pages would mix
                    // two list states. checkVersion runs after completeSync has cleared running
                    // and success, so it can start a fresh worker for the current server version.
                    if (version != this.version.toInt() || userId != this.userId) {
                        KGLog.w(
                            TAG, "requestAllFavMvData,data inconsistent,"
                                    + "curPage:" + curPage
                                    + ", exp:[" + this.version + "," + this.userId + "]"
                                    + ",cur:[" + response.data!!.version
                                    + "," + response.data!!.userId + "]"
                        )
                        //数据不一致，停止拉取数据并重新请求版本
                        syncDisposable?.dispose()
                        completeSync(false)
                        checkVersion()
                        return@subscribe
                    }

                    // Clears rows left at this exact version by an earlier interrupted attempt, so
                    // a retry rebuilds that version from empty.
                    if (1 == curPage) {
                        //设置初始页，需要清空版本关联的数据
                        deleteVersionMvData(this.userId, this.version)
                    }
                    // Sums the rows stored per page. For example, 30 + 30 + 1 gives 61, which
                    // saveVersionData records as the version's total.
                    allDataCount += savePageData(response, curPage, userId)
                }, { error ->
                    //异常，停止拉取数据
                    completeSync(false)
                    KGLog.printStackTrace(TAG, error, "requestAllFavMvData() err")
                }, {
                    // Runs only after the last page has been stored; it commits the version and
                    // finishes the sync.
                    KGLog.i(TAG, "requestAllFavMvData done, cancelled:$cancelled")
                    if (!cancelled) {
                        //已拉取所有页，更新版本
                        saveVersionData(this.userId, this.version.toInt(), allDataCount)
                    } else {
                        //取消之后不更新数据库，不更新版本
                        completeSync(false)
                    }
                })
        }

        /**
         * Does not call completeSync, so this worker emits no signal. The worker that checkVersion
         * starts right after will emit it when it ends.
         */
        fun cancel() {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "cancel()")
            }
            cancelled = true
            running = false
            syncDisposable?.dispose()
        }

        /**
         * Tags every row with the user and the version of the page it came from. A page with null
         * mvs inserts an empty list and adds 0 to the count.
         */
        private fun savePageData(response: Response<FavMvList>, page: Int, userId: String): Int {
            val favMvInfoList: MutableList<FavMvInfo> = mutableListOf()
            response.data?.let {
                val mvs = it.mvs
                if (mvs != null) {
                    mvs.forEach { mv ->
                        val dbType = mv.toDbType()
                        dbType.userId = userId
                        dbType.favVersion = response.data!!.version.toLong()
                        favMvInfoList.add(dbType)
                    }

                }
            }
            FavMvDatabase.getInstance().favMvInfoDao().insert(favMvInfoList)
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "savePageData() page = $page , size:${favMvInfoList.size}")
            }
            return favMvInfoList.size
        }

        /**
         * The new version row is written before older versions are deleted, so a latest version
         * exists at every step. An exception from either step marks the sync as failed. Example:
         * committing version 8 removes version rows and MV rows below 8, including rows at version
         * 0 that addFavMvToDb created before any sync.
         */
        @WorkerThread
        private fun saveVersionData(userId: String, version: Int, total: Int) {
            val favMvVersion = FavMvVersion()
            favMvVersion.userId = userId
            favMvVersion.favVersion = version.toLong()
            favMvVersion.total = total

            try {
                FavMvDatabase.getInstance().favMvVersionDao().insertVersion(favMvVersion)
                deleteOutDateData(userId, version.toLong())
                completeSync(true)
            } catch (e: Exception) {
                KGLog.printStackTrace(TAG, e, "saveVersionData err")
                completeSync(false)
            }
            KGLog.i(TAG, "saveVersionData $favMvVersion")
        }

        @WorkerThread
        private fun deleteOutDateData(userId: String, version: Long) {
            KGLog.i(TAG, "deleteOutDateData userId:$userId, ver < $version")
            FavMvDatabase.getInstance().favMvVersionDao().deleteOlderVersions(userId, version)
            FavMvDatabase.getInstance().favMvInfoDao().deleteOlderThan(userId, version)
        }

        @WorkerThread
        private fun deleteVersionMvData(userId: String, version: Long) {
            KGLog.i(TAG, "deleteVersionMvData userId:${userId},${version}")
            FavMvDatabase.getInstance().favMvInfoDao().deleteByVersion(userId, version)
        }

        /**
         * Updates the flags under the same lock that checkVersion holds, so checkVersion never
         * reads a half-updated worker. The signal is emitted after a success or a failure alike,
         * which releases any waiting queries to read whatever the database holds.
         */
        private fun completeSync(success: Boolean) {
            synchronized(syncContextMap) {
                running = false
                this.success = success
                syncContextMap[userId]?.let {
                    it.finished = true
                }
            }
            syncFinishSignal.onNext(Byte.MAX_VALUE)
            KGLog.i(TAG, "completeSync, success:$success, cancelled:$cancelled")
        }
    }

    /**
     * Registers the new record before starting, so a concurrent checkVersion sees it. It is called
     * only from checkVersion while the map lock is held.
     */
    private fun newWorkerAndStart(userId: String, serVer: Long, total: Int) {
        KGLog.i(TAG, "newWorkerAndStart for uid:$userId  serVer:${serVer}")
        val syncWorker = SyncWorker(userId, serVer, total)
        val syncInfo = SyncInfo(userId, serVer, false, syncWorker)
        syncContextMap[userId] = syncInfo
        syncWorker.start()
    }

    /**
     * Decision rules, with local version 5 and server version 7: with no record, start a sync.
     * With a record at 6, cancel it and start at 7. With a record at 7 that is running or already
     * succeeded, leave it. With a record at 7 that is stopped and failed, start again. If the
     * local version is not below the server's, or the response has no data or no user, emit the
     * signal directly. An error also emits it, so queries fall back to local data.
     */
    private fun checkVersion() {
        UltimateKtvApi.getFavMvVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ serMvVersion ->
                KGLog.i(TAG, "checkVersion, netMvVersion:$serMvVersion")

                if (serMvVersion.data != null) {
                    val serVer = serMvVersion.data!!.version
                    if (serMvVersion.data != null) {
                        val userId = serMvVersion.data!!.userId
                        if (userId != null) {
                            val total = if (serMvVersion.data != null) serMvVersion.data!!.total else 0
                            val dbVersion = FavMvDatabase.getInstance().favMvVersionDao().getLatestVersion(userId)
                            // Set to -1 when there is no version row, so any server version of 0
                            // or more triggers a full sync.
                            var localVer = -1L
                            if (dbVersion != null) {
                                localVer = dbVersion.favVersion
                            }
                            KGLog.i(TAG, "checkVersion, uid:${userId} localVer:${localVer}, serverVer:${serVer}")
                            if (localVer < serVer) {
                                synchronized(syncContextMap) {
                                    val syncInfo = syncContextMap[userId]
                                    if (syncInfo == null) {
                                        KGLog.i(TAG, "checkVersion, no synchronizing, start one")
                                        newWorkerAndStart(userId, serVer, total)
                                    } else if (syncInfo.version < serVer) {
                                        KGLog.i(
                                            TAG,
                                            "checkVersion, synchronizing ver < serVer cancel, start new one",
                                        )
                                        syncInfo.syncWorker.cancel()
                                        newWorkerAndStart(userId, serVer, total)
                                    } else {
                                        KGLog.i(TAG, "checkVersion, synchronizing ver >= serVer")
                                        if (!syncInfo.syncWorker.running && !syncInfo.syncWorker.success) {
                                            KGLog.i(TAG, "checkVersion, not running or failed, new one")
                                            newWorkerAndStart(userId, serVer, total)
                                        } else {
                                            KGLog.i(TAG, "checkVersion, already synchronizing")
                                        }
                                    }
                                }
                            } else {
                                KGLog.i(TAG, "checkVersion, skip sync")
                                // The local copy is current, so waiting queries can read it now.
                                syncFinishSignal.onNext(Byte.MAX_VALUE)
                            }
                        } else {
                            syncFinishSignal.onNext(Byte.MAX_VALUE)
                        }
                    }
                } else {
                    syncFinishSignal.onNext(Byte.MAX_VALUE)
                }
            }, { error ->
                KGLog.printStackTrace(TAG, error, "checkVersion err")
                syncFinishSignal.onNext(Byte.MAX_VALUE)
            })
    }

    /**
     * Counts only the rows at the latest version, so leftovers from older or partial versions are
     * excluded. With no version row it returns 0.
     */
    @WorkerThread
    private fun getFavMvCount(userId: String): Int {
        val favMvVersion = FavMvDatabase.getInstance().favMvVersionDao().getLatestVersion(userId)
        return if (favMvVersion == null) 0 else FavMvDatabase.getInstance().favMvInfoDao()
            .countByVersion(userId, favMvVersion.favVersion)
    }

    /**
     * Returns the rows of the latest local version, or an empty list when this user has never been
     * synced or added a favorite.
     */
    @WorkerThread
    private fun getAllFavMvListSync(userId: String): List<FavMvInfo> {
        val favMvVersion = FavMvDatabase.getInstance().favMvVersionDao().getLatestVersion(userId)
        return if (favMvVersion == null) {
            listOf<FavMvInfo>().toMutableList()
        } else {
            FavMvDatabase.getInstance().favMvInfoDao().queryByVersion(userId, favMvVersion.favVersion)
        }
    }

    /**
     * 包括分页
     */
    @WorkerThread
    private fun getAllFavMvListSync(userId: String, pageIndex: Int, pageSize: Int): List<FavMvInfo> {
        // Same version selection as the unpaged overload. The DAO receives pageSize before
        // pageIndex.
        val favMvVersion = FavMvDatabase.getInstance().favMvVersionDao().getLatestVersion(userId)
        return if (favMvVersion == null) {
            listOf<FavMvInfo>().toMutableList()
        } else {
            FavMvDatabase.getInstance().favMvInfoDao()
                .queryPage(userId, favMvVersion.favVersion, pageSize, pageIndex)
        }
    }

    /**
     * Deletes matching rows of any version for this user and leaves the version row unchanged.
     */
    @WorkerThread
    private fun removeFavMvToDb(userId: String, mvIds: Array<String>) {
        FavMvDatabase.getInstance().favMvInfoDao().deleteByMvIds(userId, mvIds)
    }

    /**
     * Attaches new favorites to the latest local version, so version-filtered queries show them
     * without a resync. With no version row, it creates version 0 whose total is the number of
     * rows added. Example: latest version 12 with total 40, adding 2 stores the rows at 12 and
     * updates the total to 42. The passed objects are modified in place, and collectTime is
     * overwritten with the current date.
     */
    @WorkerThread
    private fun addFavMvToDb(userId: String, newFavInfo: List<FavMvInfo>) {

        var favMvVersion = FavMvDatabase.getInstance().favMvVersionDao().getLatestVersion(userId)
        val localNotEmpty = favMvVersion != null
        if (!localNotEmpty) {
            favMvVersion = FavMvVersion()
            favMvVersion.userId = userId
            favMvVersion.favVersion = 0L
            favMvVersion.total = newFavInfo.size
        } else {
            favMvVersion!!.total = favMvVersion.total + newFavInfo.size
        }

        for (mv in newFavInfo) {
            mv.favVersion = favMvVersion.favVersion
            mv.collectTime = DateUtil.getDateString(System.currentTimeMillis())
        }
        FavMvDatabase.getInstance().favMvInfoDao().insert(newFavInfo)

        if (!localNotEmpty) {
            FavMvDatabase.getInstance().favMvVersionDao().insertVersion(favMvVersion)
        } else {
            FavMvDatabase.getInstance().favMvVersionDao().updateVersion(favMvVersion)
        }
    }

    /**
     * 添加收藏MV列表
     */
    fun addFavMv(userId: String, favMvInfo: List<FavMvInfo>): Observable<Boolean> {
        // Sends only the MV ids. Operation 1 is used here and 2 in removeFavMv.
        val mvIds = ArrayList<String>(favMvInfo.size)
        for (mvInfo in favMvInfo) {
            mvIds.add(mvInfo.mvId)
        }
        val favMvIds = mvIds.toTypedArray()
        return UltimateKtvApi.addOrRemoveFavMv(favMvIds, 1)
            .map { response ->
                var isOk = false
                if (response.isSuccess) {
                    isOk = true
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "addFavMv() success")
                    }
                    // A database failure is swallowed, so the result reflects only the server
                    // reply, and the local copy may lag until the next sync.
                    kotlin.runCatching {
                        addFavMvToDb(userId, favMvInfo)
                    }
                }
                isOk
            }
    }

    /**
     * 添加收藏MV
     */
    fun addFavMv(
        userId: String,
        mvId: String,
        mvName: String?,
        singerName: String?,
        imgUrl: String?,
    ): Observable<Boolean> {
        // Builds the row with userId set, so the database insert has an owner even though the
        // caller passes no FavMvInfo.
        return UltimateKtvApi.addOrRemoveFavMv(arrayOf(mvId), 1)
            .map { response ->
                var isOk = false
                if (response.isSuccess) {
                    isOk = true
                    kotlin.runCatching {
                        addFavMvToDb(
                            userId,
                            listOf(
                                FavMvInfo().apply {
                                    this.userId = userId
                                    this.mvId = mvId
                                    this.mvName = mvName
                                    this.singerName = singerName
                                    this.mvImg = imgUrl
                                }
                            )
                        )
                    }
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "addFavMv() success")
                    }
                }
                isOk
            }
    }

    /**
     * 移除收藏MV
     */
    fun removeFavMv(userId: String, mvIds: Array<String>): Observable<Boolean> {
        // The local delete runs only after the server accepts the removal, using the same ids.
        return UltimateKtvApi.addOrRemoveFavMv(mvIds, 2)
            .map { response ->
                var isOk = false
                if (response.isSuccess) {
                    isOk = true
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "removeFavMv() success")
                    }
                    kotlin.runCatching {
                        removeFavMvToDb(userId, mvIds)
                    }
                }
                isOk
            }
    }

    /**
     * 是否收藏MV
     */
    fun isFavMv(userId: String, mvId: String): Single<Boolean> {
        // The database lookup runs on the thread that emits the signal. If the signal has already
        // been sent, it runs on the subscribing thread, so callers should subscribe off the main
        // thread.
        return syncFinishSignal
            .take(1)
            .map {
                FavMvDatabase.getInstance().favMvInfoDao()
                    .findLatestByMvId(userId, mvId) != null
            }
            .singleOrError()
    }

    /**
     * Returns the database rows unchanged. The FavMv copies hold only the id, name and singer, and
     * feed a reporting call whose subscription is not kept and does not affect the returned list.
     */
    fun getAllFavMvList(userId: String): Single<List<FavMvInfo>> {
        return syncFinishSignal
            .take(1)
            .map {
                val data = getAllFavMvListSync(userId)
                val mvList = mutableListOf<FavMv>()
                data.forEach { fav ->
                    mvList.add(FavMv().apply {
                        this.mvId = fav.mvId
                        this.mvName = fav.mvName
                        this.singerName = fav.singerName
                    })
                }
                //TRACT
                val responseSuccess = Response<FavMvList>(0)
                responseSuccess.data = FavMvList().apply {
                    this.mvs = mvList
                }
                CollectBusinessUtils
                    .traceGetCollectMvBi(Observable.just(responseSuccess), true, 0, 0)
                    .subscribe()
                data
            }
            .singleOrError()
    }

    /**
     * Same reporting as getAllFavMvList, but fed with the current page only.
     */
    fun getFavMvList(userId: String, pageIndex: Int, pageSize: Int): Single<List<FavMvInfo>> {
        return syncFinishSignal
            .take(1)
            .map {
                val data = getAllFavMvListSync(userId, pageIndex, pageSize)
                val mvList = mutableListOf<FavMv>()
                data.forEach { fav ->
                    mvList.add(FavMv().apply {
                        this.mvId = fav.mvId
                        this.mvName = fav.mvName
                        this.singerName = fav.singerName
                    })
                }
                //TRACT
                val responseSuccess = Response<FavMvList>(0)
                responseSuccess.data = FavMvList().apply {
                    this.mvs = mvList
                }
                CollectBusinessUtils
                    .traceGetCollectMvBi(Observable.just(responseSuccess), true, 0, 0)
                    .subscribe()
                data
            }
            .singleOrError()
    }

    /**
     * Waits for the sync signal like the other queries, so the count reflects the finished or
     * skipped sync.
     */
    fun getCount(userId: String): Single<Int> {
        return syncFinishSignal
            .take(1)
            .map {
                getFavMvCount(userId)
            }
            .singleOrError()
    }

    /**
     * 获取本地收藏版本
     */
    fun getLocalVersion(userId: String): Observable<Int> {
        // Not gated by the sync signal. It returns -1 when no version row exists and narrows the
        // stored Long to Int.
        return Observable.fromCallable {
            val version = FavMvDatabase.getInstance().favMvVersionDao().getLatestVersion(userId)
            version?.favVersion?.toInt() ?: -1
        }
    }

    /**
     * 同步接口，后续收藏相关接口均在同步完成后通知再做判断
     */
    fun syncWithServer() {
        // The waiting queries are released only once this check, or the sync it starts, has
        // finished.
        checkVersion()
    }
}
