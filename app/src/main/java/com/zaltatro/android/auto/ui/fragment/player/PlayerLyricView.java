/*
 * Configures a multi-line lyric view for the player page and turns a drag through the lyrics into
 * a seek request. When a slide starts, following the playback position is switched off, and each
 * new drag position is stored in seekPosition and shown as a time string. Tapping the highlighted
 * line then posts that position on the EventBus and scrolls back to center. A slide timeout
 * restores following and clears the selection. The text size comes from saved preferences and also
 * shifts the inner fading view upward by half that size.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.DateResources;
import com.zaltatro.android.auto.events.PlayerLyricSeekClickEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.framework.lyric4.BaseLyricView;
import com.zaltatro.framework.lyric4.MultipleLineLyricView;
import com.zaltatro.framework.lyric4.cell.Cell;
import com.zaltatro.framework.lyric4.utils.Utils;
import com.zaltatro.framework.lyricanim.MultiLineLyricView;
import com.zaltatro.playerHD.R;

import de.greenrobot.event.EventBus;

import config.LayoutConfig;

public class PlayerLyricView extends MultiLineLyricView {

    private static final String TAG = "PlayerLyricView";

    /**
     * Last position reported by a drag, in the units passed to onSlidingMove and
     * DateUtils.formatTime; a tap on the selected line seeks to this value.
     */
    public long seekPosition = 0;
    /**
     * True while the view follows playback; drag updates are applied only while it is false.
     */
    private boolean followEnabled = true;

    public PlayerLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxRows(3);
        setTextColor(Color.parseColor("#80FFFFFF"));
        setTextHighLightColor(Color.parseColor("#FFFFFF"));
        setDefaultMsg("示例音乐，就是歌多");
        setDefaultMessageStyle(Color.parseColor("#D9FFFFFF"));
        setBreakFactor(0.66f);

        LyricSelectBg lyricSelectBg = new LyricSelectBg(context);
        lyricSelectBg.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.rank_title_play));
        lyricSelectBg.setTextSize(Utils.dip2px(context, 15));
        showSelectBgMode(lyricSelectBg);
        getFadingLyricView().setNeedInitSpan(true);
        if (getFadingLyricView().getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getFadingLyricView().getLayoutParams()).gravity = Gravity.CENTER;
        }
        setOnLyricSlideListener(new MultipleLineLyricView.OnLyricSlideEndListener() {

            @Override
            public void onSlidingStart() {
                // Switching follow off first is what lets onSlidingMove record positions for this
                // drag.
                setFollowEnabled(false);
                AutoTraceUtils.tracePlayerAction("歌词进度调整",false);
            }

            @Override
            public void onSlidingMove(@IntRange(from = Long.MIN_VALUE, to = Long.MAX_VALUE) long seekTo) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onSlidingMove seekTo: " + seekTo);
                }
                // Repeated reports of the same position are skipped, and moves that arrive while
                // following is on are ignored.
                if (seekPosition != seekTo && !isFollowEnabled()) {
                    seekPosition = seekTo;
                    String curTimeStr = DateUtils.formatTime(seekTo);
                    setSlideCurTimeStr(curTimeStr,seekTo);
                }
            }

            @Override
            public void onSlidingEnd() {

            }

            @Override
            public void onSlideTimeOut() {
                // When the slide times out without a tap, the view returns to following playback
                // and the highlighted line is cleared.
                setFollowEnabled(true);
                clearSelection();
            }
        });

        int size = AppPrefs.getPlayerPageLyricSize();
        // A stored index outside the table falls back to index 1, so an out-of-range preference
        // cannot cause an array index error.
        if (size < 0 || size >= DateResources.lyricTextSizes.length) {
            size = 1;
        }
        setTextSize(DateResources.lyricTextSizes[size]);
        setCellRowMargin(LayoutConfig.getInstance().getLyricViewCellRowMargin());
        // Landscape enlarges the current line more (1.46x) than portrait (1.3x).
        float zoom = SystemUtil.isLandScape() ? 1.46f : 1.3f;
        setLineZoomWithoutBounceAnim(zoom);

        // Ordinary cell clicks and long clicks are disabled; taps are handled only through the
        // new-cell listener below.
        setCellClickEnable(false);
        setCellLongClickEnable(false);
        setCanSlide(true);
        setEnableFadingEdge(true);
        getFadingLyricView().setHideHalfLine(true);

        setOnNewCellClickListener(new BaseLyricView.OnNewCellClickListener() {
            @Override
            public void onClick(Cell cell) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onCellClick");
                }

                // Only a cell that shows the selection line triggers a seek; scroll-back and
                // auto-scroll are re-enabled first so the view can return to center afterwards.
                if (cell != null && cell.getShowSelectLine()) {
                    getFadingLyricView().setDisableScrollBack(false);
                    getFadingLyricView().setDisableAutoScroll(false);
                    handleCellSeekClick();
                    getFadingLyricView().autoScrollToCenter();
                }
            }
        });
    }

    public void clearSelection() {
        clearLyricSelected();
        if (getFadingLyricView() != null) {
            // postInvalidate requests a redraw of the fading view so that the cleared highlight
            // disappears, and it may be called from any thread.
            getFadingLyricView().postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Child views are removed once the view is detached from its window.
        removeAllViews();
    }

    @Override
    public void setTextSize(int size) {
        super.setTextSize(size);
        // The inner view is pulled up by half the text size, e.g. size 30 gives a top margin of
        // -15; this is applied only when its layout params are FrameLayout ones.
        if (getFadingLyricView().getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getFadingLyricView().getLayoutParams()).topMargin = -(size / 2);
        }
    }

    private void handleCellSeekClick() {
        postSeekClickEvent();
    }

    private void setFollowEnabled(boolean followEnabled) {
        this.followEnabled = followEnabled;
    }

    private boolean isFollowEnabled() {
        return this.followEnabled;
    }

    private void postSeekClickEvent() {
        // Sends the last drag position, not the tapped cell's own time, to whichever subscriber
        // performs the seek.
        EventBus.getDefault().post(new PlayerLyricSeekClickEvent(seekPosition));
    }
}
