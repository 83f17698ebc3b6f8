/*
 * Shows a tappable membership prompt bar whose visibility and HTML text are recomputed by
 * updateContent. That runs whenever hasVipSong, vipSongCount or longAudioVipIndex is assigned, on
 * refresh, and on a login-success broadcast while the view is visible; the receiver lives from
 * attach to detach. setSource picks the source type, which drives the privilege check, contact
 * page name, statistics ids and styling. It does not recompute by itself, so calling it before the
 * count setters lets their update use the new source. A tap records statistics and opens the
 * membership page, or the login dialog when logged out.
 */
package com.zaltatro.android.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.evmedor.PlaySourceTracker
import com.zaltatro.android.auto.entity.VipContact
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics
import com.zaltatro.android.auto.teenager.TeenagerMode
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.UserManager

open class VipGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var vipGuideText: TextView? = null
    /**
     * Defaults to UNKNOWN, which takes the non-long-audio path in updateContent, maps to the
     * my_playlist page and matches no branch in reportClick.
     */
    private var sourceType = VipSource.UNKNOWN
    /**
     * Captured at construction from the current play path and replaced by setSource; passed to the
     * login dialog and to statistics.
     */
    private var sourcePath = PlaySourceTracker.getPlayFromPath()

    /**
     * Each of these three setters re-runs updateContent, so assigning all three evaluates the
     * guide three times, the last with every value in place.
     */
    var hasVipSong: Boolean = false
        set(value) {
            field = value
            updateContent()
        }
    var vipSongCount: Int = 0
        set(value) {
            field = value
            updateContent()
        }

    var longAudioVipIndex: Int = 0
        set(value) {
            field = value
            updateContent()
        }

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.auto_vip_guide, this, true)
        // reportClick runs before the login check so the statistics ids are set whichever dialog
        // opens; with no host activity nothing opens.
        setOnClickListener {
            reportClick()
            if (UltimateTv.getInstance().isLogin) {
                val activity = MainFragment.getInstance().getHostActivity()
                if (activity != null) {
                    // Long-audio sources open the super membership tier, every other source the
                    // car tier.
                    VipDialogLauncher.showVipPage(activity, activity.supportFragmentManager,
                        if (VipSource.isLongAudioType(sourceType)) VipDialogConstants.VipTipType.TYPE_SUPER_VIP else VipDialogConstants.VipTipType.TYPE_CAR_VIP)
                }
            } else {
                val activity = MainFragment.getInstance().getHostActivity()
                if (activity != null) {
                    VipDialogLauncher.showLoginDialog(activity.supportFragmentManager, sourcePath)
                }
            }
        }
        vipGuideText = findViewById(R.id.tv_vip_guide)
    }

    private fun registerLoginReceiver() {
        val inputFilter = IntentFilter()
        inputFilter.addAction("com.zaltatro.android.auto.user_login_success")
        BroadcastUtil.registerReceiver(loginReceiver, inputFilter)
    }

    /**
     * Only re-evaluates a guide that is currently VISIBLE; one already GONE stays so until refresh
     * or a setter runs.
     */
    private val loginReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.zaltatro.android.auto.user_login_success"
                && this@VipGuideView.visibility == VISIBLE)
                updateContent()
        }
    }

    private fun updateContent() {
        var hidden: Boolean
        if (VipSource.isLongAudioType(sourceType)) {
            // Long-audio sources hide when the user already holds that privilege, or when there is
            // no VIP song and longAudioVipIndex is 0; with no privilege, hasVipSong false and
            // longAudioVipIndex 3 the bar stays shown.
            hidden = UserPrivilegeUtils.hasLongAudioPrivilege() || (!hasVipSong && longAudioVipIndex == 0)
        } else {
            // Other sources depend on the player's play type: 2 checks the music privilege, 4 the
            // isSVip flag, and any other type hides the bar.
            hidden = when (PlayerManager.getInstance().getPlayType()) {
                2 -> {
                    UserPrivilegeUtils.hasMusicPrivilege() || (!hasVipSong && vipSongCount == 0)
                }
                4 -> {
                    UserManager.getInstance().isSVip || (!hasVipSong && vipSongCount == 0)
                }
                else -> {
                    true
                }
            }
        }
        // Parental mode overrides every case above and always hides the guide.
        if (TeenagerMode.isParentalPatternActive()) {
            hidden = true
        }
        this.visibility = if (hidden) View.GONE else View.VISIBLE
        // A hidden guide stops here, so it gets no page lookup, no statistics and no text change.
        if (hidden) return

        var vipBar: VipContact.Bars? = null
        // With no contact available vipBar stays null and the built-in default text below is used.
        VipContactManager.getInstance().contact?.let { vipContact ->
            val pageName = when (sourceType) {
                VipSource.RECENT_SONG -> "play_recent_song"
                VipSource.ILIKE, VipSource.LIKED_SONG -> "ilike"
                VipSource.PLAYLIST_DEFAULT, VipSource.PLAYLIST_SHARE -> "playlist"
                VipSource.PLAY_LIST -> "play_list"
                VipSource.RECENT_PLAYLIST -> "play_recent_playlist"
                VipSource.MY_PLAYLIST_FAV -> "my_playlist_fav"
                VipSource.MY_BOOK_SHELF -> "my_book_shelf"
                VipSource.HOME_USER -> "home_user"
                VipSource.PLAY_PAGE -> "play"
                VipSource.PROGRAM_INFO -> "program_info"
                else -> "my_playlist"
            }
            // Sets the same statistics ids and from-path that a tap would, ahead of
            // reportGuideShow below.
            reportClick()
            // Long-audio sources read the long-audio entry for the page name, all others the
            // regular bar for it.
            vipBar = if (VipSource.isLongAudioType(sourceType)) {
                vipContact.getLongAudioPage(pageName)
            } else vipContact.getBarByPage(pageName)
        }

        PayStatistics.getInstance().reportGuideShow()

        val content: String
        if (vipBar == null) {
            // 未取到引导条时使用默认值
            content = "含VIP专属歌曲，<font color=\"#ddaa2a\">低至5折开通会员</font>，畅听完整版"
        }else{
            // The replacements are written back into the bar's own content field; on a light skin
            // "Save <yellow>half</yellow>" becomes "Save <font color="#673D18">half</font>".
            val color = if (SkinManager.getInstance().isDarkSkin()) "#14F0C976" else "#673D18"
            vipBar!!.content = vipBar!!.content.replace("<yellow>","<font color=\"$color\">",false)
            vipBar!!.content = vipBar!!.content.replace("</yellow>","</font>",false)
            // {num} is filled with vipSongCount only for the default playlist and long-audio
            // sources; other sources keep the text as it is.
            if(sourceType == VipSource.PLAYLIST_DEFAULT || VipSource.isLongAudioType(sourceType)){
                vipBar!!.content = vipBar!!.content.replace("{num}", vipSongCount.toString(),false)
            }
            content = vipBar!!.content
        }
        // Parsed as HTML so the font tags render as coloured text.
        vipGuideText?.text = Html.fromHtml(content)
    }

    /** Shows the guide again for the current user and membership. */
    fun refresh() {
        updateContent()
    }

    /**
     * Restyles the text only for PLAY_LIST and long-audio sources; others keep the text view's
     * current background and colour. Does not call updateContent.
     */
    fun setSource(@VipSource sourceType: Int, sourcePath: String) {
        this.sourceType = sourceType
        this.sourcePath = sourcePath
        if(sourceType == VipSource.PLAY_LIST){
            vipGuideText?.background =  SystemUtil.getGradientDrawable(Color.parseColor("#1AFFFFFF"), SystemUtils.dip2px(4F).toFloat())
        }else if(VipSource.isLongAudioType(sourceType)) {
            vipGuideText?.setBackgroundResource(R.drawable.bg_vip_tips)
            vipGuideText?.setTextColor(Color.parseColor("#372704"))
        }
    }

    /**
     * Loads the statistics position, source and type ids for the current source; UNKNOWN and
     * HOME_USER match no branch and leave the ids set earlier, while the from-path is updated
     * every time.
     */
    fun reportClick() {
        when (sourceType) {
            VipSource.RECENT_SONG -> {
                PayStatistics.getInstance().setPositionId("201001")
                PayStatistics.getInstance().setSourceId("301501")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.ILIKE -> {
                PayStatistics.getInstance().setPositionId("200701")
                PayStatistics.getInstance().setSourceId("301301")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.PLAYLIST_DEFAULT -> {
                PayStatistics.getInstance().setPositionId("203801")
                PayStatistics.getInstance().setSourceId("3007")
                PayStatistics.getInstance().setTypeId("4011")
            }
            VipSource.PLAYLIST_SHARE -> {
                PayStatistics.getInstance().setPositionId("2003")
                PayStatistics.getInstance().setSourceId("3005")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.PLAY_LIST -> {
                PayStatistics.getInstance().setPositionId("2001")
                PayStatistics.getInstance().setSourceId("3001")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.RECENT_PLAYLIST -> {
                PayStatistics.getInstance().setPositionId("201002")
                PayStatistics.getInstance().setSourceId("301502")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.MY_PLAYLIST -> {
                PayStatistics.getInstance().setPositionId("200801")
                PayStatistics.getInstance().setSourceId("301401")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.MY_PLAYLIST_FAV -> {
                PayStatistics.getInstance().setPositionId("200802")
                PayStatistics.getInstance().setSourceId("301402")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.MY_BOOK_SHELF -> {
                PayStatistics.getInstance().setPositionId("2046")
                PayStatistics.getInstance().setSourceId("3046")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.PLAY_PAGE -> {
                PayStatistics.getInstance().setPositionId("2047")
                PayStatistics.getInstance().setSourceId("3047")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.PROGRAM_INFO -> {
                PayStatistics.getInstance().setPositionId("2048")
                PayStatistics.getInstance().setSourceId("3046")
                PayStatistics.getInstance().setTypeId("4003")
            }
            VipSource.LIKED_SONG -> {
                PayStatistics.getInstance().setPositionId("200702")
                PayStatistics.getInstance().setSourceId("301302")
                PayStatistics.getInstance().setTypeId("4003")
            }
        }
        PayStatistics.getInstance().setFromPath(sourcePath)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (KGLog.DEBUG) {
            KGLog.d("VipGuideView", "onAttachedToWindow")
        }
        // Paired with the unregister in onDetachedFromWindow, so the receiver is registered only
        // while the view is attached.
        registerLoginReceiver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        BroadcastUtil.unregisterReceiver(loginReceiver)
        if (KGLog.DEBUG) {
            KGLog.d("VipGuideView", "onDetachedFromWindow")
        }
    }

    /**
     * Annotation kept at runtime for Int parameters such as setSource's; its companion holds the
     * allowed source values.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class VipSource {
        companion object VipSourceHelper {
            const val UNKNOWN = -1
            const val RECENT_SONG = 1
            const val ILIKE = 2
            const val PLAYLIST_DEFAULT = 3
            const val PLAYLIST_SHARE = 4
            const val PLAY_LIST = 5
            const val RECENT_PLAYLIST = 6
            const val MY_PLAYLIST = 7
            const val MY_PLAYLIST_FAV = 8
            const val MY_BOOK_SHELF = 9
            const val HOME_USER = 10
            const val PLAY_PAGE = 11
            const val PROGRAM_INFO = 12
            const val LIKED_SONG = 13

            /**
             * True for exactly four sources: MY_BOOK_SHELF, HOME_USER, PLAY_PAGE and PROGRAM_INFO;
             * these switch the privilege check, contact lookup, dialog tier and styling to the
             * long-audio variants.
             */
            fun isLongAudioType(sourceType : Int) : Boolean{
                return sourceType == VipSource.MY_BOOK_SHELF || sourceType == VipSource.HOME_USER || sourceType == VipSource.PLAY_PAGE || sourceType == VipSource.PROGRAM_INFO
            }
        }
    }
}
