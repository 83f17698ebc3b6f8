/*
 * Turns a vertical drag into a progress value from 0 to 100, moving a highlight icon along its
 * parent to show the level and reporting values to an OnProgressChangeListener. Touch down swaps
 * the idle icon and the Lottie animation for the highlight icon. Each move recomputes progress
 * from the drag distance through updateProgress, and up reports the final value with isActionUp
 * set. A progress of -1 means no value: listeners are not called and the animation is hidden.
 * showVolumeView brings back the idle icon and the animation for the current level.
 */
package com.zaltatro.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.zaltatro.common.utils.KGLog
import com.zaltatro.playerHD.R

/**
 *
 * @ClassName:      CarGestureProgressLayout  车载喇叭
 */
class CarGestureProgressLayout : FrameLayout {
    private var iconRes: Int = 0
    private var progressIcon: ImageView? = null
    private var maxTranslation: Int = 0
    private var downProgress: Int = 0
    private var volumeIcon: ImageView? = null
    private var rotation: Float = 0f
    private var touchDownY: Float = 0f
    private var touchListener: OnTouchListener? = null
    private val maxProgress = 100
    private var progressListener: OnProgressChangeListener? = null
    private var volumeAnimation: LottieAnimationView? = null
    var progress = 0
        private set

    /**
     * Property initializers, including defaultProgress, run before this body, so initView sees -1
     * as the starting value.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(attrs)
    }

    val onTouchListener: OnTouchListener?
        get() = touchListener

    fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
        progressListener = listener
    }

    private fun initView(attrs: AttributeSet?) {
        clipChildren = false
        if (attrs != null) {
            //获取自定义属性
            val array = context.obtainStyledAttributes(attrs, R.styleable.CarGestureProgressLayout)
            // Styleable index 0 gives the idle icon and index 1 gives a rotation for the inner
            // content frame, which also flips how progress maps to translation.
            iconRes =
                array.getResourceId(0, R.drawable.ic_viper_car_megaphone)
            rotation = array.getFloat(1, 0f)
            array.recycle()
        }
        LayoutInflater.from(context).inflate(R.layout.layout_viper_gesture_view, this, true)
        volumeAnimation = findViewById(R.id.lottie_volume)
        val flContent = findViewById<FrameLayout>(R.id.fl_content)
        flContent.rotation = rotation
        volumeIcon = findViewById(R.id.iv_volume)
        volumeIcon?.setImageResource(iconRes)
        progressIcon = findViewById(R.id.iv_volume_progress)
        progressIcon?.setImageResource(R.drawable.ic_viper_megaphone_select)
        progressIcon?.visibility = View.INVISIBLE
        // This runs while progress is still 0; updateProgress(-1) below then hides the animation
        // again without calling any listener.
        updateAnimation()

        touchListener = OnTouchListener { _, event ->
            return@OnTouchListener handleTouch(this, event)
        }
        setOnTouchListener(touchListener)
        updateProgress(defaultProgress)
    }

    private fun handleTouch(
        layout: CarGestureProgressLayout,
        event: MotionEvent
    ): Boolean {
        if (KGLog.DEBUG) {
            KGLog.d(toString() + "event.action = " + event.action + KGLog.getStack())
        }
        var result = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                performClick()
                touchDownY = event.y
                downProgress = layout.progress
                volumeAnimation?.visibility = View.INVISIBLE
                volumeIcon?.visibility = View.INVISIBLE
                progressIcon?.visibility = View.VISIBLE
                // Travel room is the icon parent's height minus the icon's height, read at each
                // down so later size changes count.
                maxTranslation = (progressIcon?.parent as View).height - (progressIcon?.height ?: 0)
                parent?.requestDisallowInterceptTouchEvent(true)
                setClampedTranslationY(layout.progress)

                result = true
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = touchDownY - event.y
                val progress = calculateProgress(dy)
                updateProgress(progress)
                setClampedTranslationY(progress)

                result = true
            }

            MotionEvent.ACTION_UP -> {
                // Moves already reported each value with isActionUp false; this sends the final
                // one again with isActionUp true.
                if (layout.progress != -1) layout.progressListener?.onProgressChanged(layout.progress, true)
                parent?.requestDisallowInterceptTouchEvent(false)

                result = true
            }
        }
        return result
    }

    /**
     * Adds 1 point per 1.5 px of upward drag to the value at down and clamps to 0..100: from 40, a
     * drag of 30 px up gives 60 and 90 px down gives 0.
     */
    private fun calculateProgress(f: Float): Int {
        return (downProgress + (f / 1.5f).toInt()).coerceIn(0, maxProgress)
    }

    // 更新动画显示
    private fun updateAnimation() {
        // Levels 0..33, 34..66 and 67..100 choose one of three Lottie files; other values keep
        // whichever file was loaded last.
        if (progress == -1) {
            volumeAnimation?.visibility = View.INVISIBLE
            return
        }
        volumeAnimation?.visibility = View.VISIBLE
        when (progress) {
            in 0..33 -> volumeAnimation?.setAnimation("lottie/volume_grade_1.json")
            in 34..66 -> volumeAnimation?.setAnimation("lottie/volume_grade_2.json")
            in 67..maxProgress -> volumeAnimation?.setAnimation("lottie/volume_grade_3.json")
        }
        volumeAnimation?.playAnimation()
    }

    // 设置 ImageView 的 translationY 并限制其范围
    private fun setClampedTranslationY(translationY: Int) {
        // Higher progress sits nearer the top: with maxTranslation 200, progress 25 gives 150, or
        // 50 when the content is rotated 90 to 270 degrees; progress -1 gives 202, which is
        // clamped to 200.
        val transY = if (rotation in 90f..270f) {
            maxTranslation - ((1 - translationY.toFloat() / maxProgress) * maxTranslation)
        } else {
            ((1 - translationY.toFloat() / maxProgress) * maxTranslation)
        }
        progressIcon?.translationY = transY.coerceIn(0f, maxTranslation.toFloat())
    }

    // 显示音量视图
    fun showVolumeView() {
        volumeAnimation?.visibility = View.VISIBLE
        volumeIcon?.visibility = View.VISIBLE
        progressIcon?.visibility = View.GONE
        updateAnimation()
    }

    // 更新进度
    fun updateProgress(progress: Int, isActionUp: Boolean = false, callback: Boolean = true) {
        this.progress = progress
        if (KGLog.DEBUG) {
            KGLog.d("progress = $progress,callback = $callback,isActionUp$isActionUp")
        }
        // The animation is hidden on every update and shown again, through updateAnimation, only
        // when isActionUp is true; progress is stored unclamped.
        volumeAnimation?.visibility = View.GONE
        if (callback && this.progress != -1) {
            progressListener?.onProgressChanged(progress, isActionUp)
        }
        if (isActionUp) {
            updateAnimation()
        }
    }

    // 停止动画
    fun stopAnimation() {
        volumeAnimation?.clearAnimation()
    }

    // 进度监听接口
    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int, isActionUp: Boolean)
    }

    private var defaultProgress = -1
}
