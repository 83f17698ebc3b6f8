/*
 * RecyclerView adapter with one row per scene sound effect: icon, name and a volume seek bar. Each
 * bind reads that effect's current volume from UltimateScenePlayer and reports slider moves to the
 * VolumeListener by row position, so the listener decides what to do with the value.
 * setSoundEffects must be called before layout, because the item count reads the list.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.glide.utils.ImageLoader;

import java.util.List;

import app.ui.binding.ReSoundVolumeBinding;

public class SoundEffectAdapter2 extends RecyclerView.Adapter<SoundEffectAdapter2.SoundEffectViewHolder> {

    /**
     * Replaced as a whole by setSoundEffects, and each replacement rebinds every row.
     */
    private List<RelaxSpaceSceneInfo.SoundEffect> soundEffects;
    private String themeId;
    private VolumeListener volumeListener;

    /**
     * Built once and reused on every bind; the transparent placeholder stops a recycled icon from
     * showing the previous row's image while the new one loads.
     */
    private final com.bumptech.glide.request.RequestOptions requestOptions;

    public SoundEffectAdapter2(String id) {
        this.themeId = id;
        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.transparent);
    }


    @Override
    public void onBindViewHolder(SoundEffectViewHolder holder, int position) {

        RelaxSpaceSceneInfo.SoundEffect effect = soundEffects.get(position);
        Glide.with(holder.binding.soundIcon.getContext()).asBitmap().load(ImageLoader.toGlideUrl(effect.getSoundImgUrl())).apply(requestOptions).into(holder.binding.soundIcon);
        holder.binding.nameText.setText(effect.getSoundName());
        int volume = UltimateScenePlayer.getInstance().getSceneSoundEffectVolume(effect.getSoundID());
        // The old listener is detached before setProgress, so restoring the stored volume is not
        // reported as a change against the recycled row's old position.
        holder.binding.volumeSeekBar.setOnSeekBarChangeListener(null);
        holder.binding.volumeSeekBar.setProgress(volume);

        holder.binding.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (volumeListener != null) {
                    // Reports the position captured at bind time, and also fires for changes made
                    // in code because fromUser is not checked; the adapter itself never sets the
                    // player volume.
                    volumeListener.onSoundEffectVolumeChanged(position, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Rebinding reads each volume again from the player, so the sliders show the player's values
     * rather than values kept in the adapter.
     */
    public void setSoundEffects(List<RelaxSpaceSceneInfo.SoundEffect> mSounds) {
        this.soundEffects = mSounds;
        notifyDataSetChanged();
    }

    @Override
    public SoundEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReSoundVolumeBinding binding = ReSoundVolumeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SoundEffectViewHolder(binding);
    }

    public void setVolumeListener(VolumeListener mListener) {
        this.volumeListener = mListener;
    }

    @Override
    public int getItemCount() {
        return soundEffects.size();
    }


    public class SoundEffectViewHolder extends RecyclerView.ViewHolder {

        public ReSoundVolumeBinding binding;
        public SoundEffectViewHolder(ReSoundVolumeBinding binding) {
            super(binding.getRoot());
            this.binding=binding;

        }
    }
}
