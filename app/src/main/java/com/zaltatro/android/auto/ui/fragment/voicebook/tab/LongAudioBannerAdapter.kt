/*
 * Turns a fixed list of LongAudioBannerEntity items into RecyclerView banner cards with three
 * layouts: a VIP card, an activity-task card and a book card. getItemViewType picks the layout
 * from each entity's id, and onCreateViewHolder inflates the matching binding and sizes it to
 * itemWidth/itemHeight. onBindViewHolder passes each holder its entity and the adapter's shared
 * PlaySourceTracker2. Every bind replaces the holder's click listeners, which then open fragments,
 * login or VIP dialogs or a web page, or post ResourceItemClickEvent on the default EventBus. Book
 * cards also tint their mask from a Palette built from the loaded cover.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaltatro.android.appwidget.WidgetEnvironment
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.android.auto.ui.fragment.voicebook.mine.VoiceBookMineFragment
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.PaletteUtil
import com.zaltatro.common.utils.StringUtils
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.common.widget.ViewTouchHelper
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.glide.utils.ImageLoader as GlideImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.tencent.mmkv.MMKV

import de.greenrobot.event.EventBus

import app.evmedor.PlaySourceTracker2
import skin.SkinResourceManager
import app.ui.binding.ItemLongAudioActTaskBinding
import app.ui.binding.ItemLongAudioBannerBinding
import app.ui.binding.ItemLongAudioVipBinding

/**
 * items is read by position in getItemViewType, onBindViewHolder and getItemCount, so per
 * RecyclerView's contract its size must not change unless the adapter is notified; itemWidth and
 * itemHeight are applied to every card root in onCreateViewHolder.
 */
