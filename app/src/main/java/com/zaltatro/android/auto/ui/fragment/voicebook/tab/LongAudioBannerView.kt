/*
 * Shows a horizontal (portrait) or three-column grid (landscape) strip of long-audio cards built
 * from a ResourceGroupList. setBannerData fetches the recent long-audio history on a new thread,
 * merges it with the groups into an ordered card list, and hands that list to updateAdapter on the
 * main thread. While the view is attached, a broadcast receiver and an EventBus subscription keep
 * the cards current. Play-state changes only refresh the play icons, while login, logout and VIP
 * events rebind every visible card.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.evmedor.PlaySourceTracker2
import skin.SkinResourceManager
import com.zaltatro.android.auto.entity.StyleTypeUtil
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController
import com.zaltatro.android.common.widget.GridSpacingItemDecoration
import com.zaltatro.android.common.widget.bannerview.GestureAutoRecycleView
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.event.VipContactUpdateEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.SyncRecentLAudioRecordCallback
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class LongAudioBannerView : GestureAutoRecycleView {
    private var resourceGroupList: ResourceGroupList? = null
    private var playSourceTracker: PlaySourceTracker2? = null
    private var pageSpanCount = 2
    private var gridSpanCount = 3

    /**
     * Gives every card except the one at adapter position 0 a 15dp left gap, so the strip starts
     * flush with the edge.
     */
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val isTop = position == 0
            val space = SystemUtils.dip2px(15f)
            outRect.left = if (isTop) 0 else space
        }
    }

    constructor(context: Context) : super(context) {
        initLayout(null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initLayout(attributeSet)
    }

    /**
     * The orientation is read once, at construction. A landscape grid therefore keeps its three
     * columns even if the orientation changes later.
     */
    private fun initLayout(attributeSet: AttributeSet?) {
        if (SystemUtil.isLandScape()) {
            this.layoutManager = GridLayoutManager(context, gridSpanCount)
            addItemDecoration(GridSpacingItemDecoration(gridSpanCount, SystemUtils.dip2px(15f), false))
            setConsumeTouch(false)
        } else {
            this.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ItemSpacingDecoration())
        }
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }

    private val playStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.zaltatro.android.auto.music.playstatechanged" -> {
                    updatePlayingState()
                }
                "com.zaltatro.android.auto.user_login_success",
                "com.zaltatro.android.auto.user_logout" -> {
                    refreshItems()
                }
            }
        }
    }

    /**
     * Rebinds only the view holders currently laid out, because findViewHolderForAdapterPosition
     * returns null for off-screen positions. Nothing is rebound until a tracker has been set,
     * either by setPlaySourceTrackerEvent or by updateAdapter.
     */
    private fun refreshItems() {
        if (adapter == null) return
        val bannerAdapter = adapter as LongAudioBannerAdapter
        val count = bannerAdapter.itemCount
        for (i in 0 until count) {
            val holder = findViewHolderForAdapterPosition(i)
            if (holder is LongAudioBannerAdapter.BannerViewHolder) {
                val playSourceTracker = playSourceTracker ?: continue
                holder
                    .bind(bannerAdapter.items[i], playSourceTracker)
            }
        }
    }

    /**
     * Marks the card whose resource id matches the id stored under cur_playing_list_id in the
     * default MMKV. Every visible card gets its icon reset, so a card that stopped playing goes
     * back to the play drawable.
     */
    private fun updatePlayingState() {
        if (adapter == null || adapter !is LongAudioBannerAdapter) return
        val bannerAdapter = adapter as LongAudioBannerAdapter
        val playingId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
        val count = bannerAdapter.itemCount
        for (i in 0 until count) {
            val holder = findViewHolderForAdapterPosition(i)
            if (holder != null) {
                val isPlaying = bannerAdapter.items[i].getInfo().resourceId == playingId
                if (isPlaying) {
                    // 这里可以更新播放按钮状态等UI
                    val tvPlay = holder.itemView.findViewById<TextView>(R.id.tv_long_audio_play)
                    tvPlay?.text = "播放"
                }
                setPlayIcon(holder.itemView.findViewById(R.id.iv_long_list_play), isPlaying)
            }
        }
    }

    /**
     * Creates a default tracker on first use and keeps it, so the view and its adapter share one
     * instance.
     */
    fun getPlaySourceTrackerEvent(): PlaySourceTracker2 {
        if (playSourceTracker == null) {
            playSourceTracker = PlaySourceTracker2("")
        }
        return playSourceTracker!!
    }

    /**
     * The pause icon appears only when this card is the current one and the player reports that it
     * is playing. A current but paused card still shows play.
     */
    fun setPlayIcon(imageView: ImageView?, isCurrent: Boolean) {
        if (imageView == null) return
        val drawableRes = SkinResourceManager.getInstance().getDrawable(
            if (isCurrent && UltimateSongPlayer.getInstance().isPlaying) {
                R.drawable.rank_title_pause
            } else {
                R.drawable.rank_title_play
            }
        )
        imageView.setImageDrawable(drawableRes)
    }

    /**
     * Listens only while attached. The state may have changed while the view was detached, so the
     * icons and bindings are synced right away. The isRegistered check stops a second register
     * call from throwing when the view is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter()
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        filter.addAction("com.zaltatro.android.auto.user_login_success")
        filter.addAction("com.zaltatro.android.auto.user_logout")
        if (KGLog.DEBUG) KGLog.d(TAG, "onAttachedToWindow")
        BroadcastUtil.registerReceiver(playStateReceiver, filter)
        updatePlayingState()
        refreshItems()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Removes both subscriptions that onAttachedToWindow added, so a detached view gets no further
     * callbacks.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (KGLog.DEBUG) KGLog.d(TAG, "onDetachedFromWindow")
        BroadcastUtil.unregisterReceiver(playStateReceiver)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Skips the reload when the new list equals the current one by ==. Note that the map step
     * later reads the field, not this argument.
     */
    fun setBannerData(resourceGroupList: ResourceGroupList) {
        if (resourceGroupList == this.resourceGroupList) return
        this.resourceGroupList = resourceGroupList

        // The error path also emits an empty list. A failed history lookup therefore still builds
        // the banners rather than failing the whole chain.
        Single.create<List<RecentPlayAudio>> { emitter ->
            UltimateTv.getInstance().getRecentLongAudio(object : SyncRecentLAudioRecordCallback {
                override fun notify(list: MutableList<RecentPlayAudio>?) {
                    if (KGLog.DEBUG) KGLog.d(TAG, "getRecentLongAudio notify data = $list")
                    emitter.onSuccess(list ?: ArrayList())
                }

                override fun onDeleteCompleted() {}

                override fun onError(error: String?) {
                    if (KGLog.DEBUG) KGLog.d(TAG, "getRecentLongAudio onError error = $error")
                    emitter.onSuccess(ArrayList())
                }
            })
        }.map { recentPlayAudioList ->
            val itemList = mutableListOf<LongAudioBannerEntity>()
            val groupList = mutableListOf<ResourceGroup>()
            val listenSwitchLongAudioTask = KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_switchparam_long_audio_task, false)
            // 分离banner和分类列表
            this.resourceGroupList?.groupList?.let { groups ->
                for (group in groups) {
                    // Each banner-style group gives one card, with an item picked at random on
                    // every load. Non-banner groups are collected for the free card.
                    if (StyleTypeUtil.isBannerStyle(group.styleType)) {
                        // In landscape with the task switch on, the group whose module id is 6713
                        // gets no card.
                        if (SystemUtil.isLandScape() && listenSwitchLongAudioTask && TextUtils.equals("6713", group.moduleId)) 
                            
                                continue

                            val bannerList = group.list
                            if (bannerList != null && bannerList.isNotEmpty()) {
                                val item = bannerList.random()
                                LongAudioBannerEntity(group.moduleId, group.name, item).let { itemList.add(it) }
                            }
                        } else {
                            groupList.add(group)
                        }
                    }
                }
            // 限免专区
            if (groupList.isNotEmpty()){
                // The free card uses the first item of the first non-banner group as its cover and
                // carries a copy of all those groups. It is also stored in
                // LongAudioUtils.freeBannerEntity for shared access.
                groupList[0].list?.firstOrNull()?.let { info ->
                    LongAudioUtils.freeBannerEntity = LongAudioBannerEntity("LONG_AUDIO_FREE_ITEM", "限免专区", info, ArrayList(groupList))
                    val freeBanner = LongAudioUtils.freeBannerEntity!!
                    itemList.add(0, freeBanner)
                } 
            }
            // 添加播放记录
            if (recentPlayAudioList.isNotEmpty()) {
                // Shows the most recent program that is not currently playing. For recent [A, B]:
                // if A is playing, B is shown, and if C is playing, A is shown. For [A] with A
                // playing, no history card is added.
                val cur = PlaybackResourceController.getInstance().curPlayResource
                val playingId: String = if (cur != null) cur.resourceId else ""
                val targetAudio = if (playingId == recentPlayAudioList[0].programId) {
                    if (recentPlayAudioList.size > 1) {
                        recentPlayAudioList[1]
                    } else {
                        null
                    }
                } else {
                    recentPlayAudioList[0]
                }
                targetAudio?.let { recentPlayAudio ->
                    val info = ResourceInfo().apply {
                        resourceType = "11"
                        resourceName = recentPlayAudio.programName
                        resourceId = recentPlayAudio.programId
                        resourcePic = recentPlayAudio.programImg
                        // Stores the listening progress as a percentage. For example, position
                        // 30000 of duration 120000 gives 25.
                        playCount = (recentPlayAudio.playPosition.toFloat() / recentPlayAudio.duration * 100).toInt()
                    }
                    itemList.add(0, LongAudioBannerEntity("LONG_AUDIO_PLAY_HISTORY", "历史收听", info, ArrayList(groupList)))
                }
            }
            if (SystemUtil.isLandScape()) {
                // 添加会员卡片
                val vipInfo = ResourceInfo().apply {
                    resourceType = "11"
                    resourceName = ""
                    resourceId = ""
                    resourcePic = ""
                    playCount = 0
                }
                itemList.add(0, LongAudioBannerEntity("LONG_AUDIO_SVIP_LOGIN", "超级VIP尊贵特权", vipInfo, null))
                // 横屏添加活动卡片
                if (listenSwitchLongAudioTask) {
                    val activityInfo = ResourceInfo().apply {
                        resourceType = "11"
                        resourceName = ""
                        resourceId = ""
                        resourcePic = ""
                        playCount = 0
                    }
                    itemList.add(1, LongAudioBannerEntity("LONG_AUDIO_ACT_TASK", "活动卡片", activityInfo, null))
                }
                val newItemList = ArrayList<LongAudioBannerEntity>()
                // At most six cards are kept in landscape. Extra cards at the end, such as the
                // later banners, are dropped.
                if (itemList.size > 6) {
                    newItemList.addAll(itemList.subList(0, 6))
                } else {
                    newItemList.addAll(itemList)
                }
                return@map newItemList
            } else {
                return@map itemList
            }
        }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateAdapter(it)
            }, ThrowableIgnorer)
    }
    
    /**
     * Card sizes come from the view's measured height at the moment the data arrives. Example: a
     * height of 400px with 15dp equal to 45px gives itemWidth (355*0.5)=177. The landscape width
     * is then 177*0.706=124, and the portrait width is 400*0.894=357.
     */
    private fun updateAdapter(list: List<LongAudioBannerEntity>?) {
        val itemWidth = ((measuredHeight - SystemUtils.dip2px(15f)) * 0.5f).toInt()
        val horizontalItemWidth = if (SystemUtil.isLandScape()) (itemWidth * 0.706f).toInt() else (measuredHeight * 0.894).toInt()
        adapter = list?.let { LongAudioBannerAdapter(horizontalItemWidth, itemWidth, it) }
        (adapter as LongAudioBannerAdapter).setPlaySourceTrackerEvent(getPlaySourceTrackerEvent())
    }

    /**
     * Swallows any error from the loading chain, so the previous adapter stays in place.
     */
    private object ThrowableIgnorer : (Throwable) -> Unit {
        override fun invoke(thr: Throwable) {
            // ignore error
        }
    }

    /**
     * Turns off the left fading edge so the first card is never dimmed.
     */
    override fun getLeftFadingEdgeStrength(): Float {
        return 0f
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. A VIP
     * change rebinds the cards so that account-dependent ones can update.
     */
    fun onEventMainThread(event: VipContactUpdateEvent) {
        refreshItems()
    }

    fun setPlaySourceTrackerEvent(playSourceTracker2: PlaySourceTracker2?) {
        this.playSourceTracker = playSourceTracker2
    }

    companion object {
        const val TAG = "LongAudioBannerView"
    }
}
