/*
 * Binds a QualityGroup row in a multitype list to a card that holds a nested vertical list of
 * audio qualities. Each holder builds its own AudioQualityAdapter from the flags and click
 * listener given to the binder's constructor. bind then pushes the group's supported qualities and
 * current quality into that adapter. The qualityGroups list is shared by the binder and all of its
 * holders.
 */
package com.zaltatro.android.auto.ui.fragment.audioquality.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.QualityGroupBinding;

import model.QualityGroup;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.evmedor.PlaySourceTracker2;

import model.AudioQualityEnum;

import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityAdapter;

public class AudioQualityViewBinder extends ItemViewBinder<QualityGroup, AudioQualityViewBinder.AudioQualityViewHolder> {
    /**
     * Starts empty and is replaced by the list of the most recently bound group, so a holder
     * created after a bind starts its adapter from that group's qualities until its own bind runs.
     */
    protected List<AudioQualityEnum> qualityGroups = new ArrayList<>();
    private boolean isCurrentSong;
    private boolean isDownload;
    private PlaySourceTracker2 playSourceTracker;
    private AudioQualityAdapter.QualityClickListener clickListener;
    /**
     * Only the most recently created holder is kept; each onCreateViewHolder call overwrites it.
     */
    private AudioQualityViewHolder viewHolder;

    public AudioQualityViewBinder(boolean isCurrentSong, boolean isDownload, AudioQualityAdapter.QualityClickListener audioQualityClickListener) {
        this.isCurrentSong = isCurrentSong;
        this.isDownload = isDownload;
        clickListener = audioQualityClickListener;
    }

    public PlaySourceTracker2 getPlaySourceTracker() {
        // Created on first use when none was set through setPlaySourceTracker, so this getter
        // never returns null.
        if (playSourceTracker == null) {
            playSourceTracker = new PlaySourceTracker2("");
        }
        return playSourceTracker;
    }

    @Override
    protected void onBindViewHolder(@NonNull AudioQualityViewHolder holder, @NonNull QualityGroup group) {
        holder.bind(group);
    }

    @NonNull
    @Override
    protected AudioQualityViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToParent is false because RecyclerView adds the item view to its parent itself.
        AudioQualityViewHolder viewHolder = new AudioQualityViewHolder(QualityGroupBinding.inflate(inflater, parent, false));
        this.viewHolder = viewHolder;
        return viewHolder;
    }

    public class AudioQualityViewHolder extends RecyclerView.ViewHolder {
        private QualityGroupBinding binding;
        private QualityGroup qualityGroup;
        private AudioQualityAdapter adapter;

        public AudioQualityViewHolder(@NonNull QualityGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The current-song and download flags and the click listener are read from the binder
            // once, here, so later changes to those binder fields do not reach holders that
            // already exist.
            adapter = new AudioQualityAdapter(itemView.getContext(), qualityGroups, 0, isCurrentSong);
            binding.recyclerview.setHasFixedSize(true);
            // With nested scrolling off, the inner list does not take scroll gestures from the
            // outer list that contains the card.
            binding.recyclerview.setNestedScrollingEnabled(false);
            binding.recyclerview.setAdapter(adapter);
            adapter.setDownload(isDownload);
            binding.recyclerview.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            if (clickListener != null) {
                adapter.setAudioQualityClickListener(clickListener);
            }
            binding.rlContent.setCorner(10.0F);
        }

        public void bind(QualityGroup qualityGroup) {
            // A null group leaves the holder showing whatever it last bound.
            if (qualityGroup == null) return;
            this.qualityGroup = qualityGroup;
            qualityGroups = qualityGroup.getQualities();
            adapter.setSupportQualities(qualityGroups);
            adapter.updateCurrentQuality(qualityGroup.getCurrentQuality());
            // A full refresh is used because both the list and the selected quality may have
            // changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the binder itself so the call can be chained where the binder is registered.
     */
    public ItemViewBinder<QualityGroup, AudioQualityViewHolder> setPlaySourceTracker(PlaySourceTracker2 playSourceTrackerEvent) {
        playSourceTracker = playSourceTrackerEvent;
        return this;
    }
}
