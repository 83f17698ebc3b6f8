/*
 * Keeps a three-page pager showing the previous, current and next song from UltimateSongPlayer,
 * with the current song on the middle page. refresh loads those songs and parks the pager on page
 * 1. When a swipe settles on page 0 or 2, the scroll listener rebuilds the pages around the song
 * just reached and jumps back to page 1 without animation. It then tells the player to go to the
 * previous or next song, so swiping can continue in either direction. currentPosition is shared by
 * the scroll callbacks, notifyViewPageData and refresh.
 */
package com.zaltatro.common.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.framework.entity.KGMusic
import androidx.viewpager.widget.ViewPager

class HomePlayInfoController(viewPager: SlideLimitedViewPager) {
    var context: Context = viewPager.context
    var viewPager: SlideLimitedViewPager = viewPager
    lateinit var musicPagerAdapter: HomePlayInfoPagerAdapter
    private var listener: Listener? = null
    private var musicList = ArrayList<KGMusic?>()

    /**
     * Middle page index: the current song is placed here, and the pager returns here after every
     * song change.
     */
    private val centerPosition = 1
    /**
     * Page the pager last settled on; onPageScrolled compares against it to tell the drag
     * direction.
     */
    private var currentPosition = 1
    private var pendingPosition = 0

    /**
     * init runs after the property initializers above it, so musicList and centerPosition are
     * already set when setupViewPager calls refresh.
     */
    init {
        setupViewPager()
    }

    /**
     * Zero songs give one blank KGMusic and one song gives just that song. Otherwise the result is
     * previous, center and next, wrapping at both ends, so centerPos must be a valid index.
     * Example: three songs with centerPos 0 give previous (3 - 1) % 3 = 2 and next 1, so [2, 0,
     * 1]; two songs with centerPos 0 give [1, 0, 1].
     */
    private fun getViewPagerData(centerPos: Int): Array<KGMusic?> {
        val datas: Array<KGMusic?> = when (musicList.size) {
            0 -> {
                arrayOf(KGMusic())
            }

            1 -> {
                val index = 0
                arrayOf(musicList[index])
            }

            else -> {
                val list = ArrayList<KGMusic?>()

                var index = centerPos - 1
                if (index < 0) {
                    index = (musicList.size + index) % musicList.size
                }
                list.add(musicList[index])
                list.add(musicList[centerPos])
                index = centerPos + 1
                if (index >= musicList.size) {
                    index %= musicList.size
                }
                list.add(musicList[index])
                list.toTypedArray()
            }
        }

        if (KGLog.DEBUG) {
            for (music in datas) {
                KGLog.d(TAG, "getViewPagerData, music=$music")
            }
        }
        return datas
    }

