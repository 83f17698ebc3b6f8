/*
 * Lists the sound effects of a scene. setSounds wraps each RelaxSpaceSceneInfo.SoundEffect in a
 * SoundEffectEntity, and each bound row loads its cover, shows its name, and marks it silent when
 * the scene player reports volume 0 for its sound id. Taps are forwarded to the
 * OnSceneItemClickListener with the row position. When the layout config hides the silence button,
 * rows get no click listener at all.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zaltatro.android.auto.entity.SoundEffectEntity;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import app.ui.binding.ReSoundEffectItemBinding;
import config.LayoutConfig;

public class SoundEffectAdapter extends RecyclerView.Adapter<SoundEffectAdapter.SoundEffectViewHolder> {

    private List<SoundEffectEntity> items = new ArrayList<>();
    private OnSceneItemClickListener clickListener;
    private String themeId;
    private final RequestOptions placeholderOptions;
    private final RequestOptions roundedOptions;
    /**
     * Read once per adapter instance from LayoutConfig; when true, no row gets a click listener,
     * so taps do nothing.
     */
    private final boolean hideSilenceButton = LayoutConfig.getInstance().isHideSceneSilenceButton();

    public SoundEffectAdapter(String themeId) {
        this.themeId = themeId;
        placeholderOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.transparent);
        // Covers of type 0 are blurred (radius 10, sampled down by 2), center-cropped and cut to a
        // circle, in that order; other types get only the transparent placeholder.
        roundedOptions =
                RequestOptions.bitmapTransform(
                        new MultiTransformation<>(
                                new BlurTransformation(10, 2),
                                new CenterCrop(),
                                new CircleCrop()));
    }

    /**
     * Replaces the whole list with new wrappers and redraws every row. An empty list clears the
     * adapter, and a null list throws in the loop.
     */
    public void setSounds(List<RelaxSpaceSceneInfo.SoundEffect> mSounds) {
        List<SoundEffectEntity> soundEffectEntities = new ArrayList<>();
        for (RelaxSpaceSceneInfo.SoundEffect effect : mSounds) {
            SoundEffectEntity entity = new SoundEffectEntity(effect);
            soundEffectEntities.add(entity);
        }
        this.items = soundEffectEntities;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so its indexes match the positions passed to the click listener.
     */
    public List<SoundEffectEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SoundEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundEffectViewHolder(
                ReSoundEffectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final SoundEffectViewHolder holder, int position) {
        SoundEffectEntity item = items.get(position);
        Glide.with(holder.binding.ivCover.getContext())
                .asBitmap()
                .load(ImageLoader.convertUrl(item.getImageUrl()))
                .apply(item.getType() == 0 ? roundedOptions : placeholderOptions)
                .into(holder.binding.ivCover);
        holder.binding.tvName.setText(item.getName());
        // Volume is read from the player singleton at bind time, so a changed volume shows only
        // after the row is rebound, e.g. by notifyDataSetChanged.
        int volume = UltimateScenePlayer.getInstance().getSceneSoundEffectVolume(item.getSoundId());
        holder.binding.ivSilence.setVisibility(volume == 0 ? View.VISIBLE : View.GONE);
        if (!hideSilenceButton) {
            // The lambda captures the position at bind time and passes it to the listener.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }
    }

    private void onItemClick(int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    public class SoundEffectViewHolder extends RecyclerView.ViewHolder {
        public ReSoundEffectItemBinding binding;

        public SoundEffectViewHolder(ReSoundEffectItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    public void setClickListener(OnSceneItemClickListener mListener) {
        clickListener = mListener;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
