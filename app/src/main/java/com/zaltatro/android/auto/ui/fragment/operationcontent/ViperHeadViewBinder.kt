/*
 * Binds a membership banner row in a recycler list: a cover, a title and singer line, a play
 * button, a next button, a VIP button and optional quality tags. The binder creates a single
 * ViewHolder per row and keeps the most recent one in `holder`. A play-state broadcast receiver
 * shared by the binder refreshes that holder's icons, texts and cover rotation. The receiver is
 * registered on bind and on attach, and unregistered on detach and recycle. On bind, the holder
 * refreshes content, then play state, then skin colors, in that order; the play and next clicks
 * lead to VIP dialogs, player commands and an EventBus click event.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.newrec.TrackedBinder
import com.zaltatro.android.auto.ui.fragment.radioscene.VipFreeLimitDialog
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.auto.utils.GuessLikeUtil
import com.zaltatro.android.auto.utils.AudioQualityUtil
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.ui.dialog.PlayPrivilege
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.android.common.FeatureChecker
import com.zaltatro.android.common.GsonHelper
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.utils.ResourceFilter
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.devkit.config.ChannelEnum
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import skin.SkinResourceManager
import app.ui.binding.ViperHeadBinding
import app.evmedor.PlaySourceTracker2

/**
 * 会员头带banner样式
 */
class ViperHeadViewBinder : TrackedBinder<ResourceGroup, ViperHeadViewBinder.ViewHolder>() {

    /**
     * Overwritten by every onCreateViewHolder call, so the shared receiver only ever refreshes the
     * last holder created.
     */
    lateinit var holder: ViewHolder

    /**
     * Ties receiver registration to the root view's window attachment, separately from the
     * binder's own attach callbacks below.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ViperHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        holder = ViewHolder(binding)
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                registerPlayStateReceiver()
                // Broadcasts missed while detached: show the current play state again.
                holder.refreshPlayState()
            }

            override fun onViewDetachedFromWindow(v: View) {
                unregisterPlayStateReceiver()
            }
        })
        return holder
    }

    /**
     * Skin listening follows the holder's attachment, so colors are not rebuilt while the row is
     * off screen.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.registerSkin()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.unregisterSkin()
    }

    /**
     * Besides the detach path, recycling also drops the receiver; the flag in
     * unregisterPlayStateReceiver makes a second call a no-op.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        unregisterPlayStateReceiver()
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ResourceGroup) {
        val position = getPosition(holder)
        holder.bind(item, position)
        // Extends the binder's tracker with the group name; postClickEvent appends the resource
        // name to this, giving a group-then-resource chain.
        holder.playSourceTracker = playSourceTracker.append(item.resourceGroupName)
        // Registered once while bound; unregistered on recycle or when the row leaves the window.
        registerPlayStateReceiver()
    }

    /**
     * The holder state is filled by bind. isCurrentList and isPlaying are recomputed by
     * refreshPlayState and decide both what the buttons do and which icon is shown.
     */
    class ViewHolder(var binding: ViperHeadBinding) : SkinAwareViewHolder(binding.root) {

        private var resourceInfo: ResourceInfo? = null
        var resourceGroup: ResourceGroup? = null
        var context = binding.root.context
        private lateinit var pauseDrawable: Drawable
        private lateinit var playDrawable: Drawable
        var isCurrentList = false
        var playSourceTracker: PlaySourceTracker2? = null
        var isPlaying = false
        /**
         * Reported as the label of the VIP-button payment statistic.
         */
        var soundLabel = "全景声"

        init {
            // For a row that is not the playing list, "next" behaves like play. For the playing
            // list, an empty queue starts guess-you-like, and otherwise the player skips only
            // after audio focus is granted.
            binding.ivNext.setOnClickListener {
                if (!isCurrentList) {
                    handlePlayClick()
                } else {
                    if (UltimateSongPlayer.getInstance().queueSize == 0) {
                        GuessLikeUtil.playGuessLike(MainFragment.getInstance(), "播放球/队列无歌曲")
                    } else {
                        //申请音乐焦点
                        if (1 == PlayerManager.getInstance()
                                .requestAudioFocus(true, "onNextBtnClicked")
                        ) {
                            UltimateSongPlayer.getInstance().next()
                        } else {
                            ToastUtil.makeText(
                                context, -1, context.getString(
                                    R.string.request_audio_focus_fail
                                ), 0
                            ).show()
                        }
                    }
                }
            }

            // Rescales button padding and text whenever the root's bounds change, because
            // resizeText works from measured heights.
            binding.root.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                resizeText()
            }

