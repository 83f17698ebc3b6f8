/*
 * Shows the given effect rows in a horizontal RecyclerView inside a drive dialog, passing the
 * selected index and click listener to EffectAdapter and scrolling so the selected row is visible.
 * createView inflates the binding that the init block then reads. dismiss also cancels a pending
 * auto-close countdown.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlayerEffectPopupBinding
import com.zaltatro.android.auto.dialog.BaseDriveDialog
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.util.RxUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PlayerEffectPopupWindow(
    context: Context,
    datas: List<PlayerEffectData>,
    var selectedIndex: Int = 0,
    var listener: ItemClickListener? = null,
) :
    BaseDriveDialog(context) {

    val logTag = "PlayerEffectPopupWindow"

    lateinit var binding: PlayerEffectPopupBinding

    var hostContext: Context

    var items: List<PlayerEffectData>

    var recyclerView: RecyclerView

    private var countdownDisposable: Disposable? = null

    lateinit var mCountDownTimer: CountDownTimer

    /**
     * binding is lateinit and assigned in createView, so createView must already have run when
     * this block reads it.
     */
    init {
        this.hostContext = context
        this.items = datas
        binding.rvEffect.layoutManager =
            LinearLayoutManager(hostContext, RecyclerView.HORIZONTAL, false)
        binding.rvEffect.addItemDecoration(SpacingItemDecoration())
        // The adapter receives the current selectedIndex and listener, so later reassigning these
        // properties does not reach it.
        binding.rvEffect.adapter = EffectAdapter(items, selectedIndex, listener)
        recyclerView = binding.rvEffect
        val layoutManager = binding.rvEffect.layoutManager as LinearLayoutManager
        layoutManager.scrollToPosition(selectedIndex)
    }

    override fun createView(context: Context?): View {
        binding = PlayerEffectPopupBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun dismiss() {
        super.dismiss()
        // 关闭弹窗时取消倒计时
        RxUtil.dispose(countdownDisposable)
    }

    override fun onListItemClick(view: View?, position: Int) {
        super.onListItemClick(view, position)
    }

    private fun startCountdown() {
        // Disposing the previous countdown makes a restart begin again from the full span.
        RxUtil.dispose(countdownDisposable)
        // Emits 0 to 4, the first at once and the rest one second apart, then completes right
        // after the last tick, so dismiss runs about 4 seconds after the start.
        val countdownObservable = Observable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                KGLog.d(logTag, "倒计时结束关闭")
                dismiss()
            }
        // The ticks themselves are ignored; only completion matters.
        countdownDisposable = countdownObservable.subscribe { }
    }

    /**
     * Every item gets the same offsets, so the first item also has an 8dp left gap.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // 为每个 item 设置左、上、右间距（单位：像素）
            outRect.set(SystemUtils.dip2px(8F), SystemUtils.dip2px(8F), SystemUtils.dip2px(8F), 0)
        }
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