class LongAudioBannerAdapter(
    val itemWidth: Int,
    val itemHeight: Int,
    val items: List<LongAudioBannerEntity>
) : RecyclerView.Adapter<LongAudioBannerAdapter.BannerViewHolder>() {

    val normalViewType: Int = 1
    /**
     * onCreateViewHolder tests this value first, so any viewType equal to it gets the VIP layout;
     * the three values must stay distinct or the later layouts become unreachable.
     */
    var svipLoginViewType: Int = 0
        private set
    val actTaskViewType: Int = 2

    /**
     * Width is always forced to the given value, but height only in landscape; in portrait the
     * root keeps the height from its inflated layout params. A view without layout params is left
     * untouched.
     */
    private fun setViewSize(view: View?, width: Int, height: Int) {
        val lp = view?.layoutParams
        if (lp != null) {
            lp.width = width
            if (SystemUtil.isLandScape()) {
                lp.height = height
            }
            view?.layoutParams = lp
        }
    }

    private var playSourceTrackerEvent: PlaySourceTracker2? = null
    /**
     * Lazily creates a tracker on first use and then returns that same instance, so every holder
     * bound afterwards shares one object unless setPlaySourceTrackerEvent replaces it.
     */
    fun getPlaySourceTrackerEvent(): PlaySourceTracker2 {
        if (playSourceTrackerEvent == null) {
            playSourceTrackerEvent = PlaySourceTracker2("")
        }
        return playSourceTrackerEvent!!
    }

    /**
     * Passing null clears the tracker, so the next getPlaySourceTrackerEvent call builds a fresh
     * default one.
     */
    fun setPlaySourceTrackerEvent(playSourceTrackerEvent: PlaySourceTracker2?) {
        this.playSourceTrackerEvent = playSourceTrackerEvent
    }

    /**
     * Common base so onBindViewHolder can bind any card type through one call; each subclass must
     * set all of its view state and listeners in bind, because recycled holders keep whatever the
     * previous item left behind.
     */
    abstract class BannerViewHolder(view: View) : SkinAwareViewHolder(view) {
        abstract fun bind(
            longAudioBannerEntity: LongAudioBannerEntity,
            playSourceTrackerEvent: PlaySourceTracker2
        )
    }

    /**
     * Card with a fixed drawable whose only behaviour is the click handler set in bind; it ignores
     * both the entity and the tracker.
     */
    inner class ActTaskViewHolder(private val binding: ItemLongAudioActTaskBinding) :
        BannerViewHolder(binding.root) {
        override fun bind(
            longAudioBannerEntity: LongAudioBannerEntity,
            playSourceTrackerEvent: PlaySourceTracker2
        ) {
            ImageLoader.with(binding.ivActTask.context)
                .load(R.drawable.bg_long_audio_banner_task)
                .into(binding.ivActTask)
            // Every tap is traced first. A logged-in user gets the configured task URL in a web
            // view, but only when the channel supports web views; otherwise the tap does nothing
            // beyond the trace. A logged-out user gets the login dialog, provided MainFragment has
            // an instance.
            binding.ivActTask.setOnClickListener {
                AutoTraceUtils.traceActTaskClick()
                if (UltimateTv.getInstance().isLogin) {
                    if (ChannelUtil.isSupportWebView(binding.ivActTask.context)) {
                        val url = KGConfigManager.getInstance()
                            .getConfig(CommonConfigKeys.listen_long_audio_task_url)
                        VipDialogLauncher.openWebView(url, "", true)
                        AutoTraceUtils.traceWebPageOpen("/听书/听书任务")
                    }
                } else {
                    // 未登录，显示登录弹窗
                    MainFragment.getInstance()?.let {
                        VipDialogLauncher.showLoginDialog(
                            it.childFragmentManager, "/听书/听书任务"
                        )
                    }
                }
            }

        }

        override fun refreshSkin() {
        }
    }

    /**
     * VIP card whose image, button text and click target depend on the login state and on
     * super-VIP validity, read fresh from UltimateTv on each bind.
     */
    inner  class VipBannerViewHolder(private val binding: ItemLongAudioVipBinding) :
        BannerViewHolder(binding.root) {
        override fun bind(
            longAudioBannerEntity: LongAudioBannerEntity,
            playSourceTrackerEvent: PlaySourceTracker2
        ) {
            // Three cases: a valid super VIP gets the configured image and no button; any other
            // logged-in user gets the default image and a priced button; with no user there is the
            // default image, a priced button and a login dialog on tap.
            val loginUser = UltimateTv.getInstance().getLoginUser()
            if (loginUser != null) {
                if (UserPrivilegeUtils.isSuperVipValid(
                        loginUser.suVipEndTime,
                        loginUser.isSuVip
                    )
                ) { // 超级会员
                    KGLog.d("LongAudioBannerView", "superVip user bind")
                    val imageUrl = KGConfigManager.getInstance()
                        .getConfig(CommonConfigKeys.listen_long_audio_tab_svip_img_url)
                    binding.ivVipBanner.also {
                        GlideImageLoader.loadImage(
                            imageUrl,
                            R.drawable.bg_long_audio_su_vip_h_y,
                            it
                        )
                    }
                    binding.tvVipMore.apply {
                        visibility = View.GONE
                    }
                    binding.tvVipButton.apply {
                        visibility = View.GONE
                    }
                } else {
                    KGLog.d("LongAudioBannerView", "normal user bind")
                    binding.ivVipBanner.also {
                        ImageLoader.with(it.context)
                            .load(R.drawable.bg_long_audio_su_vip_h_n)
                            .into(it)
                    }
                    binding.tvVipMore.apply {
                        visibility = View.GONE
                    }
                    updateVipButtonText()
                }

                // Both logged-in cases open ResourceListFragment, appending a fixed segment to the
                // adapter-level tracker rather than the playSourceTrackerEvent argument.
                binding.root.setOnClickListener {
                    val bundle = Bundle().apply {
                        putString("FROM_HOME_TAB_ID", "LONG_AUDIO_VIP_REC")
                        putString("FROM_HOME_TAB_NAME", "会员精选")
                        putSerializable(
                            "PlaySourceTrackerEvent",
                            getPlaySourceTrackerEvent().append("会员精选/更多")
                        )
                    }
                    FragmentLauncher.startFragment(
                        ResourceListFragment::class.java,
                        bundle
                    )
                }
            } else {
                KGLog.d("LongAudioBannerView", "no login user bind")
                binding.ivVipBanner.also {
                    ImageLoader.with(it.context)
                        .load(R.drawable.bg_long_audio_su_vip_h_n)
                        .into(it)
                }
                binding.tvVipMore.apply {
                    visibility = View.GONE
                }
                updateVipButtonText()

                // The root tap for a logged-out user only shows login, using the source path of
                // the tracker passed to bind.
                binding.root.setOnClickListener {
                    // 未登录，显示登录弹窗
                    MainFragment.getInstance()?.let {
                        VipDialogLauncher.showLoginDialog(
                            it.childFragmentManager, playSourceTrackerEvent.getSourcePath()
                        )
                    }
                }
            }

            // 测量完成后设置开通按钮的宽度范围
            binding.tvVipButton.post {
                // Posted so it runs after layout, when measuredWidth is known; for a 500 px root
                // this gives maxWidth 400 and minWidth 328 (0.657 × 500 = 328.5, truncated).
                binding.tvVipButton.also {
                    it.maxWidth = (binding.root.measuredWidth * 0.8).toInt()
                    it.setMinWidth((binding.root.measuredWidth * 0.657).toInt())
                }
            }

            // The login check happens at tap time, not at bind time, so a user who logged in after
            // the bind goes straight to the VIP page. The pay-statistics source ids are set before
            // the page is shown.
            binding.tvVipButton.setOnClickListener {
                // 判断是否登录，如果未登录，显示登录弹窗；否则，显示购买会员弹窗
                if (UltimateTv.getInstance().isLogin) {
                    // 购买超级会员页面
                    PayStatistics.getInstance().setFirstSourceId("2044")
                    PayStatistics.getInstance().setSecondSourceId("3044")
                    PayStatistics.getInstance().setThirdSourceId("4002")
                    val tipShowType = VipDialogConstants.VipTipType.TYPE_SUPER_VIP
                    // 购买vip弹窗
                    VipDialogLauncher.showVipPage(
                        it.context,
                        MediaActivity.getInstance().supportFragmentManager,
                        tipShowType
                    )
                } else {
                    // 未登录，显示登录弹窗
                    MainFragment.getInstance()?.let {
                        VipDialogLauncher.showLoginDialog(
                            it.childFragmentManager, playSourceTrackerEvent.getSourcePath()
                        )
                    }
                }
            }
        }

        /**
         * Update the text content of buying vip button
         */
        fun updateVipButtonText() {
            // The price label is suvip from the contact's prices3, but only when a user is logged
            // in, prices3 is non-null and suvip is non-empty; any failed check or null contact
            // falls through to "", so the button shows just the suffix.
            val vipPriceLabel: String = VipContactManager.getInstance().contact?.takeIf {
                UltimateTv.getInstance().loginUser != null && it?.prices3 != null
            }?.prices3?.takeIf {
                !TextUtils.isEmpty(it.suvip)
            }?.suvip ?: ""

            val buyVipBtnText = vipPriceLabel + "开通"
            binding.tvVipButton?.text = buyVipBtnText
        }

        override fun refreshSkin() {
        }
    }

    /**
     * Book card: it shows the cover, title, name and a play-count or progress line, and wires the
     * card tap and the play-icon tap according to the entity id.
     */
    inner class BookBannerViewHolder(private val binding: ItemLongAudioBannerBinding) :
        BannerViewHolder(binding.root) {
        /**
         * Counts binds of this holder so a Palette result that finishes after the holder has been
         * rebound can be told apart and dropped.
         */
        private var paletteGeneration = 0

        override fun bind(
            longAudioBannerEntity: LongAudioBannerEntity,
            playSourceTrackerEvent: PlaySourceTracker2
        ) {
            // Incremented before the cover load starts, so any Palette callback from an earlier
            // bind now carries an older generation.
            paletteGeneration++
            if (SystemUtil.isLandScape()) {
                binding.ivLongAudioBannerMask.setImageResource(R.drawable.mask_long_audio_pic_h)
            } else {
                binding.ivLongAudioBannerMask.setImageResource(R.drawable.mask_long_audio_pic_v)
            }
            val item = longAudioBannerEntity.getInfo()
            binding.tvLongAudioTitle.text = longAudioBannerEntity.getDisplayTitle()

            val tvTitle: TextView = binding.tvLongAudioName
            // The top margin is changed only in portrait; landscape keeps the margin from the
            // layout file.
            if (!SystemUtil.isLandScape()) {
                val layoutParams = tvTitle.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = SystemUtils.dip2px(8f)
                tvTitle.layoutParams = layoutParams
            }
            if (KGLog.isDebug()) {
                KGLog.d("PaletteUtil", "item.resourcePic=" + item.resourcePic)
            }
            // 加载封面图片
            GlideImageLoader.loadImageWithListener(
                item.resourcePic, 0, binding?.ivLongAudioBanner, WidgetEnvironment.COVER_SIZE,
                true, 0, object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        updateBackgroundPaletteColor(resource)
                        // Returning false lets Glide still put the bitmap into the ImageView; the
                        // listener only reads it for the Palette.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false keeps Glide's normal failure handling, and no tint is
                        // applied for this bind.
                        return false
                    }
                })
            //设置显示文字
            binding?.tvLongAudioName?.text = item.resourceName

            //按照类型区分
            if ("LONG_AUDIO_FREE_ITEM" == longAudioBannerEntity.getId()) {
                // The free-item entity opens a list screen on card tap, carrying the entity's
                // groups, while its play icon posts a play event for the cover item.
                binding?.tvLongAudioPlay?.text = "免费听"
                binding?.ivLongListPlay?.isVisible = true
                binding.root.setOnClickListener {
                    val bundle = Bundle().apply {
                        putString("FROM_HOME_TAB_ID", longAudioBannerEntity.getId())
                        putString("FROM_HOME_TAB_NAME", longAudioBannerEntity.getDisplayTitle())
                        putSerializable("REC_RESOURCE_GROUP_LIST", longAudioBannerEntity.getGroups())
                        putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent.append(longAudioBannerEntity.getDisplayTitle()))
                    }
                    // layoutPosition is zero-based, so adding 1 reports the card's one-based
                    // position; the first card is traced as "1".
                    AutoTraceUtils.traceModuleClick(
                        "听书-banner",
                        "模块主推-进入",
                        longAudioBannerEntity.getDisplayTitle(),
                        longAudioBannerEntity.getId(),
                        "",
                        (layoutPosition + 1).toString(),
                        longAudioBannerEntity.getInfo().resourceType,
                        "",
                        longAudioBannerEntity.getInfo().dataSource
                    )
                    FragmentLauncher.startFragment(
                        ResourceListFragment::class.java,
                        bundle
                    )
                }
                // This tap does not open the list; it posts ResourceItemClickEvent with its second
                // flag true, the same form used by the play icon in the other branch.
                binding.ivLongListPlay?.setOnClickListener {
                    AutoTraceUtils.traceModuleClick(
                        "听书-banner",
                        "模块主推-进入",
                        longAudioBannerEntity.getDisplayTitle(),
                        longAudioBannerEntity.getId(),
                        "",
                        (layoutPosition + 1).toString(),
                        longAudioBannerEntity.getInfo().resourceType,
                        "",
                        longAudioBannerEntity.getInfo().dataSource
                    )
                    val event: ResourceItemClickEvent =
                        ResourceItemClickEvent(item, true, true)
                    event.setPlaySourceTrackerEvent(playSourceTrackerEvent.append(longAudioBannerEntity.getDisplayTitle()))
                    EventBus.getDefault().post(event)
                }
            } else {
                // Every other entity acts on its single ResourceInfo: a card tap posts the event
                // with the second flag false, and a play-icon tap posts it with true.
                binding?.tvLongAudioName?.isVisible = true
                binding?.tvLongAudioName?.text = item.resourceName
                // The play-history entity fills a formatted string resource with playCount, while
                // all other entities show a play count.
                if ("LONG_AUDIO_PLAY_HISTORY" == longAudioBannerEntity.getId()) { //播放记录
                    binding?.tvLongAudioPlay?.text =
                        binding?.tvLongAudioPlay?.context?.resources?.getString(
                            R.string.long_audio_progress,
                            item.playCount
                        )
                } else { //其他都是播放数量
                    // A playCount of 0 or below shows the fixed label, e.g. 0 gives that label;
                    // any positive value is passed to StringUtils.formatPlayCount.
                    binding?.tvLongAudioPlay?.text =
                        if (item.playCount <= 0) "播放" else StringUtils.formatPlayCount(
                            item.playCount.toLong()
                        )
                }

                binding?.ivLongListPlay?.isVisible = true
                // The event carries the bind-time tracker with the entity's display title
                // appended, and it is posted before the module-click trace.
                binding.root.setOnClickListener {
                    val event: ResourceItemClickEvent =
                        ResourceItemClickEvent(item, false, true)
                    event.setPlaySourceTrackerEvent(playSourceTrackerEvent.append(longAudioBannerEntity.getDisplayTitle()))
                    EventBus.getDefault().post(event)
                    AutoTraceUtils.traceModuleClick(
                        "听书-榜单",
                        "模块主推-进入",
                        item.resourceName,
                        "", "", (layoutPosition + 1).toString(), "11", "", item.dataSource
                    )
                }

                binding?.ivLongListPlay?.setOnClickListener {
                    val event: ResourceItemClickEvent =
                        ResourceItemClickEvent(item, true, true)
                    event.setPlaySourceTrackerEvent(playSourceTrackerEvent.append(longAudioBannerEntity.getDisplayTitle()))
                    EventBus.getDefault().post(event)
                    AutoTraceUtils.traceModuleClick(
                        "听书-榜单",
                        "模块主推-播放",
                        item.resourceName,
                        "", "", (layoutPosition + 1).toString(), "11", "", item.dataSource
                    )
                }
            }

            val iconView = binding?.ivLongListPlay
            if (iconView != null) {
                // Runs after both branches so every book card's play icon gets a touch area
                // widened by 10 dp and an icon matching the current playback state.
                ViewTouchHelper.expandTouchArea(iconView, SystemUtils.dip2px(10f))
                updatePlayIcon(iconView, item.resourceId)
            }
        }

        /**
         * For the play-history id, a logged-in user opens VoiceBookMineFragment and any other user
         * sees the login dialog; every other id posts a ResourceItemClickEvent with the second
         * flag false. The module click is traced in all cases.
         */
        private fun onEntryClick(entity: LongAudioBannerEntity, info: ResourceInfo) {

            if ("LONG_AUDIO_PLAY_HISTORY" == entity.getId()) {
                // 判断是否登录
                if (UltimateTv.getInstance().isLogin) {
                    // 跳转到书架页面
                    val bundle = Bundle().apply {
                        putSerializable(
                            "PlaySourceTrackerEvent",
                            getPlaySourceTrackerEvent().append("我的书架")
                        )
                    }
                    FragmentLauncher.startFragment(
                        VoiceBookMineFragment::class.java,
                        bundle
                    )
                } else {
                    // 未登录，显示登录弹窗
                    VipDialogLauncher.showLoginDialog(
                        MainFragment.getInstance().childFragmentManager,
                        getPlaySourceTrackerEvent().append("我的书架").getSourcePath()
                    )
                }
            } else {
                val event = ResourceItemClickEvent(info, false, true)
                EventBus.getDefault().post(event)
            }
            AutoTraceUtils.traceModuleClick(
                "听书-榜单",
                "模块主推-进入",
                info.resourceName,
                "", "", (layoutPosition + 1).toString(), "11", "", info.dataSource
            )
        }

        override fun refreshSkin() {
        }

        /**
         * Runs on Glide's ready callback. Palette generation is asynchronous, so the result is
         * applied only if no newer bind has happened. A null bitmap does nothing, and any error
         * while starting the build is logged and swallowed.
         */
        fun updateBackgroundPaletteColor(resource: Bitmap?) {
            KGLog.d(
                "LongAudioBannerView",
                "updateBackGroundPaletteColor"
            )
            if (resource != null) {
                try {
                    val builder = Palette.from(resource)
                    //lightness 亮度
                    builder.addFilter { _, hsl -> hsl[2] <= 0.75f }
                    // Captured before generate so the callback compares it with the current
                    // counter: bind A sets 1, a rebind to B sets 2, and A's late callback with 1
                    // is ignored.
                    val generation = paletteGeneration
                    builder.generate { palette: Palette? ->
                        if (palette != null && generation == paletteGeneration) {
                            val swatchDomain = PaletteUtil.getDominantSwatch(palette)
                            val mainSwatch = swatchDomain.first
                            val isDomain: Boolean = swatchDomain.second
                            if (KGLog.isDebug()) {
                                KGLog.d(
                                    "LongAudioBannerView",
                                    "isDomain=$isDomain"
                                )
                            }
                            // When no swatch qualifies, the fixed fallback colour is used, so the
                            // mask is still shown and tinted.
                            val domainColor = mainSwatch?.rgb ?: Color.parseColor("#30F0F3FB")
                            setCoverTint(domainColor)
                            // The second mask is shown only when PaletteUtil reports the swatch as
                            // dominant, and is hidden otherwise so a recycled holder does not keep
                            // it.
                            binding.bannerMask2.visibility =
                                if (isDomain) View.VISIBLE else View.GONE
                        }
                    }
                } catch (throwable: Throwable) {
                    KGLog.e(
                        "LongAudioBannerView",
                        "updateBackGroundPaletteColor generate Palette error:$throwable"
                    )
                }
            }
        }

        /**
         * SRC_IN keeps the mask drawable's alpha shape and replaces its colour with the tint; the
         * mask is made visible because a tint alone would not show on a hidden view.
         */
        private fun setCoverTint(tintColor: Int) {
            binding.ivLongAudioBannerMask.visibility = View.VISIBLE
            binding.ivLongAudioBannerMask.setColorFilter(
                tintColor,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Maps the entity id to a layout: the VIP-login and act-task ids get their own types, and
     * every other id, including the free and play-history ones, uses the book card.
     */
    override fun getItemViewType(position: Int): Int {
        if (position in 0 until items.size) {
            items[position]?.let {
                return when (it.getId()) {
                    "LONG_AUDIO_SVIP_LOGIN" -> svipLoginViewType
                    "LONG_AUDIO_ACT_TASK" -> actTaskViewType
                    else -> normalViewType
                }
            }
        }
        // Reached only for a position outside items; RecyclerView's default here is 0, the same
        // value as svipLoginViewType.
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val entity = items[position]
        if (KGLog.DEBUG) {
            KGLog.d(
                "LongAudioBannerView",
                "onBindViewHolder position=$position"
            )
        }
        // Every holder gets the same shared tracker instance and appends to it per click rather
        // than storing its own.
        holder.bind(entity, getPlaySourceTrackerEvent())
    }

    /**
     * Each branch inflates without attaching to the parent and then applies setViewSize, so width,
     * and height in landscape, come from the adapter rather than the layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return if (viewType == svipLoginViewType) {
            val binding = ItemLongAudioVipBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            setViewSize(binding.root, itemWidth, itemHeight)
            VipBannerViewHolder(binding)
        } else if (viewType == actTaskViewType) {
            val binding = ItemLongAudioActTaskBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            setViewSize(binding.root, itemWidth, itemHeight)
            ActTaskViewHolder(binding)
        } else {
            val binding = ItemLongAudioBannerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            setViewSize(binding.root, itemWidth, itemHeight)
            // Cloning the root's constraints and applying them back moves the banner guideline to
            // 94 % in landscape and 100 % in portrait, a layout fixed when the holder is created.
            val set = ConstraintSet()
            set.clone(binding.root)
            val ratio: Float = if (SystemUtil.isLandScape()) {
                0.94f
            } else {
                1f
            }
            set.setGuidelinePercent(R.id.guide_long_audio_banner, ratio)
            set.applyTo(binding.root)

            // The margin is changed in place before the first layout pass, so it takes effect
            // without reassigning layoutParams: 15 dp in landscape and 8 dp in portrait.
            val tvTitle = binding.tvLongAudioName
            (tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.also { lp->
                lp.bottomMargin = SystemUtils.dip2px(if (SystemUtil.isLandScape()) 15f else 8f)
            }
            BookBannerViewHolder(binding)
        }
    }

    /**
     * The pause icon is shown only when the stored current-playlist id equals this resource's id
     * and the player is playing; in every other case the play icon is shown. The drawable comes
     * from the skin manager so it follows the active skin.
     */
    fun updatePlayIcon(view: ImageView?, curResourceInfoId: String) {
        if (view == null) return
        val skin = SkinResourceManager.getInstance()
        // 是否当前列表在播放
        val curPlayListId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
        // The comparison is exact and case-sensitive, so ids that differ only in letter case count
        // as different lists.
        val isInList = curPlayListId.equals(curResourceInfoId, ignoreCase = false)
        val playIcon = if (isInList && UltimateSongPlayer.getInstance().isPlaying) {
            R.drawable.rank_title_pause
        } else {
            R.drawable.rank_title_play
        }
        view.setImageDrawable(skin.getDrawable(playIcon))
    }

    /**
     * Always equals items.size; the three layouts do not add or remove cards.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
