/*
 * Shows a row of sound-effect images. setSounds stores the given list and redraws, and each bound
 * holder loads its entry's converted image URL into ivSound with a transparent placeholder.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;

import java.util.List;

import app.ui.binding.ReSoundSmallBinding;

public class SoundEffectImageAdapter extends RecyclerView.Adapter<SoundEffectImageAdapter.ImageViewHolder> {

    /**
     * Null until setSounds runs, and getItemCount reads it, so the list must be set before the
     * adapter is queried. The list is kept by reference, not copied.
     */
    private List<RelaxSpaceSceneInfo.SoundEffect> sounds;
    private RequestOptions placeholderOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.transparent);


    public void setSounds(List<RelaxSpaceSceneInfo.SoundEffect> mSounds) {
        this.sounds = mSounds;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(
                ReSoundSmallBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        RelaxSpaceSceneInfo.SoundEffect soundEffect = sounds.get(position);
        Glide.with(holder.binding.ivSound.getContext())
                .asBitmap()
                .load(ImageLoader.convertUrl(soundEffect.getSoundImgUrl()))
                .apply(placeholderOptions)
                .into(holder.binding.ivSound);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ReSoundSmallBinding binding;

        public ImageViewHolder(ReSoundSmallBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
