/*
 * Binds one recommended radio item: cover, title and a play/pause icon, with the cover spinning
 * while this item is the current list and the player is playing. The current list id comes from
 * the default MMKV store and the playing state from the UltimateSongPlayer singleton, both read at
 * bind time, so the icon and spin change only when the item is bound again. Cover and play-button
 * taps post the same ResourceItemClickEvent on the default EventBus.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.RecRadioItemBinding;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import skin.SkinResourceManager;

public class RecRadioItemViewBinder extends BaseResourceAdapter<ResourceInfo, RecRadioItemViewBinder.RadioViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RadioViewHolder holder, @NonNull ResourceInfo item) {
        super.onBindViewHolder(holder, item);
        holder.bind(item);
    }

    @NonNull
    @Override
    protected RadioViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Sets the inherited play and pause icon resources on each holder creation, before any
        // bind reads them.
        setPlayStatusIcons(R.drawable.ic_home_radio_play, R.drawable.ic_home_radio_pause);
        return new RadioViewHolder(RecRadioItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        private final RecRadioItemBinding binding;
        private ObjectAnimator rotationAnimator;

        public RadioViewHolder(@NonNull RecRadioItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ResourceInfo item) {
            ImageLoader.loadImage(item.resourcePic, R.drawable.byd_def_list_cover, binding.coverImage, itemView.getContext(), true);
            binding.titleView.setText(item.resourceName);
            String playId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
            // A matching id alone decides the spin state: current and playing spins, current and
            // paused freezes at its angle, and any other item stops and resets to zero.
            boolean isPlay = item.resourceId.equals(playId);
            binding.playStateIcon.setImageDrawable(SkinResourceManager.getInstance().getDrawable((isPlay && UltimateSongPlayer.getInstance().isPlaying()) ? pauseIconRes : playIconRes));
            if (isPlay) {
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    startRotation();
                } else {
                    pauseRotation();
                }
            } else {
                cancelRotation();
            }
            binding.coverImage.setOnClickListener(v -> {
                onItemClick(item, v);
            });
            binding.playButton.setOnClickListener(v -> {
                onPlayButtonClick(v);
            });

        }

        /**
         * end() jumps the animator to its final 360 degrees, and rotation is then set to 0 so the
         * next start begins upright; nothing happens before the animator exists.
         */
        public void cancelRotation() {
            KGLog.d("RecRadioViewBinder", "cancelRotationAnim");
            if (rotationAnimator != null) {
                rotationAnimator.end();
                binding.coverImage.setRotation(0f);
            }
        }

        /**
         * Keeps the current angle so startRotation can resume from it.
         */
        public void pauseRotation() {
            KGLog.d("RecRadioViewBinder", "stopScanAnim");
            if (rotationAnimator != null) {
                rotationAnimator.pause();
            }
        }

        /**
         * The animator is built once per holder: linear, 0 to 360 degrees over 20000 ms, so one
         * turn every 20 seconds, repeating forever. An unstarted or ended animator starts from
         * zero, a paused one resumes, and a running one is left alone.
         */
        public void startRotation() {
            KGLog.d("RecRadioViewBinder", "startScanAnim");
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(binding.coverImage, "rotation", 0, 360);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setDuration(20000);
            }
            if (!rotationAnimator.isStarted()) {
                rotationAnimator.start();
            } else {
                if (rotationAnimator.isPaused()) {
                    rotationAnimator.resume();
                }
            }
        }

        private void onItemClick(ResourceInfo item, View v) {
            ResourceItemClickEvent event = new ResourceItemClickEvent(item, true);
            event.setPlaySourceTrackerEvent(getPlaySourceTracker().append(item.resourceName));
            EventBus.getDefault().post(event);
        }

        /**
         * Routes through the cover's click listener so both targets post the same event.
         */
        private void onPlayButtonClick(View view) {
            binding.coverImage.callOnClick();
        }
    }
}
