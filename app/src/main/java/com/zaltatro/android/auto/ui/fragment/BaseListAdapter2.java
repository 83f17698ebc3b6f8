/*
 * Binds chart entries to grid cells whose concrete holders come from subclasses. A tap on a cell
 * opens the chart page with a play-source path built from this adapter's tracker. When play status
 * is enabled, each cell's button reads the chart id stored in MMKV under cur_playing_list_id and
 * the player's state on every bind. It either toggles the current chart or fetches and plays the
 * first page of another chart. After such changes, notifyPlayStateChanged redraws every cell.
 */
package com.zaltatro.android.auto.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.zaltatro.android.auto.ui.fragment.rank.RankFragment;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.TopListGroup;

import java.util.ArrayList;
import java.util.List;

import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Grid of charts. A tap on a chart opens its page; the play button (when enabled) plays the
 * chart's first page of songs, or pauses / resumes the chart that is playing.
 */
public abstract class BaseListAdapter2<VH extends BaseListAdapter2.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Songs fetched for a chart that is not yet playing: page 1 of this size.
     */
    private static final int PAGE_SIZE = 30;

    protected final Context context;
    protected final DelegateFragment fragment;
    /**
     * Replaced as a whole by setData; a null list leaves it empty.
     */
    protected final List<TopListGroup.Tops> data = new ArrayList<>();
    /**
     * The setter does not notify, so it must be set before binding or be followed by a refresh.
     */
    private boolean playStatusEnabled;
    /**
     * Supplies the base of every chart's source path; null means an empty base.
     */
    private PlaySourceTracker2 playSourceTracker;

    public BaseListAdapter2(Context context, DelegateFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setData(List<TopListGroup.Tops> tops) {
        data.clear();
        if (tops != null) {
            data.addAll(tops);
        }
        notifyDataSetChanged();
    }

    public void setPlayStatusEnabled(boolean playStatusEnabled) {
        this.playStatusEnabled = playStatusEnabled;
    }

    public void setPlaySourceTracker(PlaySourceTracker2 playSourceTracker) {
        this.playSourceTracker = playSourceTracker;
    }

    /** Redraws the play buttons after the player changed state. */
    public void notifyPlayStateChanged() {
        // Rebinds every cell so each button re-reads isCurrent and the player's state.
        notifyItemRangeChanged(0, data.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static boolean isCurrent(TopListGroup.Tops tops) {
        // Read on every call, so a change of the stored id shows on the next bind. An absent key
        // reads as empty, and a chart with a null topId is never current.
        String playingListId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
        return tops.topId != null && tops.topId.equals(playingListId);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        TopListGroup.Tops tops = data.get(position);
        holder.titleView.setText(tops.topName);
        ImageLoader.loadImage(tops.headerUrl, R.drawable.byd_def_list_cover, holder.coverView);
        holder.itemView.setOnClickListener(v -> openRank(tops));
        // Hidden buttons get no click listener set in this bind.
        if (!playStatusEnabled) {
            holder.playStatusContainer.setVisibility(View.GONE);
            return;
        }
        holder.playStatusContainer.setVisibility(View.VISIBLE);
        // Both checks are needed: the current chart while paused shows the play icon, and so does
        // any other chart while music plays.
        boolean playing = isCurrent(tops) && UltimateSongPlayer.getInstance().isPlaying();
        holder.playStatusView.setImageResource(playing ? R.drawable.rank_title_pause : R.drawable.rank_title_play);
        holder.playStatusContainer.setOnClickListener(v -> playRank(tops));
    }

    private void openRank(TopListGroup.Tops tops) {
        Bundle bundle = new Bundle();
        // the chart page reads its entity back from JSON
        bundle.putSerializable(RankFragment.ARG_RANK_ENTITY, GsonHelper.toJson2(tops));
        bundle.putSerializable("PlaySourceTrackerEvent", trackerFor(tops));
        fragment.startFragment(RankFragment.class, bundle);
    }

    private PlaySourceTracker2 trackerFor(TopListGroup.Tops tops) {
        // For example, a base of /a and a chart named B give /a/B; with no tracker the path is /B.
        String base = playSourceTracker == null ? "" : playSourceTracker.getSourcePath();
        return new PlaySourceTracker2(base + "/" + tops.topName);
    }

    private void playRank(TopListGroup.Tops tops) {
        // The chart that is playing only toggles pause or resume; nothing is fetched again.
        if (isCurrent(tops)) {
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().pause();
            } else {
                UltimateSongPlayer.getInstance().play();
            }
            notifyPlayStateChanged();
            return;
        }
        // Set before the request, so it is in place whatever the request returns.
        PlaySourceTracker.setPlayFromPath(trackerFor(tops).getSourcePath());
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the player and adapter are touched.
        UltimateSongApi.getTopSongList(1, PAGE_SIZE, tops.topId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A missing or empty page changes nothing: no playback and no redraw.
                    if (response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
                        // Plays from the first song of the fetched page.
                        PlayerManager.getInstance().playSongList(response.data.list, 0, true, tops.topId);
                        notifyPlayStateChanged();
                    }
                }, error -> KGLog.e("BaseListAdapter2", "chart songs failed: " + error));
    }

    /** Holder whose subclass finds the title, cover and play button in its item layout. */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * These four views are filled by the subclass's bindViews; onBindViewHolder uses all of
         * them.
         */
        protected TextView titleView;
        protected ImageView playStatusView;
        protected ImageView coverView;
        protected RoundCornerConstraintLayout playStatusContainer;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Runs inside the super constructor, before the subclass's own field initializers, so
            // bindViews must not rely on them.
            bindViews(itemView);
        }

        public abstract void bindViews(View itemView);
    }
}
