/*
 * Collects stateless styling helpers for the equalizer views: dp-to-pixel conversion, a gradient
 * on TextView text, GradientDrawable backgrounds, margin and offset setters, and a
 * rounded-rectangle ShapeDrawable. createRoundRectDrawable ties the nested classes together. It
 * builds a RoundRectShape ring from dp sizes and wraps it in RoundRectSolidDrawable with an
 * optional solid colour. It then attaches an OrientationShaderFactory that rebuilds the
 * LinearGradient from the drawable's size. Pixel conversions use the system display metrics rather
 * than a view's context, except in the margin setters, which pass the view's context to
 * SystemUtil.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.ViewTouchHelper
import com.zaltatro.playerHD.R
import skin.SkinResourceManager

object ViewStyleHelper {

    enum class GradientOrientation {
        TOP_BOTTOM,
        LEFT_RIGHT,
        DIAGONAL
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero. For example, at density 1.5, 3 dp gives 4.5, which
        // becomes 4 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    @JvmStatic
    fun applyGradientText(textView: TextView) {
        // The gradient span is approximated as text size times character count rather than
        // measured. For example, a 20 px size with 5 characters gives 100 px, and past that CLAMP
        // keeps the end colour.
        val textWidth = textView.paint.textSize * textView.text.length
        val gradientShader = LinearGradient(
            0f,
            0f,
            textWidth,
            0f, // 从左到右渐变
            SkinResourceManager.getInstance().getColor(R.color.eq_text_start),
            SkinResourceManager.getInstance().getColor(R.color.eq_text_end),
            Shader.TileMode.CLAMP
        )
        // The shader is set on the view's own paint, so it stays for all later drawing of this
        // TextView until it is replaced, and invalidate makes the view redraw with it.
        textView.paint.shader = gradientShader
        textView.invalidate()
    }

    /**
     * 给View设置背景颜色，圆角、描边颜色以及边框宽度
     * @param view 需要设置的View对象
     * @param bgColor 背景颜色（ARGB）
     * @param strokeColor 边框颜色
     * @param strokeWidthDp 边框宽度
     * @param cornerRadiusArray 圆角半径数组（8个值，每个角两个半径，依次为左上、右上、右下、左下）
     * @param cornerRadius 圆角半径
     */
    fun setBackgroundStyle(
        view: View,
        bgColor: Int,
        strokeColor: Int? = null,
        strokeWidthDp: Int = 0,
        cornerRadiusArray: FloatArray? = null,
        cornerRadius: Float? = null
    ) {
        val gradientDrawable = GradientDrawable()

        // 设置背景颜色
        gradientDrawable.setColor(bgColor)

        // 设置边框颜色和宽度
        if (strokeColor != null) {
            // A stroke is added only when strokeColor is non-null, so strokeWidthDp on its own has
            // no effect.
            gradientDrawable.setStroke(
                dpToPx(strokeWidthDp),
                strokeColor
            )
        }

        // cornerRadiusArray wins when both are given, and either value is used as pixels without
        // dp conversion.
        if (cornerRadiusArray != null) {
            gradientDrawable.cornerRadii = cornerRadiusArray

        } else if (cornerRadius != null) {
            gradientDrawable.cornerRadius = cornerRadius
        }
        // 将 GradientDrawable 设置为 View 的背景
        view.background = gradientDrawable
    }

    /**
     * resize runs again whenever the drawable's size changes, so the gradient's end point follows
     * the current bounds.
     */
    class OrientationShaderFactory(
        private val gradientOrientation: GradientOrientation,
        private val colors: IntArray,
        private val positions: FloatArray?
    ) : ShapeDrawable.ShaderFactory() {

        override fun resize(width: Int, height: Int): Shader? {
            // For bounds of 200x80, LEFT_RIGHT runs from (0,0) to (200,0) and DIAGONAL runs to
            // (200,80).
            val points = when (gradientOrientation) {
                GradientOrientation.TOP_BOTTOM -> listOf(0f, 0f, 0f, height.toFloat())
                GradientOrientation.LEFT_RIGHT -> listOf(0f, 0f, width.toFloat(), 0f)
                GradientOrientation.DIAGONAL -> listOf(0f, 0f, width.toFloat(), height.toFloat())
            }

            return LinearGradient(
                points[0], points[1], points[2], points[3],
                colors,
                positions,
                Shader.TileMode.CLAMP
            )
        }
    }

    class RoundRectSolidDrawable(shape: RoundRectShape?, private val color: Int?) :
        ShapeDrawable(shape) {
        override fun onDraw(shape: Shape?, canvas: Canvas?, paint: Paint?) {
            // With a colour, the paint is switched to FILL with that colour and the shape drawn
            // once. super.onDraw then draws it again with the same, now changed, paint.
            if (color != null) {
                paint?.setStyle(Paint.Style.FILL)
                paint?.color = color
                shape?.draw(canvas, paint)
            }
            super.onDraw(shape, canvas, paint)
        }
    }

    fun createRoundRectDrawable(
        gradientColors: IntArray?,
        colorPositions: FloatArray?,
        cornerRadiusDp: Float,
        strokeWidthDp: Float,
        strokeColor: Int?,
        gradientOrientation: GradientOrientation = GradientOrientation.TOP_BOTTOM
    ): ShapeDrawable? {
        // Returns null for null colours or fewer than two colours, or for a negative stroke width.
        if (gradientColors == null || gradientColors.size < 2) return null
        if (strokeWidthDp < 0) return null
        // For example, at density 2 a radius of 8 dp and a stroke of 2 dp give 16 px outer and 12
        // px inner radii.
        val radiusPx = dpToPxFloat(cornerRadiusDp)
        val strokePx = dpToPxFloat(strokeWidthDp)

        // 圆角半径数组(8个值表示4个角)
        val radii = floatArrayOf(
            radiusPx, radiusPx,
            radiusPx, radiusPx,
            radiusPx, radiusPx,
            radiusPx, radiusPx
        )

        // 描边区域设置(left, top, right, bottom)
        val inset = RectF(
            strokePx,
            strokePx,
            strokePx,
            strokePx
        )

        // 内部圆角半径 = 外圆角半径 - 描边宽度
        val innerRadii = floatArrayOf(
            radiusPx - strokePx, radiusPx - strokePx,
            radiusPx - strokePx, radiusPx - strokePx,
            radiusPx - strokePx, radiusPx - strokePx,
            radiusPx - strokePx, radiusPx - strokePx
        )

        // 创建圆角矩形形状
        val roundRectShape = RoundRectShape(radii, inset, innerRadii)

        // 创建圆角渐变drawable
        val shapeDrawable = RoundRectSolidDrawable(roundRectShape, strokeColor)

        // 设置渐变
        val shaderFactory = OrientationShaderFactory(
            gradientOrientation,
            gradientColors,
            colorPositions
        )
        // ShapeDrawable calls the factory when its bounds change, so the gradient exists only once
        // bounds are set.
        shapeDrawable.setShaderFactory(shaderFactory)

        return shapeDrawable
    }

    /**
     * 通用View边距设置方法
     * @param view 需要设置的View对象
     * @param leftMarginDp 左边距（dp）
     */
    fun setLeftMargin(view: View, leftMarginDp: Int) {
        // Only the left margin is converted from dp, and the other three sides are passed as -1.
        // The two setters below follow the same pattern for their own side.
        ViewTouchHelper.setMargins(
            view,
            SystemUtil.dip2px(view.context, leftMarginDp.toFloat()),
            -1, -1, -1
        )
    }

    /**
     * 通用View边距设置方法
     * @param view 需要设置的View对象
     * @param bottomMarginDp 底边距（dp）
     */
    fun setBottomMargin(view: View, bottomMarginDp: Int) {
        ViewTouchHelper.setMargins(
            view,
            -1, -1, -1,
            SystemUtil.dip2px(view.context, bottomMarginDp.toFloat())
        )
    }

    /**
     * 通用View边距设置方法
     * @param view 需要设置的View对象
     * @param topMarginDp 顶边距（dp）
     */
    fun setTopMargin(view: View, topMarginDp: Int) {
        ViewTouchHelper.setMargins(
            view,
            -1,
            SystemUtil.dip2px(view.context, topMarginDp.toFloat()),
            -1, -1
        )
    }

    /**
     * 调整View在水平方向上的偏移量
     * @param view 需要操作的View
     * @param offsetPixels 偏移量（单位为像素，正数向右偏移，负数向左偏移）
     */
    fun offsetHorizontally(view: View, offsetPixels: Int) {
        // Assigning translationX replaces any earlier translation rather than adding to it, and it
        // does not change the layout position.
        view.translationX = offsetPixels.toFloat()
    }

    private fun dpToPxFloat(dp: Float): Float {
        // Unlike dpToPx, this keeps the fraction, so corner and stroke sizes are not truncated.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )
    }
}
