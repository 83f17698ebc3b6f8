/*
 * Shows a dialog for a granted "carfree" VIP pass, and in its companion asks the server to grant
 * that pass, retrying on failure. grantCarFreeVip runs the give call on the IO scheduler and
 * reuses a partner number kept in MMKV after a failure, so later attempts send the same number. On
 * a successful grant it updates the locally stored dialog entities and posts CarFreeGotEvent. The
 * dialog reads an entity set through setEntity before it is shown, and falls back to defaults
 * while that entity is null. onCreateView sizes the window from the entity; onViewCreated builds
 * either a horizontal day list (collectType 2) or a single view and may start a countdown that
 * closes the dialog.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CarFreeVipBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaltatro.android.auto.network.entity.CarFreeDialogEntity
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.auto.utils.ViewExtUtils
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.widget.ViewTouchHelper
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.api.UltimateKgGiveApi
import com.zaltatro.ultimatetv.util.DateUtil
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 畅听卡会员弹窗统一主类
 */
class CarFreeVipDialog: AbsDriveDialogFragment() {

    companion object {
        const val TAG = "CarFreeVipDialog"

        /**
         * Each failure (a nonzero code, a nonzero status or a thrown error) stores partnerNo under
         * the activity/user key. While retry > 0, the method then calls itself with retry - 1, a
         * 1000 ms delay and the same partnerNo. With the default retry of 3 that allows up to four
         * attempts before onFail runs. Both callbacks run on the main thread because of observeOn.
         */
        @JvmOverloads
        fun grantCarFreeVip(
            activityId: String,
            onSuccess: Runnable? = null,
            onFail: Runnable? = null,
            preFailPartnerNo: String? = null, // preFailPartnerNo
            retry: Int = 3, // retry count
            delayMs: Long = 0 // delay time
        ) {
            // These are filled inside flatMap so the subscribe callbacks can key the failure cache
            // with the same values. They stay empty if an error happens before flatMap runs.
            var partnerNo = ""
            var userId = ""
            (if (delayMs <= 0L) Observable.just(0) else Observable.timer(
                delayMs,
                TimeUnit.MILLISECONDS
            )).flatMap {
                // This is read when the item is emitted, after any delay, so a retry uses whoever
                // is logged in at that moment. A blank id still builds a key of the form
                // activityId__fail_partner_no.
                userId = UltimateTv.getInstance().loginUser?.userId ?: ""
                partnerNo = generatePartnerNo(activityId, preFailPartnerNo)
                KGLog.i(
                    "CarFreeVipDialog",
                    "grantCarFreeVip userid:$userId activityId = $activityId, partnerNo = $partnerNo, retryCount = $retry onSuccess:$onSuccess"
                )
                UltimateKgGiveApi.giveCommonVip(partnerNo, activityId)
            }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A code of 0 clears the cached number before status is checked. A nonzero
                        // status then stores the number again through the retry branch below.
                        if (it.code == 0) {
                            /// 成功后并清除 partnerNo
                            clearFailedPartnerNo(activityId, userId)
                            val kgGiveVipInfo = it.data
                            KGLog.d("CarFreeVipDialog", "kgGiveVipInfo=$kgGiveVipInfo"+", partnerNo:"+partnerNo)
                            // Only status 0 counts as granted; any other status takes the same
                            // store-and-retry path as a failed call.
                            if (kgGiveVipInfo != null && kgGiveVipInfo.status == 0) {
                                val list = kgGiveVipInfo.vipInfo
                                // Picks the first entry with isVip == 1 and vipType "carfree". If
                                // there is none, the stored entities are left unchanged, but the
                                // event and onSuccess below still fire.
                                val carFreeVipInfo = list?.firstOrNull { vipInfo ->
                                    vipInfo.isVip == 1 && "carfree" == vipInfo.vipType
                                }
                                if (carFreeVipInfo != null) {
                                    val date = carFreeVipInfo.vipEndTime
                                    if (date != null) {
                                        // An end time that cannot be parsed becomes 0. That makes
                                        // diff negative, so the entity update is skipped.
                                        runCatching { DateUtil.getDateMs(date) }.getOrElse { 0L }
                                            .let {
                                                val curTimeMs = System.currentTimeMillis()
                                                val diff = it - curTimeMs
                                                if (diff > 0) {
                                                    // If no entities are stored (null), nothing is
                                                    // counted or saved.
                                                    loadDialogEntities()?.let { list ->
                                                        var remainCount = -1
                                                        var hasGotCount = -1
                                                        list.run {
                                                            for (entity in this@run) {
                                                                // Every stored entity gains one in hasGotCount. For
                                                                // collectType 2, remainCount drops by one. For
                                                                // collectType 1, remainCount becomes the whole days
                                                                // left plus one: 30.5 days gives toDays 30, so the
                                                                // value is 31. Other types keep their remainCount.
                                                                entity.hasGotCount = entity.hasGotCount + 1
                                                                if (entity.collectType == 2) {
                                                                    entity.remainCount = entity.remainCount - 1
                                                                } else if (entity.collectType == 1) {
                                                                    entity.remainCount = TimeUnit.MILLISECONDS.toDays(diff).toInt() + 1
                                                                }
                                                                // After the loop these hold the last entity's
                                                                // values; they are used only in the log line.
                                                                remainCount = entity.remainCount
                                                                hasGotCount = entity.hasGotCount
                                                            }
                                                        }
                                                        KGLog.d(
                                                            CarFreeVipDialog.TAG,
                                                            "saveLocalDialogEntity,got/remain:$hasGotCount,$remainCount"
                                                        )
                                                        // The whole list is written back, including entities
                                                        // whose type left remainCount unchanged.
                                                        saveDialogEntities(list)
                                                    }
                                                }
                                            }
                                    }
                                }
                                // This is posted for every granted status, even when no carfree
                                // entry or no end time was found.
                                EventBus.getDefault()
                                    .post(CarFreeGotEvent())
                                onSuccess?.run()
                            } else {
                                saveFailedPartnerNo(activityId, userId, partnerNo)
                                if (retry <= 0) {
                                    onFail?.run()
                                } else {
                                    grantCarFreeVip(
                                        activityId,
                                        onSuccess,
                                        onFail,
                                        partnerNo,
                                        retry - 1,
                                        delayMs = 1000L)
                                }
                            }
                        } else {
                            // A non-zero response code takes the same store-and-retry path as a
                            // rejected status.
                            KGLog.e(TAG, "${it.code},${it.msg}")
                            saveFailedPartnerNo(activityId, userId, partnerNo)
                            if (retry <= 0) {
                                onFail?.run()
                            } else {
                                grantCarFreeVip(
                                    activityId,
                                    onSuccess,
                                    onFail,
                                    partnerNo,
                                    retry - 1,
                                    delayMs = 1000L)
                            }
                        }
                    },
                    {
                        // Covers errors from the timer, from generatePartnerNo or from the give
                        // call. partnerNo may still be empty here if the failure came before it
                        // was assigned.
                        KGLog.d(TAG, "throwable=${it.stackTraceToString()}")
                        saveFailedPartnerNo(activityId, userId, partnerNo)
                        if (retry <= 0) {
                            onFail?.run()
                        } else {
                            grantCarFreeVip(
                                activityId,
                                onSuccess,
                                onFail,
                                partnerNo,
                                retry - 1,
                                delayMs = 1000L)
                        }
                    })
        }

        /**
         * Gives one cached number per activity and user, so different activities never share a
         * failed number.
         */
        private fun buildFailedPartnerKey(activityId: String, userId: String): String {
            return "${activityId}_${userId}_fail_partner_no"
        }

        /**
         * Choice order: an explicit preFailPartnerNo, then the cached failed number for the
         * logged-in user, then a new one. A new number is "cafe" followed by the first 12 hex
         * characters of a dash-free UUID. With no logged-in user the cache is not consulted, so
         * every call makes a fresh number.
         */
        private fun generatePartnerNo(activityId: String, preFailPartnerNo: String?): String {
            if (!preFailPartnerNo.isNullOrBlank()) {
                return preFailPartnerNo
            }
            val userId = UltimateTv.getInstance().loginUser?.userId ?: ""
            if (userId.isBlank()) {
                return "cafe" + UUID.randomUUID().toString().replace("-", "").take(12)
            }

            val storedPartnerNo = getCachedPartnerNo(activityId, userId)
            if (!storedPartnerNo.isNullOrBlank()) {
                KGLog.i(
                    TAG,
                    "found pre failed PartnerNo: $storedPartnerNo"
                )
                return storedPartnerNo
            }

            // Storing happens only in saveFailedPartnerNo; a successful grant removes the entry.
            val newPartnerNo = "cafe" + UUID.randomUUID().toString().replace("-", "").take(12)
            // 不需要在生成时立即存储，只在失败时存储
            return newPartnerNo
        }

        /**
         * Returns whatever was last stored for this activity/user pair in the default MMKV
         * instance.
         */
        private fun getCachedPartnerNo(activityId: String, userId: String): String? {
            val cacheKey = buildFailedPartnerKey(activityId, userId)
            return MMKV.defaultMMKV().decodeString(cacheKey)
        }

        private fun clearFailedPartnerNo(activityId: String, userId: String) {
            val cacheKey = buildFailedPartnerKey(activityId, userId)
            MMKV.defaultMMKV().remove(cacheKey)
        }

        private fun saveFailedPartnerNo(activityId: String, userId: String, partnerNo: String) {
            val cacheKey = buildFailedPartnerKey(activityId, userId)
            MMKV.defaultMMKV().encode(cacheKey, partnerNo)
        }

        /**
         * Always uses createDefaultEntity, not the stored entities.
         */
        private fun showDialog(fm: FragmentManager) {
            // show commits allowing state loss; only a destroyed FragmentManager throws.
            if (fm.isDestroyed) return
            CarFreeVipDialog().apply {
                val entity = createDefaultEntity()
                setEntity(entity)
            }.show(fm, TAG)
        }

        /**
         * The FragmentManager is checked only when the posted block runs 1000 ms later, inside
         * showDialog.
         */
        fun showDialogDelayed(fm: FragmentManager) {
            Handler(Looper.getMainLooper()).postDelayed({
                showDialog(fm)
            }, 1000)
        }

        /**
         * countdown is 100000000 seconds, which is above defaultCountdown and so used as given.
         * That keeps the timer running for about 1157 days, so it will not close the dialog while
         * it is shown. value "1" gives the "马上体验" button text, and traces report a total of 2 + 5
         * = 7.
         */
        fun createDefaultEntity(): CarFreeDialogEntity {
            return CarFreeDialogEntity().apply {
                title = "恭喜获得畅听卡"
                collectType = 1
                pic =
                    "https://cdn.example/carfree-default.png"
                content = "恭喜获得31天畅听卡"
                countdown = 100000000
                value = "1"
                hasGotCount = 2
                remainCount = 5
            }
        }

    }

    /**
     * Minimum countdown in seconds; any positive countdown of 11 or less is raised to this.
     */
    private val defaultCountdown = 11
    /**
     * Milliseconds per countdown step, so countdown values are in seconds.
     */
    private val countdownInterval = 1000

    private var countDownTimer: CountDownTimer? = null
    private var adapter: CarFreeDayAdapter? = null
    private var entity: CarFreeDialogEntity? = null
    private var titleText: String = "马上体验"
    private var binding: CarFreeVipBinding? = null
    private var pageName: String = "首页"

    /**
     * The duration is seconds × 1000 ms. Each tick shows whole seconds left by integer division,
     * so 10999 ms shows 10. When the timer finishes, the dialog closes with
     * dismissAllowingStateLoss.
     */
    private fun startCountdown(countDownTime: Int) {
        binding?.countdownLayout?.visibility = View.VISIBLE
        countDownTimer =
            object : CountDownTimer(countDownTime * countdownInterval.toLong(), countdownInterval.toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    binding?.countdownView?.text =
                        (millisUntilFinished / countdownInterval).toString()
                }

                override fun onFinish() {
                    dismissAllowingStateLoss()
                }
            }.apply {
                start()
            }
    }

    /**
     * Called only from the multi-day button after dismissing. It sends total = hasGotCount +
     * remainCount and remainCount, with the second label chosen by whether value is "3".
     */
    private fun reportExposure() {
        val entity = entity ?: return

        AutoTraceUtils.traceRightsClick(
            "权益弹窗",
            if ("3" == entity.value) "即将失效弹窗" else "发放权益弹窗",
            "-",
            entity.hasGotCount + entity.remainCount,
            entity.remainCount,
        )
    }

    /**
     * Runs from initViews, so it fires each time the view is built. When value is "3" it also
     * sends a PayStatistics report with fixed page and position ids.
     */
    private fun reportClick() {
        val entity = entity ?: return

        AutoTraceUtils.traceRightsExposure(
            "权益弹窗",
            if ("3" == entity.value) "即将失效弹窗" else "发放权益弹窗",
            "-",
            entity.hasGotCount + entity.remainCount,
            entity.remainCount,
        )

        if ("3" == entity.value){
            PayStatistics.create().setPageId("205201")
                .setPositionId("3051")
                .report()
        }
    }

    /**
     * Width is always 390dp. Height is 340dp for collectType 1 and 335dp for every other type, or
     * when there is no entity.
     */
    private fun calcWindowSize(): IntArray {
        val entity = entity
        if (entity != null) {
            return if (entity.collectType == 2) {
                intArrayOf(
                    ViewExtUtils.dipToPx(390),
                    ViewExtUtils.dipToPx(335)
                )
            } else if (entity.collectType == 1) {
                intArrayOf(
                    ViewExtUtils.dipToPx(390),
                    ViewExtUtils.dipToPx(340)
                )
            } else {
                // Fallback to default
                intArrayOf(
                    ViewExtUtils.dipToPx(390),
                    ViewExtUtils.dipToPx(335)
                )
            }
        }
        // Default fallback
        return intArrayOf(
            ViewExtUtils.dipToPx(390),
            ViewExtUtils.dipToPx(335)
        )
    }

    /**
     * The background and title are set first, then collectType 2 gets the day list and any other
     * type or a null entity gets the single view.
     */
    private fun initViews(view: View) {
        loadBackground(view)
        updateTitle()

        // Then initialize specific components based on type
        val entity = entity
        if (entity != null && 2 == entity.collectType) {
            setupMultiGotView()
        } else {
            setupSingleGotView()
        }
        reportClick()
    }

    /**
     * The adapter receives hasGotCount as its index. The list holds days 1..total: got 2 and
     * remain 5 gives [1..7]. A total of 0 or less gives the empty range 1..0, so the list is
     * empty.
     */
    private fun setupMultiGotView() {
        entity?.let { entity ->
            val index = entity.hasGotCount
            adapter = CarFreeDayAdapter(index)

            val dayList = ArrayList<Int>().apply {
                val totalCount = entity.hasGotCount + entity.remainCount
                for (i in 1..totalCount) add(i)
            }

            adapter?.submitList(dayList)

            binding?.dayList?.apply {
                setLeftFadingEdgeStrength(0f)
                setRightFadingEdgeStrength(ViewExtUtils.dipToPx(30).toFloat())
                val layoutManager = LinearLayoutManager(this@CarFreeVipDialog.context, LinearLayoutManager.HORIZONTAL, false)
                setLayoutManager(layoutManager)
                adapter = this@CarFreeVipDialog.adapter
                // 添加 ItemDecoration 来设置间距
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val position = parent.getChildAdapterPosition(view)
                        val spacing = 5 // 基础间距为5dp
                        val endSpacing = if (position == dayList.size - 1) 30 else spacing // 最后一个item右侧增加30dp

                        outRect.set(
                            0,
                            0,
                            ViewExtUtils.dipToPx(endSpacing),
                            0
                        )
                    }
                })
                // The left fade is 20dp whenever the first item is partly scrolled off or is no
                // longer first visible; otherwise it is 0.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        if (firstVisibleItemPosition == 0) {
                            recyclerView.getChildAt(0)?.let { firstChild ->
                                if (firstChild.left < 0) {
                                    setLeftFadingEdgeStrength(ViewExtUtils.dipToPx(20).toFloat())
                                } else {
                                    setLeftFadingEdgeStrength(0f)
                                }
                                invalidate()
                            }
                        } else {
                            setLeftFadingEdgeStrength(ViewExtUtils.dipToPx(20).toFloat())
                            invalidate()
                        }
                    }
                })
                // Day n is at position n - 1, clamped to 0. hasGotCount 3 scrolls to position 2,
                // and hasGotCount 0 scrolls to position 0.
                val scrollPosition = max(0, index - 1)
                scrollToCurrentItemLater(layoutManager, scrollPosition)
            }
        }
        isLandScape()
        // Uses a 25dp value in the last argument here, against 40dp in the single view.
        ViewTouchHelper.expandTouchArea(
            binding?.actionView,
            ViewExtUtils.dipToPx(58),
            0,
            ViewExtUtils.dipToPx(58),
            ViewExtUtils.dipToPx(25)
        )
        binding?.actionView?.setText(titleText)

        // When value is "3", the click also opens the super VIP page in the host activity. The
        // dialog always closes, and only this multi-day button then calls reportExposure.
        binding?.actionView?.setOnClickListener {
            if (KGLog.DEBUG) {
                val entity = findEntityOne()
                KGLog.d(
                    TAG,
                    "tvActionButton, multiGot: ${entity?.hasGotCount},${entity?.remainCount}"
                )
            }

            if ("3" == entity?.value) {
                val activity = this@CarFreeVipDialog.activity
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    VipDialogLauncher.showVipPage(
                        activity,
                        fm,
                        VipDialogConstants.VipTipType.TYPE_SUPER_VIP,
                        true,
                        null,
                        null,
                    )
                }
            }
            dismissAllowingStateLoss()
            reportExposure()
        }
    }

    /**
     * Moves the guideline to 48% for the single-grant layout.
     */
    private fun setupSingleGotView() {
        // Common adjustments for both modes
        binding?.guideline?.setGuidelinePercent(0.48f)

        binding?.actionView?.setText(titleText)
        ViewTouchHelper.expandTouchArea(
            binding?.actionView,
            ViewExtUtils.dipToPx(58),
            0,
            ViewExtUtils.dipToPx(58),
            ViewExtUtils.dipToPx(40)
        )

        // Same flow as the multi-day button, but without the reportExposure call after dismissing.
        binding?.actionView?.setOnClickListener {
            if (KGLog.DEBUG) {
                val entity = findEntityOne()
                KGLog.d(
                    TAG,
                    "tvActionButton, oneTimeGot: ${entity?.hasGotCount},${entity?.remainCount}"
                )
            }

            if ("3" == entity?.value) {
                val activity = this@CarFreeVipDialog.activity
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    VipDialogLauncher.showVipPage(
                        activity,
                        fm,
                        VipDialogConstants.VipTipType.TYPE_SUPER_VIP,
                        true,
                        null,
                        null,
                    )
                }
            }

            dismissAllowingStateLoss()
        }
    }

    /**
     * True only for collectType 2 with value "1" and at most one grant so far. updateTitle uses it
     * to pick title over content.
     */
    private fun isFirstTimeGot(): Boolean {
        val entity = entity ?: return false
        return 2 == entity.collectType && "1" == entity.value && entity.hasGotCount <= 1
    }

    /**
     * Posted so the scroll runs after the RecyclerView has laid out. Before layout, the
     * visible-position queries return NO_POSITION, and the range check would always scroll.
     */
    private fun scrollToCurrentItemLater(
        layoutManager: LinearLayoutManager,
        scrollPosition: Int
    ) {
        Handler(Looper.getMainLooper()).post {
            scrollToCurrentItem(layoutManager, scrollPosition)
        }
    }

    /**
     * Runs only on cancel, from the back key or an outside touch. Countdown expiry and button
     * clicks dismiss without cancelling, so they are not traced here.
     */
    private fun onDialogCancel(di: DialogInterface) {
        AutoTraceUtils.traceDialogAction(pageName, getTraceTitle(), "自动关闭")
    }

    /**
     * Scrolls only when the target is not already fully visible, so an item already in view does
     * not move.
     */
    private fun scrollToCurrentItem(
        layoutManager: LinearLayoutManager,
        scrollPosition: Int
    ) {
        val completeFirst = layoutManager.findFirstCompletelyVisibleItemPosition()
        val completeLast = layoutManager.findLastCompletelyVisibleItemPosition()
        if (!(completeFirst <= scrollPosition && scrollPosition <= completeLast)) {
            // scrollPosition is outside the completely visible items
            layoutManager.scrollToPosition(scrollPosition)
        }
    }


    /**
     * Glide loads into a CustomTarget and sets the drawable as the root background. On failure or
     * clear it only logs, leaving the layout's own background.
     */
    private fun loadBackground(view: View) {
        entity?.pic?.let { url->
            Glide.with(view.getContext()).load(url)
                .priority(Priority.HIGH).into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        KGLog.d(TAG, "onLoadCleared")
                    }

                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        KGLog.d(TAG, "onResourceReady")
                        binding?.root?.setBackground(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        KGLog.d(TAG, "onLoadFailed")
                    }
                })
        }
    }



    /**
     * The gradient width is estimated as text size × character count rather than measured. A 40px
     * size and 7 characters give 280px, and CLAMP holds the end color past that.
     */
    private fun applyTitleGradient() {
        val titleView = binding?.titleView ?: return
        val startColor = Color.parseColor("#FFFFDBBC")
        val endColor = Color.parseColor("#FFF0A86E")

        // 获取文字宽度
        val textSize = titleView.paint.textSize
        // titleView.height is read here, which is why the call is posted after layout in
        // updateTitle.
        val textWidth = textSize * titleView.text.length

        val shader = LinearGradient(
            0f, 0f, textWidth,
            titleView.height.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
        titleView.paint.run {
            this.shader = shader
        }
    }

    /**
     * With collectType 2 and value "1", the first grant shows title and later grants show content.
     * Every other case shows title, and any null falls back to the fixed text.
     */
    private fun updateTitle() {
        val entity = entity
        if (entity == null) {
            binding?.titleView?.text = "恭喜获得畅听卡"
        } else if (2 == entity.collectType && "1" == entity.value) {
            val title = if (isFirstTimeGot()) entity.title else entity.content
            binding?.titleView?.text = title ?: "恭喜获得畅听卡"
        } else {
            binding?.titleView?.text = entity.title ?: "恭喜获得畅听卡"
        }
        // Posting lets the title view be laid out first, so its height is non-zero when the shader
        // is built.
        Handler(Looper.getMainLooper()).post {
            applyTitleGradientLater()
        }
    }

    private fun applyTitleGradientLater() {
        applyTitleGradient()
    }

    /**
     * dismissAllowingStateLoss does not go through this override, so the timer is also cancelled
     * in onDestroyView.
     */
    override fun dismiss() {
        super.dismiss()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * The window size comes from the entity before inflation, so setEntity has to run before the
     * dialog is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val windowSize = calcWindowSize()
        KGLog.d(TAG, "calcWindowSize: ${windowSize[0]}, ${windowSize[1]}")

        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        // 设置window的属性
        val layoutParams = window.attributes.apply {
            width = windowSize[0]
            height = windowSize[1]
        }
        window.attributes = layoutParams
        // Dims the content behind the dialog to half strength.
        window.setDimAmount(0.5f)

        dialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            window.setBackgroundDrawableResource(com.zaltatro.playerHD.R.color.transparent)
            // Only cancellation is traced; see onDialogCancel.
            setOnCancelListener(::onDialogCancel)
        }
        // The binding is kept so later steps can reach the views.
        return CarFreeVipBinding.inflate(LayoutInflater.from(context), container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pageName is used only in the cancel trace and keeps "首页" if there is no current
        // fragment.
        FragmentLauncher.getCurrentFragment()?.let {
            pageName = it::class.java.simpleName
        }

        initViews(view)

        // A countdown of 0 or less hides the countdown. Otherwise it is clamped up to
        // defaultCountdown: 5 becomes 11 seconds, while 30 stays 30.
        entity?.let { dialogEntity ->
            // 处理倒数秒的逻辑
            if (dialogEntity.countdown <= 0) {
                binding?.countdownLayout?.visibility = View.GONE
            } else {
                binding?.countdownLayout?.visibility = View.VISIBLE
                // Tapping the countdown closes through dismiss() rather than cancel, so no cancel
                // trace is sent.
                binding?.countdownLayout?.setOnClickListener { onCloseClick(it) }
                val countdown = if (dialogEntity.countdown > defaultCountdown) {
                    // 如果倒数字段大于defaultCountdown，则使用倒数字段的值
                    dialogEntity.countdown
                } else {
                    // 否则使用默认值defaultCountdown
                    defaultCountdown
                }
                startCountdown(countdown)
            }
        }
    }

    /**
     * A value of "3" switches the button text; any other value, including null, gives "马上体验".
     */
    fun setEntity(bizEntity: CarFreeDialogEntity){
        this.entity = bizEntity
        titleText = if ("3" == bizEntity.value) {
            "升级超级VIP"
        } else {
            "马上体验"
        }
    }

    /**
     * Fixed label used by the cancel trace.
     */
    private fun getTraceTitle(): String {
        return "领取畅听卡会员弹窗"
    }

    /**
     * The view argument is ignored; the dialog is dismissed the same way for any caller.
     */
    private fun onCloseClick(it: View?){
        dismiss()
    }
}
