/*
 * Binds each Accompaniment in items to a cover, song name and singer, hiding the rank badge and
 * play count of the shared layout. A tap on the whole row or on its play-status area calls
 * KtvNavigator.playAccompaniment for that accompaniment, with a tracker event named after the
 * song.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import app.ui.binding.AutoKtvAdapterLayoutBinding;
import navigation.KtvNavigator;

/**
 * Grid of accompaniments (KTV search results): cover, song and singer; a tap opens the singing
 * page for the song.
 */
public class KtvAdapter extends BaseListAdapter<Accompaniment, KtvAdapter.KtvViewHolder> {

    public KtvAdapter(DelegateFragment fragment) {
        super(fragment.getContext(), fragment);
    }

    @NonNull
    @Override
    public KtvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KtvViewHolder(AutoKtvAdapterLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KtvViewHolder holder, int position) {
        Accompaniment accompaniment = items.get(position);
        holder.binding.tvTitle.setText(accompaniment.getSongName());
        holder.binding.tvSinger.setText(accompaniment.getSingerName());
        // Hidden on every bind, so no reused holder ever shows a rank or count.
        holder.binding.ivKtvRank.setVisibility(View.GONE);
        holder.binding.tvPlayCount.setVisibility(View.GONE);
        // ic_ktv_default is passed as the default cover for albumImg.
        ImageLoader.loadImage(accompaniment.albumImg, R.drawable.ic_ktv_default, holder.binding.ivCover);
        // One listener serves both views, so the row and the play area start the same
        // accompaniment.
        View.OnClickListener sing = v -> KtvNavigator.playAccompaniment(null, accompaniment,
                trackerFor(accompaniment.getSongName()));
        holder.itemView.setOnClickListener(sing);
        holder.binding.playStatusLl.setOnClickListener(sing);
    }

    public static class KtvViewHolder extends RecyclerView.ViewHolder {
        final AutoKtvAdapterLayoutBinding binding;

        KtvViewHolder(AutoKtvAdapterLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
