/*
 * A two-option selector for the prepare-sing and already-sing lists. Tapping an option moves the
 * selected background to it and reports the choice to onSelectStateListener: true for the prepare
 * option, false for the other. The select methods change only the background and do not notify the
 * listener, and setPlayedCount updates the prepare option's label.
 */
package com.zaltatro.android.auto.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltatro.playerHD.R
import kotlin.jvm.JvmOverloads

class KtvSelectIndicateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {

    /**
     * 筛选状态改变的监听
     */
    interface OnSelectStateListener {

        fun onSelectStateChanged(prepareSingState: Boolean)
    }

    var onSelectStateListener: OnSelectStateListener? = null

    private val prepareSingView: TextView
    private val alreadySingView: TextView

    /**
     * Created lazily on first use in init. One listener serves both options by checking the
     * clicked view's id.
     */
    private val viewClickListener: OnClickListener by lazy {
        OnClickListener {
            when(it.id) {
                R.id.auto_song_prepare_sing -> {
                    setSelectState(0)
                    // The background changes before the listener runs, so the listener sees the
                    // new state already applied.
                    onSelectStateListener?.onSelectStateChanged(true)
                }

                R.id.auto_song_already_sing -> {
                    setSelectState(1)
                    onSelectStateListener?.onSelectStateChanged(false)
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.auto_selected_indicator_layout, this, true)
        prepareSingView = findViewById(R.id.auto_song_prepare_sing)
        alreadySingView = findViewById(R.id.auto_song_already_sing)
        prepareSingView.setOnClickListener(viewClickListener)
        alreadySingView.setOnClickListener(viewClickListener)
    }

    /**
     * 0 selects the prepare option and 1 the already option, each clearing the other's background;
     * any other value leaves both unchanged.
     */
    private fun setSelectState(state: Int) {
        when(state) {
            0 -> {
                prepareSingView.setBackgroundResource(R.drawable.auto_selected_indicator_select_bg)
                alreadySingView.setBackgroundResource(0)
            }
            1 -> {
                prepareSingView.setBackgroundResource(0)
                alreadySingView.setBackgroundResource(R.drawable.auto_selected_indicator_select_bg)
            }
            else -> { }
        }
    }

    // 设置已点数量
    fun setPlayedCount(count: Int) {
        // A count of 0 shows the bare label; for 5, the label is followed by a space and 5.
        prepareSingView.text = if (count == 0) "已点" else "已点 $count"
    }

    fun selectAlreadySing() {
        setSelectState(1)
    }

    fun selectPrepareSing() {
        setSelectState(0)
    }
}
