/*
 * Turns song resources into home-song rows: each holder is inflated from its binding, filled from
 * the item on every bind, and sends taps to the click listener and then to reportItemView.
 * Reporting and the click callback happen only when a listener was supplied.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import app.ui.binding.ItemHomeSongBinding;

/**
 * Binds a single-song ResourceInfo (type "2") to its cover, name and singer. A tap goes to the listener passed in
 * at construction, with the row's position.
 */
public class RecClickableItemViewBinder extends BaseResourceAdapter<ResourceInfo, RecClickableItemViewBinder.SongViewHolder> {

    // Qualified: the inherited BaseResourceAdapter.ResourceClickListener would hide the top-level one.
    private final com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener clickListener;

    public RecClickableItemViewBinder(com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected SongViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates from the parent's context rather than the supplied inflater, and passes false
        // so RecyclerView attaches the row itself.
        return new SongViewHolder(ItemHomeSongBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SongViewHolder holder, @NonNull ResourceInfo item) {
        super.onBindViewHolder(holder, item);
        holder.bind(item);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        private final ItemHomeSongBinding binding;

        public SongViewHolder(ItemHomeSongBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ResourceInfo resourceInfo) {
            ImageLoader.load(resourceInfo.resourcePic, R.drawable.def_mv_cover, binding.ivCover);
            binding.tvSongName.setText(resourceInfo.resourceName);
            binding.tvSinger.setText(resourceInfo.singerName);
            // Set again on every bind so a recycled row's tap carries the item it now shows, not
            // an earlier one.
            binding.getRoot().setOnClickListener(view -> onItemClick(resourceInfo, view));
        }

        private void onItemClick(ResourceInfo resourceInfo, View view) {
            // With a null listener a tap does nothing, and the item view is not reported either.
            if (clickListener != null) {
                // Position is read at tap time, so it matches the current layout even after the
                // row has moved since binding.
                clickListener.onResourceClick(resourceInfo, getLayoutPosition());
                reportItemView(resourceInfo, getLayoutPosition());
            }
        }
    }
}
