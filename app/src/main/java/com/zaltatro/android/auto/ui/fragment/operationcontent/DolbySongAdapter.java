/*
 * Binds ResourceInfo items to song cards that show a cover, a name and a singer, and sends both
 * row taps and play-button taps to the click listener given to the constructor. The resource group
 * passed to setResourceGroup decides, through its moduleId, whether the limit badge and the Dolby
 * icon appear on each bind. Holders register for skin changes only while attached, and refreshSkin
 * works out the play or pause icon from the player's current song. setViperZone must be called
 * before holders are created, because the holder constructor reads it to size the info area.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener;
import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import app.ui.binding.DobiSongBinding;
import skin.SkinResourceManager;

public class DolbySongAdapter extends BaseResourceAdapter<ResourceInfo, DolbySongAdapter.SongItemHolder> {
    private com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener songClickListener;
    /**
     * Cached result of the moduleId check in setResourceGroup and read in bind, so items already
     * on screen show a change only after they are bound again.
     */
    private boolean viperModule = false;

    public DolbySongAdapter(com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener songClickListener) {
        this.songClickListener = songClickListener;
    }

    @Override
    public void setResourceGroup(ResourceGroup resourceGroup) {
        super.setResourceGroup(resourceGroup);
        // True when moduleId is "6825" or "5003". A null group gives a null id, which
        // TextUtils.equals treats as unequal, so the flag becomes false.
        viperModule = TextUtils.equals("6825", resourceGroup == null ? null : resourceGroup.moduleId) || TextUtils.equals("5003", resourceGroup == null ? null : resourceGroup.moduleId);
    }

    @Override
    protected void onBindViewHolder(@NonNull SongItemHolder holder, @NonNull ResourceInfo item) {
        super.onBindViewHolder(holder, item);
        holder.bind(item);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull SongItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Registration pairs with the unregister in onViewDetachedFromWindow, so a holder is
        // registered only while its view is attached.
        holder.registerSkin();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull SongItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterSkin();
    }

    @NonNull
    @Override
    protected SongItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Runs on every holder creation and passes the Dolby-specific play and pause drawables
        // used for the status icon.
        setSingleSong(true);
        setPlayStatusIcons(R.drawable.ic_home_dolby_play, R.drawable.ic_home_dolby_pause);
        // Inflates with the parent's context instead of the supplied inflater, and does not attach
        // the view to the parent.
        return new SongItemHolder(DobiSongBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Read in the holder constructor, so it must be set before holders are created. A later change
     * only switches the background in refreshSkin and does not resize llSongSinger.
     */
    private boolean viperZone = false;

    public void setViperZone(boolean viperZone) {
        this.viperZone = viperZone;
    }

    public class SongItemHolder extends SkinAwareViewHolder {

        private final DobiSongBinding binding;
        private ResourceInfo resourceInfo;

        public SongItemHolder(@NonNull DobiSongBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // In the viper layout the singer row height is the info-height dimension minus 20dp in
            // pixels. For example, a 120px dimension with 20dp converting to 30px gives a 90px
            // row.
            if (viperZone) {
                binding.infoBgV.setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.viper_song_info_bg));
                ViewGroup.LayoutParams layoutParams = binding.llSongSinger.getLayoutParams();
                layoutParams.height = binding.getRoot().getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_dolby_info_height)
                        - SystemUtils.dip2px(20.0f);
                binding.llSongSinger.setLayoutParams(layoutParams);
            } else {
                binding.infoBgV.setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.bg_dolby_song_info));
            }
        }

        @Override
        protected void refreshSkin() {
            KGMusic curPlayMusic = UltimateSongPlayer.getInstance().getCurPlaySong();
            // The playing flag is recomputed only when the player has a current song; otherwise it
            // keeps its previous value.
            if (curPlayMusic != null) {
                playing = (resourceInfo != null && resourceInfo.resourceId.equals(curPlayMusic.songId));
            }
            // The pause icon shows only when this item is the current song and the player is
            // actually playing, so a current but paused song shows the play icon.
            binding.ivPlayStatus.setImageDrawable(SkinResourceManager.getInstance().getDrawable(playing && UltimateSongPlayer.getInstance().isPlaying() ?
                    pauseIconRes : playIconRes));
            binding.ivPlayStatus.setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.auto_dobi_song_play_state_bg));
            if (viperZone) {
                binding.infoBgV.setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.viper_song_info_bg));
            } else {
                binding.infoBgV.setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.bg_dolby_song_info));
            }
        }

        public void bind(ResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
            ImageLoader.loadImage(StringUtils.formatImageUrl(resourceInfo.resourcePic), R.drawable.byd_def_list_cover, binding.ivCover, itemView.getContext(), true);
            binding.tvSongName.setText(resourceInfo.resourceName);
            // Listeners are replaced on every bind, so each click carries the item currently bound
            // to this recycled holder.
            binding.getRoot().setOnClickListener(v -> onItemClick(resourceInfo, v));
            binding.ivPlayStatus.setOnClickListener(v -> onPlayClick(resourceInfo, v));

            binding.tvSongSinger.setText(resourceInfo.singerName);
            // The singer line collapses with GONE when the name is null or empty.
            binding.tvSongSinger.setVisibility(!TextUtils.isEmpty(resourceInfo.singerName) ? View.VISIBLE : View.GONE);
            binding.tvLimitSong.setVisibility(viperModule ? View.VISIBLE : View.GONE);
            // The Dolby icon appears only for module "6825", while the limit badge above covers
            // both viper module ids.
            binding.ivDolby.setVisibility(TextUtils.equals(resourceGroup == null ? null : resourceGroup.moduleId, "6825") ? View.VISIBLE : View.GONE);
        }

        /**
         * The position is read at click time with getLayoutPosition. Row taps report through
         * reportItemView, while play taps below report through reportItemClick with true.
         */
        private void onItemClick(ResourceInfo item, View v) {
            songClickListener.onResourceClick(item, getLayoutPosition());
            reportItemView(item, getLayoutPosition());
        }

        private void onPlayClick(ResourceInfo item, View v) {
            songClickListener.onResourceClick(item, getLayoutPosition());
            reportItemClick(item, getLayoutPosition(), true);
        }

    }
}