    /**
     * defaultPos is only logged. Null songs from the player are dropped, leaving zero to three
     * songs in previous, current, next order.
     */
    private fun initSongData(defaultPos: Int) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initSongData defaultPos=$defaultPos")
        }
        musicList.clear()
        musicList.add(UltimateSongPlayer.getInstance().getPreviousSong())
        musicList.add(UltimateSongPlayer.getInstance().getCurPlaySong())
        musicList.add(UltimateSongPlayer.getInstance().getNextSong())
        musicList = musicList.filterNotNull().toCollection(ArrayList<KGMusic?>())

        if (KGLog.DEBUG) {
            for (music in musicList) {
                KGLog.d(TAG, "initSongData, music: $music")
            }
        }
    }

    private fun setupViewPager() {
        musicPagerAdapter = HomePlayInfoPagerAdapter(context, viewPager)
        musicPagerAdapter.setListener(listener)
        viewPager.setAdapter(musicPagerAdapter)
        // Starts at zero; the first settled edge swipe raises it to 100.
        viewPager.setScrollDuration(0)
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The two scales always sum to 1. For example, positionOffset 0.25 gives inScale
                // 0.675 and outScale 0.325.
                if (position < currentPosition) {//right
                    val inScale = (1 - positionOffset) * 0.9f
                    val outScale = 1 - inScale
                    musicPagerAdapter.setPageScale(currentPosition, outScale)
                    musicPagerAdapter.setPageScale(position, inScale)
                } else if (position == currentPosition) {//left
                    val inScale = (1 - positionOffset) * 0.9f
                    musicPagerAdapter.setPageScale(currentPosition, inScale)
                    val outScale = 1 - inScale
                    musicPagerAdapter.setPageScale(currentPosition + 1, outScale)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onPageScrollStateChanged  state:$state")
                }
                // 0: the pager has settled
                if (state == 0) {
                    val currentItem = viewPager.currentItem
                    if (currentItem != currentPosition) {
                        // Must be set before notifyViewPageData, which reads the song on the page
                        // just reached.
                        currentPosition = currentItem
                        if (currentItem == 0 || currentItem == 2) {
                            viewPager.setScrollDuration(100)
                            // Re-centers the pages before the player switches songs, so the middle
                            // page already shows the target song.
                            notifyViewPageData()
                            when (currentItem) {
                                0 -> {
                                    UltimateSongPlayer.getInstance().previous()
                                    AutoTraceUtils.traceAction("左滑切歌上一首", true)
                                }

                                2 -> {
                                    UltimateSongPlayer.getInstance().next()
                                    AutoTraceUtils.traceAction("右滑切歌下一首", true)
                                }
                            }
                        }
                    }
                }
            }
        })

        refresh()
    }

    private fun notifyViewPageData() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "notifyViewPageData")
        }

        // Matches the reached page's song to musicList by songId. Example: list [A, B, C] and a
        // swipe to page 2 showing C give index 2, so the pages become [B, C, A]. If nothing
        // matches, the pages are unchanged and the pager stays on the edge page.
        val currentMusic = musicPagerAdapter.getSongByPosition(currentPosition)
        var currentSongIndex = -1
        for (i in 0 until musicList.size) {
            if (TextUtils.equals(currentMusic?.songId, musicList[i]?.songId)
            ) {
                currentSongIndex = i
                break
            }
        }
        if (currentSongIndex != -1 && musicList.size > 0) {
            musicPagerAdapter.setPageData(getViewPagerData(currentSongIndex))

            val position = getCenterPosition()
            currentPosition = position
            viewPager.setCurrentItem(position, false)
        }
    }

    fun refresh() {
        val position = getCenterPosition()

        initSongData(position)

        // With two or more songs, the pages are built around the current song's index in
        // musicList.
        val current = UltimateSongPlayer.getInstance().getCurPlaySong()
        val songIndex = musicList.indexOfFirst { TextUtils.equals(it?.songId, current?.songId) }
        // Falls back to the center index when the current song is missing; that index is in range
        // whenever two or more songs are present, and fewer songs ignore it.
        musicPagerAdapter.setPageData(getViewPagerData(if (songIndex >= 0) songIndex else position))
        viewPager.setCurrentItem(position, false)

        currentPosition = position
    }

    fun setListener(listener: Listener) {
        this.listener = listener
        // The adapter was created in init while listener was still null, so it only gets the
        // listener here.
        musicPagerAdapter.setListener(listener)
    }

    fun updateQueueState(isKidsMode: Boolean) {
        musicPagerAdapter.setTeenagerModeSilently(isKidsMode)

        val songQueueSize = if (isKidsMode) 0 else UltimateSongPlayer.getInstance().getQueueSize()
        updateQueueSize(songQueueSize)
    }

    private fun getCenterPosition(): Int {
        return centerPosition
    }

    fun setVisibility(visibility: Int) {
        viewPager.setVisibility(visibility)
    }

    fun updateDurations(playedDuration: String, totalDuration: String) {
        musicPagerAdapter.setDuration(playedDuration, totalDuration)
    }

    fun updateQueueSize(size: Int) {
        musicPagerAdapter.updateQueueSize(size)
    }

    fun updateContent(content: String, scrollingEnabled: Boolean) {
        musicPagerAdapter.updateContent(content, scrollingEnabled)
    }

    /**
     * This class only stores this listener and hands it to the adapter; it never calls these
     * methods itself.
     */
    interface Listener{
        fun onPageReset()
        fun onItemClick(view: View)
        fun onPlayStateChanged(isPlaying: Boolean)
        fun onListEmpty()
    }

    companion object {
        private const val TAG = "HomePlayInfoController"
    }

}
