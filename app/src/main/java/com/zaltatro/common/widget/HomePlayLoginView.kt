/*
 * Shows a login prompt with a logo, a slogan, a description and a scan-login button. Taps on the
 * whole panel and on the button go to an OnLoginViewListener, and the text colors and button
 * background come from the skin.
 */
package com.zaltatro.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.common.ResourceIds
import skin.SkinResourceManager

class HomePlayLoginView : ConstraintLayout {

    companion object {
        const val TAG = "HomePlayLoginView"
    }

    lateinit var rootLayout: View
    lateinit var logoImageView: ImageView
    lateinit var sloganView: TextView
    lateinit var descView: TextView
    lateinit var scanLoginView: TextView

    /**
     * Shared by the root layout and the scan button, and it dispatches on view id.
     */
    lateinit var clickListener: OnClickListener
    private var loginListener: OnLoginViewListener? = null

    constructor(context: Context) : super(context) { initView(null, 0) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(attrs, 0) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { initView(attrs, defStyle) }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // The layout is attached to this view, so the lookups below find its children, and
        // initView must assign them before refreshColors uses them.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.layout_home_play_login_layout, this, true)

        rootLayout = findViewById(ResourceIds.Id.login_root_layout)
        logoImageView = findViewById(ResourceIds.Id.iv_logo)
        sloganView = findViewById(ResourceIds.Id.tv_slogan)
        descView = findViewById(ResourceIds.Id.tv_kg_desc)
        scanLoginView = findViewById(ResourceIds.Id.tv_scan_login)

        registerListeners()
        refreshColors()
    }

    private fun registerListeners() {
        clickListener = OnClickListener { view ->
            when (view.id) {
                // The scan button has its own click listener, so taps on it go only to
                // onScanLoginClick, not to onRootClick.
                ResourceIds.Id.login_root_layout -> loginListener?.onRootClick()
                ResourceIds.Id.tv_scan_login -> loginListener?.onScanLoginClick()
            }
        }

        rootLayout.setOnClickListener(clickListener)
        scanLoginView.setOnClickListener(clickListener)
    }

    /**
     * Fetches the colors and background from the skin on each call, so calling it again applies a
     * new skin.
     */
    fun refreshColors() {
        val sloganColor = SkinResourceManager.getInstance().getColor(ResourceIds.ColorRes.home_bottom_layout_song_name_color)
        sloganView.setTextColor(sloganColor)

        val descColor = SkinResourceManager.getInstance().getColor(ResourceIds.ColorRes.home_bottom_layout_singer_name_color)
        descView.setTextColor(descColor)

        val drawable = SkinResourceManager.getInstance().getDrawable(ResourceIds.NotificationIcons.shape_home_layout_scan_login)
        scanLoginView.background = drawable
    }

    /**
     * Only one listener is kept, so a new one replaces the old, and null turns click reporting
     * off.
     */
    fun setPlayLoginViewClickListener(listener: OnLoginViewListener?) {
        this.loginListener = listener
    }

    interface OnLoginViewListener {
        fun onScanLoginClick()
        fun onRootClick()
    }
}
