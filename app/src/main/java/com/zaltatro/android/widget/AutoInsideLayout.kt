/*
 * Builds a header panel from an inflated layout that holds an album cover, a play-all bar, a like
 * or subscribe bar and a back image, and gives callers setters to fill and show them. Cover images
 * go through image loaders with the default list cover as placeholder, and in landscape a title's
 * line count shifts the margins after layout. updateLikeState stores its last arguments so
 * refreshUi can re-read every skin drawable and redraw the like bar. setPlayAlbum needs
 * bindFragment or setAutoBaseFragment called first, because it reads the lateinit fragment.
 */
package com.zaltatro.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import com.bumptech.glide.RequestManager
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.ui.TVFocusConstraintLayout
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.utils.MainThreadHandler
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.glide.ContextTransform
import com.zaltatro.glide.GlideRoundTransform
import com.zaltatro.glide.utils.ImageLoader as ImageLoadUtils
import com.zaltatro.playerHD.R
import skin.Refreshable
import skin.SkinResourceManager
import config.LayoutConfig

/**
 *
 * @ClassName:      AutoInsideLayout
 */
class AutoInsideLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attributeSet, defStyleAttr), Refreshable {

    private var pageDesc: TextView? = null

    private var insideContainer: View? = null

    /**
     * These views are assigned in initViews during construction, so they are ready once the
     * constructor returns.
     */
    private lateinit var playAlbum: ImageView
    private lateinit var playLike: SideFunctionBar
    private lateinit var playAll: SideFunctionBar
    private lateinit var autoBaseFragment: DelegateFragment
    private lateinit var albumBack: ImageView
    private lateinit var funcContainer: TVFocusConstraintLayout
    private var requestManager: RequestManager? = null

    /**
     * Moves the title and the play-all bar closer to the top when the title wraps: more than one
     * line gives 17dp and 11dp, a single line gives 31dp and 26.5dp.
     */
    private fun adjustMargins(textView: TextView, layout: AutoInsideLayout) {
        val layoutParams = textView.layoutParams as MarginLayoutParams
        val topMargin = if (textView.lineCount > 1) 17f else 31f

        layoutParams.topMargin = SystemUtils.dip2px(topMargin)
        textView.layoutParams = layoutParams

        val layoutParams2 = layout.playAll.layoutParams as MarginLayoutParams
        val topMargin2 = if (textView.lineCount > 1) 11f else 26.5f

        layoutParams2.topMargin = SystemUtils.dip2px(topMargin2)
        layout.playAll.layoutParams = layoutParams2
    }

    init {
        initViews(attributeSet)
    }