            binding.tvPlay.setOnClickListener {
                handlePlayClick()
            }

            binding.tvVip.setOnClickListener {
                PayStatistics.getInstance().setPageId("201507").setEventId("3023").report(soundLabel)
                VipDialogLauncher.showVipTipDialog(binding.root.context, MediaActivity.getInstance().supportFragmentManager, VipDialogConstants.VipTipType.TYPE_SUPER_VIP, true, null, null)
            }
            // Tag visibility is computed 300 ms after construction rather than on each bind, so it
            // reflects the ResourceFilter and Dolby state at that moment.
            binding.tvVip.postDelayed({
                updateButtons()
            }, 300)
            // On this channel only, the play controls are dimmed and reshaped once, at holder
            // creation.
            if (ChannelEnum.huaweiVolvo.isHit()) {
                applyConstraints()
            }
        }

        /**
         * For logged-in non-super-VIP users, the first click shows the limited-free dialog, and
         * later clicks show the VIPER tip when nothing is playing. The click event is posted in
         * every case, including for users who are not logged in or who are super VIP.
         */
        private fun handlePlayClick() {
            if (UltimateTv.getInstance().isLogin) {
                if (!UltimateTv.getInstance().isSuperVip) {
                    val firstClickViperLimitFree = System.currentTimeMillis()
                    // -1 means no first-click time has been stored yet. The time is saved only
                    // after the stored popup JSON parses to a non-null entity, so an empty or
                    // unparsable pref leaves the dialog eligible on the next click.
                    if (AppPrefs.getFirstClickViperLimitFree() == -1L) {
                        val popContent = AppPrefs.getStringPref("KEY_FREE_LIMIT1");
                        if (!TextUtils.isEmpty(popContent)) {
                            var popEntity: ScenePopDialogEntity? =
                                GsonHelper.fromJsonClass(popContent, ScenePopDialogEntity::class.java)
                            if (popEntity != null) {
                                AppPrefs.saveFirstClickViperLimitFree(firstClickViperLimitFree)
                                VipFreeLimitDialog().apply {
                                    setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme)
                                    setDialogType(PlayPrivilege.LIMIT_FREE, PlayPrivilege.LIMIT_FREE, PlayPrivilege.VIP)
                                    setPopEntity(popEntity)
                                    show(FragmentLauncher.getCurrentFragment().childFragmentManager, "FreeLimit-Dialog")
                                }
                            }
                        }
                    } else {
                        // Once the first click has been recorded, the tip appears only while the
                        // player is idle and features are not restricted; a missing MainFragment
                        // skips it.
                        if (!UltimateSongPlayer.getInstance().isPlaying && !FeatureChecker.isRestricted()) {
                            MainFragment.getInstance()?.let {
                                VipDialogLauncher.showVipTip(
                                    it.requireContext(),
                                    it.childFragmentManager,
                                    VipDialogConstants.VipTipType.TYPE_VIPER
                                )
                            }
                        }
                    }
                }
            }
            postClickEvent()
        }

        /**
         * Counts the available tag kinds, up to three. The first tag also needs Dolby support.
         * Example: base and second shown, first hidden gives count 2, so the row shows tag 2 only.
         * A single available kind hides the whole tag row.
         */
        private fun updateButtons() {
            val checker = ResourceFilter
            var count = 0
            if (checker.showsBaseTag()) {
                count++
            }
            if (AudioQualityUtil.isDolbySupported() && checker.showsFirstTag()) {
                count++
            }
            if (checker.showsSecondTag()) {
                count++
            }
            //只有一种标签不展示，
            if (count <= 1) {
                binding.ivTag1.isVisible = false
                binding.llTags.isVisible = false
                binding.ivTag2.isVisible = false
                binding.tvTag1.isVisible = false
                binding.tvTag2.isVisible = false
            } else {
                //至少两种标
                if (AudioQualityUtil.isDolbySupported() && checker.showsFirstTag()) {
                    binding.ivTag1.isVisible = true
                    binding.tvTag1.isVisible = true
                } else {
                    binding.ivTag1.isVisible = false
                    binding.tvTag1.isVisible = false
                }
                if (checker.showsSecondTag()) {
                    binding.ivTag2.isVisible = true
                    binding.tvTag2.isVisible = true
                } else {
                    binding.ivTag2.isVisible = false
                    binding.tvTag2.isVisible = false
                }
                binding.llTags.isVisible = true
            }
        }

        /**
         * The scale is the button's actual height over its designed height. For example, 60 px
         * against a 40 px dimen gives 1.5, so a 10 px padding becomes 15 px. Only the left padding
         * is scaled; the other three are kept.
         */
        private fun resizeText() {
            val resources = binding.root.context.resources
            val scale =
                binding.tvPlay.height.toFloat() / resources.getDimensionPixelSize(R.dimen.viper_head_play_btn_height)
            val paddingLr =
                (resources.getDimensionPixelSize(R.dimen.viper_head_play_btn_text_padding) * scale).toInt()
            binding.tvPlay.setPadding(
                paddingLr, binding.tvPlay.paddingTop,
                binding.tvPlay.paddingRight, binding.tvPlay.paddingBottom
            )
            // The play-state text size is applied to the play button and singer line, and the
            // album-margin size to the title.
            val titleSize = context.resources
                .getDimensionPixelSize(R.dimen.home_rec_play_state_text_size) * scale
            val singleSize = context.resources
                .getDimensionPixelSize(R.dimen.home_rec_album_bg_margin) * scale
            binding.tvPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            binding.tvSinger.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleSize)
        }

        val isLandscape: Boolean
            get() = context.resources
                .configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        fun refreshPlayState() {
            // A null resourceInfo gives null, which never equals the stored id (default ""), so
            // the row counts as not current until refreshContent has set it.
            isCurrentList =
                resourceInfo?.resourceId == MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
            isPlaying = isCurrentList && UltimateSongPlayer.getInstance().isPlaying
            if (!isPlaying) {
                binding.ivPlayStatus.setImageDrawable(
                    SkinResourceManager.getInstance().getDrawable(R.drawable.mini_bar_play)
                )
                binding.tvPlay.text = "播放"
            } else {
                binding.ivPlayStatus.setImageDrawable(
                    SkinResourceManager.getInstance().getDrawable(R.drawable.mini_bar_pause)
                )
                binding.tvPlay.text = "暂停"
            }
            // The playing row shows the current song and asks for focus so a marquee title can
            // scroll; other rows fall back to the group's name and cover.
            if (isCurrentList) {
                binding.tvTitle.text = UltimateSongPlayer.getInstance().curPlaySong.songName
                binding.tvSinger.text = UltimateSongPlayer.getInstance().curPlaySong.singerName
                focusText(binding.tvTitle)
            } else {
                refreshContent()
            }
            if (isPlaying) {
                binding.ivCover.startRotation()
            } else {
                binding.ivCover.stopRotation()
            }
        }

        private fun refreshContent() {
            // Takes the list entry at this holder's `position` property, which differs from the
            // bind argument. Nothing changes when the group or its list is null.
            resourceGroup?.let {
                it.list?.let { list ->
                    val resource = list[position]
                    resourceInfo = resource
                    resourceInfo?.apply {
                        resource.resourcePic?.let { pic ->
                            binding.ivCover.loadCover(pic)
                        }
                    }
                    binding.tvTitle.text = it.name
                    binding.tvSinger.text = ""
                }
            }
            binding.root.context.resources
            // One-shot listener: it resizes once, after the next layout pass gives tvPlay a
            // height, then removes itself.
            binding.tvPlay.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    resizeText()
                    binding.tvPlay.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        /**
         * The drawables are rebuilt from the current skin on every call, so a skin switch recolors
         * both buttons. The icon depends on isPlaying, which is why bind calls this after
         * refreshPlayState.
         */
        override fun refreshSkin() {
            pauseDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(SkinResourceManager.getInstance().getColor(R.color.viper_head_title_color))
            }
            playDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius =
                    SkinResourceManager.getInstance().getDimension(R.dimen.viper_head_btn_corner).toFloat()
                setColor(SkinResourceManager.getInstance().getColor(R.color.viper_head_title_color))
            }
            binding.ivPlayStatus.setImageDrawable(
                SkinResourceManager.getInstance().getDrawable(
                    if (isPlaying) R.drawable.mini_bar_pause
                    else R.drawable.mini_bar_play
                )
            )
            binding.tvPlay.background = playDrawable
            binding.ivNext.background = pauseDrawable

            binding.tvPlay.setTextColor(
                SkinResourceManager.getInstance().getColor(R.color.viper_head_play_color)
            )
        }

        /**
         * Order matters here. refreshContent sets resourceInfo, which refreshPlayState compares
         * against the playing list; refreshPlayState sets isPlaying, which refreshSkin reads to
         * pick the icon.
         */
        fun bind(resourceGroup: ResourceGroup?, position: Int) {
            this.resourceGroup = resourceGroup
            refreshContent()
            refreshPlayState()
            refreshSkin()
            // resourceInfo is set only when the group and its list are non-null, otherwise
            // nothing is saved.
            resourceInfo?.let { AppPrefs.saveViperLimitFreeRadioId(it.resourceId) }
        }

        /**
         * A null resourceInfo is still posted; the tracker is left null when no tracker has been
         * set.
         */
        private fun postClickEvent() {
            val event = ResourceItemClickEvent(resourceInfo, true)
            event.setPlaySourceTrackerEvent(playSourceTracker?.append(resourceInfo?.resourceName))
            EventBus.getDefault().post(event)
        }

        private fun focusText(view: TextView?) {
            view?.isSelected = true
            view?.requestFocus()
        }

        /**
         * Clones the container's current constraints, changes alpha and ratio, and writes them
         * back. The text size of 15 is in sp, and the top margin is converted from 5 dp to pixels.
         */
        private fun applyConstraints() {
            val set = ConstraintSet()
            set.clone(binding.clContainer)

            set.setAlpha(R.id.tv_play, 0.3f)
            set.setDimensionRatio(R.id.tv_play, "2.5:1")

            set.setAlpha(R.id.iv_next, 0.3f)
            set.setAlpha(R.id.iv_play_status, 0.3f)

            set.applyTo(binding.clContainer)
            binding.tvPlay.setTextSize(15f)
            var layoutParams = binding.tvPlay.layoutParams
            layoutParams.let {
                val marginParams = it as ConstraintLayout.LayoutParams

                marginParams.topMargin = SystemUtils.dip2px(5f) // 设置上边距
                binding.tvPlay.layoutParams = marginParams
            }
        }
    }


    /**
     * Only the play-state-changed action triggers a refresh, and only of the single holder kept in
     * `holder`.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged" == intent.action) {
                KGLog.d(
                    "ViperHeadViewBinder", "onReceive, view:" +
                            this@ViperHeadViewBinder.javaClass.simpleName + "-"
                            + System.identityHashCode(this@ViperHeadViewBinder)
                )
                holder.refreshPlayState()
            }
        }
    }
    var intentFilter: IntentFilter?=null

    /**
     * Guards BroadcastUtil against double registration or unregistration when bind, attach, detach
     * and recycle overlap.
     */
    private var receiverRegistered = false

    private fun registerPlayStateReceiver() {
        if (receiverRegistered) return
        receiverRegistered = true
        // Each registration builds a new filter for the one play-state action.
        BroadcastUtil.registerReceiver(receiver, IntentFilter().apply {
            addAction("com.zaltatro.android.auto.music.playstatechanged")
        })
    }

    private fun unregisterPlayStateReceiver() {
        if (!receiverRegistered) return
        receiverRegistered = false
        BroadcastUtil.unregisterReceiver(receiver)
    }

}
