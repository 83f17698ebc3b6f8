/*
 * A text view that applies ViewStyleHelper's gradient styling at construction and again on each
 * skin change. It can switch between a bundled asset font and the default typeface.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.zaltatro.common.utils.KGLog
import skin.Refreshable

class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), Refreshable {
    private val TAG = "GradientTextView"

    init {
        ViewStyleHelper.applyGradientText(this)
    }

    /**
     * Holds the typeface from the last setCustomFont call.
     */
    private var typeface: Typeface? = null

    private var isUseCustomFont: Boolean = false

    fun setCustomFont(customFont: Boolean) {
        isUseCustomFont = customFont
        if (customFont) {
            try {
                // A new typeface is loaded from the asset on every call. Fake bold is cleared only
                // when the load succeeds.
                typeface = Typeface.createFromAsset(context.assets, "fonts/AlimamaShuHeiTi_Bold_subset.otf")
                paint.isFakeBoldText = false
            } catch (e: Exception) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "setCustomFont error: " + Log.getStackTraceString(e))
                }
                // On failure it falls back to the default face and leaves fake bold unchanged.
                typeface = Typeface.DEFAULT
            }
        } else {
            typeface = Typeface.DEFAULT
            // The default face gets synthetic bold instead.
            paint.isFakeBoldText = true
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setCustomFont: isUseCustomFont $customFont, mFontType $typeface")
        }
        setTypeface(typeface)
    }

    override fun applySkin() {
        ViewStyleHelper.applyGradientText(this)
    }
}
