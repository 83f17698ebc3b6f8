/*
 * Binds song rows on the home page: the cover, the name, the singer, a VIP tag and a quality label
 * taken from a Song stored in the item's bundle. The base class runs its full bind first, and then
 * the holder's bindItem replaces the root click listener with its own and adds a listener on the
 * play button. A row tap on a type "11" resource posts a non-play event itself; for any other type
 * it hands the item and position to the package-level click listener. Either kind of row tap is
 * then traced as an entry. A play-button tap always goes to the click listener and is traced as a
 * play.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Song;

import app.ui.binding.ItemHomeSongBinding;
import de.greenrobot.event.EventBus;

import java.util.Objects;

public class HomeSongAdapter extends BaseResourceAdapter<ResourceInfo, HomeSongAdapter.HomeSongViewHolder> {
    /**
     * This is the package-level listener, which takes a position, not the base class's nested
     * one-argument interface.
     */
    private final com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener clickListener;

    /**
     * Bundle key under which each item carries its Song for the VIP and quality display.
     */
    public static final String SONG_ITEM_KEY = "HOME_SONG_ITEM";

    public HomeSongAdapter(com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeSongViewHolder holder, @NonNull ResourceInfo item) {
        // The base bind sets a click listener on itemView, and bindItem then sets another on the
        // same root view, so the holder's onItemClick is the one that stays.
        super.onBindViewHolder(holder, item);
        holder.bindItem(item);
    }

    @Override
    @NonNull
    protected HomeSongViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Runs on every holder creation and stores this adapter's icons in the base fields each
        // time.
        setPlayStatusIcons(R.drawable.ic_home_singer_play, R.drawable.ic_home_singer_pause);
        return new HomeSongViewHolder(ItemHomeSongBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public class HomeSongViewHolder extends RecyclerView.ViewHolder {
        private final ItemHomeSongBinding binding;

        public HomeSongViewHolder(@NonNull ItemHomeSongBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(ResourceInfo info, View v) {
            // Type "11" rows do not use the click listener; they post a non-play event with the
            // tracked path. The event's last flag is always true on this branch.
            if (Objects.equals(info.resourceType, "11")) {
                ResourceItemClickEvent e = new ResourceItemClickEvent(info, false, Objects.equals(info.resourceType, "11"));
                e.setPlaySourceTrackerEvent(getPlaySourceTracker().append(info.resourceName));
                EventBus.getDefault().post(e);
            } else {
                clickListener.onResourceClick(info, getLayoutPosition());
            }
            // Traced with the entry label whichever branch ran, using the 1-based layout position.
            reportItemView(info, getLayoutPosition());
        }

        private void onPlayClick(ResourceInfo info, View v) {
            clickListener.onResourceClick(info, getLayoutPosition());
            // Traced as a play click after the listener is told, unlike a row tap.
            reportItemClick(info, getLayoutPosition(), true);
        }

        public void bindItem(ResourceInfo resourceInfo) {
            // The flag is adapter-wide. Any type other than "11" turns on single-song mode for the
            // play-status checks that follow, until another row's bind changes it.
            setSingleSong(!Objects.equals(resourceInfo.resourceType, "11"));
            ImageLoader.loadImage(StringUtils.formatImageUrl(resourceInfo.resourcePic), R.drawable.byd_def_list_cover, binding.ivCover, itemView.getContext(), true);
            binding.getRoot().setOnClickListener(v -> onItemClick(resourceInfo, v));
            binding.ivPlay.setOnClickListener(v -> onPlayClick(resourceInfo, v));
            binding.tvSongName.setText(resourceInfo.resourceName);
            // Rows are recycled, so the singer view is hidden or shown and filled explicitly on
            // each bind.
            if (TextUtils.isEmpty(resourceInfo.singerName)) {
                binding.tvSinger.setVisibility(View.GONE);
            } else {
                binding.tvSinger.setVisibility(View.VISIBLE);
                binding.tvSinger.setText(resourceInfo.singerName);
            }
            if (resourceInfo.bundle != null) {
                Song song = (Song) resourceInfo.bundle.getSerializable(SONG_ITEM_KEY);
                if (song != null) {
                    // VIP tag shown only when isVipSong equals 1.
                    binding.vipTag.setVisibility(song.isVipSong == 1 ? View.VISIBLE : View.GONE);
                    // The label is shown only for a recognised quality code whose label text is
                    // not empty. Every other path hides it, so a recycled row never keeps an old
                    // label.
                    if (AudioQualityUtil.isQualityCode(song.supportQuality)) {
                        String x = StringUtils.getQualityLabel(song.supportQuality);
                        if (!TextUtils.isEmpty(x)) {
                            ExtendUtilsKt.setTextSafe(binding.tvQuality, x);
                            ExtendUtilsKt.setVisibilitySafe(binding.tvQuality, View.VISIBLE);
                            // Styling below runs only when the quality view exists in the binding.
                            if (binding.tvQuality != null) {
                                // Viper-quality and "AQ" codes get the same look: the viper
                                // colour, an 11×8 dp viper icon and the highest-quality
                                // background.
                                if (StringUtils.isViperQuality(song.supportQuality)) {
                                    binding.tvQuality.setTextColor(ContextCompat.getColor(KGCommonApplication.getContext(), R.color.color_audio_quality_viper));
                                    Drawable drawable = ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.ic_viper_mini);
                                    drawable.setBounds(0, 0, SystemUtils.dip2px(11.0f), SystemUtils.dip2px(8.0f));
                                    binding.tvQuality.setCompoundDrawables(drawable, null, null, null);
                                    binding.tvQuality.setBackground(ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.auto_bg_audio_quality_viper_highest));
                                } else if (song.supportQuality.contains("AQ")) {
                                    binding.tvQuality.setTextColor(ContextCompat.getColor(KGCommonApplication.getContext(), R.color.color_audio_quality_viper));
                                    Drawable drawable = ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.ic_viper_mini);
                                    drawable.setBounds(0, 0, SystemUtils.dip2px(11.0f), SystemUtils.dip2px(8.0f));
                                    binding.tvQuality.setCompoundDrawables(drawable, null, null, null);
                                    binding.tvQuality.setBackground(ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.auto_bg_audio_quality_viper_highest));
                                } else if (song.supportQuality.contains("DQ")) {
                                    if (AudioQualityUtil.isDolbySupported()) {
                                        Drawable drawable = ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.ic_song_item_dolby);
                                        drawable.setBounds(0, 0, SystemUtils.dip2px(17.0f), SystemUtils.dip2px(12.0f));
                                        binding.tvQuality.setCompoundDrawables(drawable, null, null, null);
                                        binding.tvQuality.setBackground(null);
                                        binding.tvQuality.setText("");
                                    } else {
                                        ExtendUtilsKt.setVisibilitySafe(binding.tvQuality, View.GONE);
                                    }
                                } else {
                                    // Any other code gets the plain item colour, no icon and the
                                    // VIP-preferred background.
                                    binding.tvQuality.setTextColor(ContextCompat.getColor(KGCommonApplication.getContext(), R.color.color_audio_quality_item_color));
                                    binding.tvQuality.setCompoundDrawables(null, null, null, null);
                                    binding.tvQuality.setBackground(ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.auto_bg_audio_quality_vip_preferred_use));
                                }
                            }
                        } else {
                            ExtendUtilsKt.setVisibilitySafe(binding.tvQuality, View.GONE);
                        }
                    } else {
                        ExtendUtilsKt.setVisibilitySafe(binding.tvQuality, View.GONE);
                    }
                } else {
                    // Without a Song in the bundle, or without a bundle, both the quality label
                    // and the VIP tag are hidden.
                    hideQualityViews();
                }
            } else {
                hideQualityViews();
            }
        }

        public void hideQualityViews() {
            ExtendUtilsKt.setVisibilitySafe(binding.tvQuality, View.GONE);
            ExtendUtilsKt.setVisibilitySafe(binding.vipTag, View.GONE);
        }
    }
}
