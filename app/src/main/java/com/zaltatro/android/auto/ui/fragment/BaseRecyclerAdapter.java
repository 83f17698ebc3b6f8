/*
 * Shows radios in a RecyclerView grid and turns a tap into playback. Subclasses fill data through
 * addRadioList and supply holders whose bindViews finds the cover, icon and title. Each bind asks
 * PlayerManager for the current radio and UltimateSongPlayer for the play state, so the icons are
 * worked out on every bind rather than stored; refreshPlayState rebinds every row after a change.
 * A tap either toggles the current radio or fetches another radio's songs off the main thread and,
 * when some arrive, makes that radio current and starts it.
 */
package com.zaltatro.android.auto.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.RadioGroupList;

import java.util.ArrayList;
import java.util.List;

import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Grid of radios: cover, name and a play/pause icon for the radio that is playing. A tap on the
 * playing radio pauses or resumes it; a tap on another one loads its songs and plays them.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    /**
     * Rows in display order; the base class only reads and clears it, while the subclass's
     * addRadioList fills it.
     */
    protected final List<RadioGroupList.Radio> data = new ArrayList<>();
    private String categoryName;
    private PlaySourceTracker2 playSourceTrackerEvent;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract void addRadioList(List<RadioGroupList.Radio> radioList);

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPlaySourceTrackerEvent(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTrackerEvent = playSourceTrackerEvent;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Redraws the play-state icons after the player changed state. */
    public void refreshPlayState() {
        notifyItemRangeChanged(0, data.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Matches by radioId only, so a radio with a null id is never current, and nothing is current
     * while the player has no radio.
     */
    private boolean isCurrent(RadioGroupList.Radio radio) {
        RadioGroupList.Radio current = PlayerManager.getInstance().getCurRadio();
        return current != null && radio.radioId != null && radio.radioId.equals(current.radioId);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        RadioGroupList.Radio radio = data.get(position);
        holder.title.setText(radio.radioName);
        ImageLoader.loadImage(radio.radioImg, R.drawable.byd_def_list_cover, holder.cover);
        // Pause icon only when this row is the current radio and the player is playing; a paused
        // current radio shows the play icon.
        boolean playing = isCurrent(radio) && UltimateSongPlayer.getInstance().isPlaying();
        holder.playStatus.setImageResource(playing ? R.drawable.byd_player_pause : R.drawable.byd_player_play);
        // The listener is set again on every bind so a recycled holder acts on the radio it now
        // shows.
        holder.itemView.setOnClickListener(v -> onRadioClick(radio));
    }

    private void onRadioClick(RadioGroupList.Radio radio) {
        if (isCurrent(radio)) {
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().pause();
            } else {
                UltimateSongPlayer.getInstance().play();
            }
            refreshPlayState();
            return;
        }
        // Without a tracker no source path is recorded. With source path Home, category Rock and
        // radio Hits the path is Home/Rock/Hits; a null category drops its segment, giving
        // Home/Hits.
        if (playSourceTrackerEvent != null) {
            PlaySourceTracker.setPlayFromPath(playSourceTrackerEvent.getSourcePath()
                    + (categoryName == null ? "" : "/" + categoryName) + "/" + radio.radioName);
        }
        UltimateSongApi.getRadioSongList(radio.radioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // An empty or missing song list leaves the current radio and playback as they
                    // were; a failed request is only logged.
                    if (response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
                        PlayerManager.getInstance().setCurRadio(radio);
                        PlayerManager.getInstance().playRadioSongList(response.data.list, 0, true, radio.radioId);
                        refreshPlayState();
                    }
                }, error -> KGLog.e("BaseRecyclerAdapter", "radio songs failed: " + error));
    }

    /** Holder whose subclass finds the cover, play-state icon and title in its item layout. */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected ImageView cover;
        protected ImageView playStatus;
        protected TextView title;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Runs inside the base constructor, before a subclass's own field initializers and
            // constructor body, so bindViews can rely only on itemView and should just assign
            // these three fields.
            bindViews(itemView);
        }

        public abstract void bindViews(View itemView);
    }
}