    private fun initViews(attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.auto_byd_inside_layout, this, true)
        pageDesc = findViewById(R.id.page_desc)
        insideContainer = findViewById(R.id.inside_container)
        playAlbum = findViewById(R.id.album)
        playAll = findViewById(R.id.play_all)
        playAll.img.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.side_function_play))
        playLike = findViewById(R.id.play_like)
        albumBack = findViewById(R.id.album_back)
        funcContainer = findViewById(R.id.func_container)
    }

    fun hidePlayButtons() {
        playLike.visibility = View.GONE
        playAll.visibility = View.GONE
    }


    /**
     * Unlike loadRoundedAlbum, the caller picks the error drawable and the back image is left as
     * it is.
     */
    fun loadAlbumCover(path: String?, errorRes: Int) {
        ImageLoader.with(context).load(path)
            .transform(ContextTransform(context))
            .placeholder(R.drawable.byd_def_list_cover)
            .error(errorRes)
            .into(playAlbum)
    }

    /**
     * Rounds corners by 4dp and uses the default cover as both placeholder and error image; the
     * back image is hidden for skin drawables and shown otherwise.
     */
    fun loadRoundedAlbum(url: String?, isSkinDrawable: Boolean) {
        val transform= GlideRoundTransform(SystemUtils.dip2px(4f))
        ImageLoader.with(this).load(url)
            .placeholder(R.drawable.byd_def_list_cover)
            .error(R.drawable.byd_def_list_cover)
            .transform(transform)
            .into(playAlbum)
        setAlbumBackVisibility(if (isSkinDrawable) View.GONE else View.VISIBLE)
    }


    /**
     * Only direct ScrollView children change: the right margin is 63dp minus heightDiff in dp, so
     * a heightDiff of 13 leaves about 50dp, and a heightDiff above 63 gives a negative margin.
     */
    private fun applyScrollMargin(layout: AutoInsideLayout, heightDiff: Float) {
        for (child in layout.children) {
            if (child is ScrollView) {
                val rightMargin = SystemUtils.dip2px(63f) - SystemUtils.dip2px(heightDiff)
                val params = child.layoutParams as FrameLayout.LayoutParams
                params.rightMargin = rightMargin
                child.layoutParams = params
            }
        }
    }

    /**
     * Walks up at most four ancestors from the play-all bar's parent and turns off child and
     * padding clipping on each ViewGroup, letting the bar draw past their bounds.
     */
    fun disableClipChildren() {
        var current: ViewParent? = playAll.parent
        var depth = 0
        while (current != null && depth < 4) {
            when (current) {
                is ViewGroup -> {
                    current.clipChildren = false
                    current.clipToPadding = false
                }
            }
            current = current.parent
            depth++
        }
    }

    private var subscribeMode: Boolean = false
    private var selected: Boolean = false
    /**
     * subscribeMode picks the subscribe texts and icons, otherwise the favorite ones; selected
     * picks the done or undone variant of either.
     */
    fun updateLikeState(selected: Boolean, subscribeMode: Boolean) {
        this.selected = selected
        this.subscribeMode = subscribeMode
        if (subscribeMode) {
            playLike.textView.text = if (selected) "已订阅" else "订阅"
            playLike.img.setImageDrawable(
                SkinResourceManager.getInstance()
                    .getDrawable(if (selected) R.drawable.side_function_sub else R.drawable.side_function_un_sub)
            )

        } else {
            playLike.textView.text = if (selected) "已收藏" else "收藏"
            playLike.img.setImageDrawable(
                SkinResourceManager.getInstance()
                    .getDrawable(if (selected) R.drawable.side_function_fav else R.drawable.side_function_un_fav)
            )
        }
    }

    /**
     * Re-fetches drawables from SkinResourceManager and replays the stored like state, so both
     * bars follow the current skin.
     */
    override fun refreshUi() {
        if (playAll.img != null) {
            playAll.img.setImageDrawable(
                SkinResourceManager.getInstance()
                    .getDrawable(R.drawable.side_function_play)
            )
        }
        updateLikeState(selected, subscribeMode)
    }


    fun setClickListener(listener: SideFunctionClickListener?) {
        playAlbum.setOnClickListener(listener)
        playAll.setOnClickListener(listener)
        playLike.setOnClickListener(listener)
    }

    /**
     * Hiding the like bar on focus-driven UI removes clipping now and again on every focus change
     * of the play-all bar; any other visibility only sets the like bar.
     */
    fun setLikeVisibility(visibility: Int) {
        playLike.visibility = visibility
        if (visibility == View.GONE && LayoutConfig.getInstance().supportFocusUI()) {
            disableClipChildren()
            playAll.setOnFocusChangeListener { v, hasFocus ->
                onFocusChanged(this@AutoInsideLayout, v, hasFocus)
            }
        }
    }

    /**
     * Ignores the view and the focus flag; every focus change just reapplies disableClipChildren.
     */
    private fun onFocusChanged(layout: AutoInsideLayout, v: View?, hasFocus: Boolean) {
        layout.disableClipChildren()
    }

    fun setAlbumBackVisibility(visibility: Int) {
        albumBack.visibility = visibility
    }

    /**
     * Clicks on album, play_all and play_like are routed; other ids are ignored.
     */
    abstract class SideFunctionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.album -> {
                    onPlayAlbumClick(v)
                }

                R.id.play_all -> {
                    onPlayAllClick(v)
                }

                R.id.play_like -> {
                    onPlayLikeClick(v)
                }
            }
        }

        /**
         * Empty defaults, so a subclass overrides only the clicks it handles.
         */
        open fun onPlayAlbumClick(v: View?) {
        }

        open fun onPlayLikeClick(v: View?) {
        }

        open fun onPlayAllClick(v: View?) {
        }

    }

    /**
     * The argument is used as-is as bottom padding in pixels; the default 0 clears the bottom
     * padding while the other sides stay.
     */
    fun setPaddingBottom(resourceId: Int = 0) {
        insideContainer?.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                resourceId
            )
        }
    }

    fun setPageTitle(title: String?) {
        pageDesc?.apply {
            text = title ?: ""
            // In portrait this return leaves setPageTitle, because apply is inline, so margins are
            // adjusted only in landscape.
            if (!SystemUtil.isLandScape()) {
                return
            }
            // Posted so the new text has been laid out before adjustMargins reads lineCount.
            MainThreadHandler.getMainHandler().post {
                adjustMargins(this, this@AutoInsideLayout)
            }

        }
    }


    fun setPlayAlbum(albumUrl: String?) {
        // A null or empty URL does nothing and keeps the current image.
        if (!TextUtils.isEmpty(albumUrl)) {
            var imageUrl = SystemUtils.getImageUrlByScreenSize(
                KGCommonApplication.getContext(),
                albumUrl,
                4, true
            )
            ImageLoadUtils.loadImage(
                imageUrl, R.drawable.byd_def_list_cover, playAlbum, autoBaseFragment,
                false, R.drawable.auto_default_album
            )
        }
    }

    /**
     * Sets the fragment that setPlayAlbum hands to the image loader.
     */
    fun bindFragment(delegateFragment: DelegateFragment,requestManager : RequestManager?) {
        this.autoBaseFragment = delegateFragment
        this.requestManager = requestManager
    }

    fun setAutoBaseFragment(delegateFragment: DelegateFragment) {
        this.autoBaseFragment = delegateFragment
    }

    fun setLocalImgRes(localImgRes: Int) {
        playAlbum.setImageDrawable(
            SkinResourceManager.getInstance().getDrawable(localImgRes)
        )
    }

    fun setPlayAllText(text: String) {
        playAll.textView.text = text
    }


    fun setPlayVisibility(visibility: Int) {
        playAll.visibility = visibility
    }


    /**
     * Posted so applyScrollMargin runs from the view's message queue rather than inside the
     * caller's current work.
     */
    fun updateScrollMargin(height: Float) {
        post {
            applyScrollMargin(this, height)
        }
    }
}
