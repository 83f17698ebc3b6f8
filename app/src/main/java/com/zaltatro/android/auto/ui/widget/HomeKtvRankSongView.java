/*
 * Shows one KTV rank as a title above a vertical list of song rows, all built in code. The base
 * bindData stores the group and its position, then onBindData rebuilds the rows. Each row posts
 * EventBus events built from its ResourceInfo. withFragment and withPlaySourceTracker are optional
 * chained setters; when either is missing, the code falls back to a default.
 */
package com.zaltatro.android.auto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltatro.android.auto.events.ktv.OperationKtvClickSongEvent;
import com.zaltatro.android.auto.events.ktv.OperationKtvSongEvent;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import app.evmedor.PlaySourceTracker2;
import de.greenrobot.event.EventBus;

/**
 * A KTV rank on the home page: its name and its first rankCount songs, numbered. Tapping a song
 * sings it (OperationKtvClickSongEvent); its "点歌" button adds it to the to-sing queue
 * (OperationKtvSongEvent type 2). KtvCategoryV2Fragment handles both.
 */
public class HomeKtvRankSongView extends HomeKtvBaseDataView {
    /** Songs shown per rank; KtvCategoryV2Fragment sets it from the height the screen leaves. */
    public static int rankCount = 3;

    /**
     * When null, trackerFor starts from a new PlaySourceTracker2.
     */
    private PlaySourceTracker2 playSourceTracker;
    /**
     * When null, taps are always posted.
     */
    private DelegateFragment fragment;
    private final TextView titleView;
    private final LinearLayout songsView;

    public HomeKtvRankSongView(Context context) {
        this(context, null);
    }

    public HomeKtvRankSongView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The title is added before the song list, so it sits on top in the base's vertical
        // layout.
        titleView = new TextView(context);
        addView(titleView);
        songsView = new LinearLayout(context);
        songsView.setOrientation(VERTICAL);
        addView(songsView);
    }

    public HomeKtvRankSongView withPlaySourceTracker(PlaySourceTracker2 playSourceTracker) {
        this.playSourceTracker = playSourceTracker;
        return this;
    }

    public HomeKtvRankSongView withFragment(DelegateFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    protected void onBindData(ResourceGroup group) {
        titleView.setText(group.name);
        // Old rows are removed first so a recycled view never mixes songs from two ranks. A null
        // list leaves only the title.
        songsView.removeAllViews();
        if (group.list == null) {
            return;
        }
        // rankCount is static and read at bind time. With rankCount 3, a list of 5 songs shows
        // rows 1 to 3, and a list of 2 shows both.
        int count = Math.min(rankCount, group.list.size());
        for (int i = 0; i < count; i++) {
            songsView.addView(createSongRow(i, group.list.get(i)));
        }
    }

    private LinearLayout createSongRow(int index, final ResourceInfo info) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView songView = new TextView(getContext());
        // Numbering starts at 1, so index 0 shows as "1  name - singer".
        songView.setText((index + 1) + "  " + info.resourceName + " - " + info.singerName);
        // Width 0 with weight 1 lets the song text take the space the button leaves.
        row.addView(songView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView addView = new TextView(getContext());
        addView.setText("点歌");
        row.addView(addView);
        row.setOnClickListener(v -> {
            if (isPageAlive()) {
                EventBus.getDefault().post(new OperationKtvClickSongEvent(toAccompaniment(info), null, trackerFor()));
            }
        });
        addView.setOnClickListener(v -> {
            if (isPageAlive()) {
                EventBus.getDefault().post(new OperationKtvSongEvent(toAccompaniment(info), 2));
            }
        });
        return row;
    }

    /** Taps are dropped once the page that shows this rank is gone. */
    private boolean isPageAlive() {
        // With no fragment set, taps always go through.
        return fragment == null || fragment.isAdded();
    }

    private PlaySourceTracker2 trackerFor() {
        // The rank's name is appended to the source path. With no group bound yet, the tracker is
        // used as it is.
        PlaySourceTracker2 tracker = playSourceTracker != null ? playSourceTracker : new PlaySourceTracker2();
        return resourceGroup != null ? tracker.append(resourceGroup.name) : tracker;
    }

    private static Accompaniment toAccompaniment(ResourceInfo info) {
        // Only the id, song name, singer and image are copied; other Accompaniment fields keep
        // their defaults.
        Accompaniment accompaniment = new Accompaniment();
        accompaniment.accId = info.resourceId;
        accompaniment.songName = info.resourceName;
        accompaniment.singerName = info.singerName;
        accompaniment.albumImg = info.resourcePic;
        return accompaniment;
    }
}
