/*
 * Binds one recommended resource into a card with cover, title, optional summary and play count.
 * Each bind sets visibility, text size, color, line count and play-count text again, so a recycled
 * holder shows nothing from its previous item. Taps on the cover or the bottom view post a
 * ResourceItemClickEvent on the default EventBus, carrying the inherited play-source tracker
 * extended by the item name. The bundle's KEY_PLAYLIST_TYPE value picks the default cover, decides
 * whether the bottom view replaces the cover, and triggers an extra trace for type 3.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.RecPlaylistItemBinding;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.bi.TraceEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import de.greenrobot.event.EventBus;

import java.util.Objects;

import skin.SkinResourceManager;

public class RecPlaylistItemViewBinder extends BaseResourceAdapter<ResourceInfo, RecPlaylistItemViewBinder.PlaylistViewHolder> {

    private boolean showPlayCount = true;
    private boolean viperZone = false;

    /**
     * Line count for titles in every case except a type "11" item with a summary, which forces one
     * line; defaults to two.
     */
    private int tiltLines = 2;

    @Override
    protected void onBindViewHolder(@NonNull PlaylistViewHolder holder, @NonNull ResourceInfo item) {
        super.onBindViewHolder(holder, item);
        holder.bind(item);
    }

    /**
     * Zero is ignored and keeps the previous value; any other number, negative included, is stored
     * and takes effect when each holder is next bound.
     */
    public void setTiltLines(int tiltLines) {
        if (0 == tiltLines)
            return;
        try {
            this.tiltLines = tiltLines;
        } catch (Exception e) {

            if (KGLog.DEBUG) {
                KGLog.d("RecPlaylistViewBinder", "setTiltLines error");
            }

        }
    }

    @NonNull
    @Override
    protected PlaylistViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates from the parent's context rather than the passed inflater, with attachToParent
        // false as RecyclerView requires.
        return new PlaylistViewHolder(RecPlaylistItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void setShowPlayCount(boolean showPlayCount) {
        this.showPlayCount = showPlayCount;
    }

    /**
     * Picks which text-size dimension titles get on the next bind.
     */
    public void setViperZone(boolean viperZone) {
        this.viperZone = viperZone;
    }


    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private final RecPlaylistItemBinding binding;

        public PlaylistViewHolder(@NonNull RecPlaylistItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The third event argument is true only for resource type "11". The trace task runs only
         * for bundle type 3; the -1 default keeps items without the key out of it.
         */
        private void onItemClick(ResourceInfo item, View v) {
            ResourceItemClickEvent event = new ResourceItemClickEvent(item, true, Objects.equals(item.resourceType, "11"));
            // The tracker comes from the base adapter; append adds the item's name before the
            // event is posted.
            event.setPlaySourceTrackerEvent(getPlaySourceTracker().append(item.resourceName));
            EventBus.getDefault().post(event);

            if (item.getBundle() != null && item.getBundle().getInt("KEY_PLAYLIST_TYPE", -1) == 3) {
                TraceManager.getInstance().execute(new AutoTraceUtils.DevicesEntryClickTask(TraceEvent.DEVICES_ENTRY_CLICK, item.resourcePic, false, true));
            }
        }

        public void bind(ResourceInfo item) {
            Context context = binding.getRoot().getContext();

            // Set in both branches on every bind so a reused view follows the current viperZone
            // setting.
            if (viperZone) {
                binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.home_rec_song_singer_text_size));
            } else {
                binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.home_rec_item_title_size));
            }

            // Cover shown and bottom view hidden as the starting state of every bind, since
            // holders are reused.
            binding.coverContainer.setVisibility(View.VISIBLE);
            binding.bottomView.setVisibility(View.GONE);
            // Non-positive counts clear the text so a reused view keeps no earlier count; positive
            // ones go through StringUtils.formatCount.
            if(item.playCount>0){
                String formatPlayCount = StringUtils.formatCount(item.playCount);
                binding.playCountView.setText(formatPlayCount);
            }else {
                binding.playCountView.setText("");
            }

            // A missing key reads as 0 here, so only an explicit type 3 gets the second
            // placeholder; the corner radius comes from the item corner dimension.
            int defaultCover = R.drawable.byd_def_list_cover;
            if (item.getBundle() != null && item.getBundle().getInt("KEY_PLAYLIST_TYPE") == 3) {
                defaultCover = R.drawable.device_playlist_default;
            }
            ImageLoader.loadImageWithCorner(item.resourcePic, defaultCover, binding.coverImage, itemView.getContext(), true,itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_iv_corner));
            KGLog.d("RecPlaylistViewBinder", "showPlayCount = " + showPlayCount);
            // Both targets share one handler because only one of them is visible after the bundle
            // check at the end of bind.
            binding.coverContainer.setOnClickListener(v -> {
                onItemClick(item, v);
            });
            binding.bottomView.setOnClickListener(v -> {
                onItemClick(item, v);
            });
            binding.titleView.setText(item.resourceName);
            // Type "6" and unknown types look the same: main text color, tiltLines lines and no
            // summary. Type "11" uses another color and, when its summary is non-empty, a one-line
            // title with the summary shown; a null or empty summary falls back to the plain
            // layout.
            if ("6".equals(item.getResourceType())) {
                binding.titleView.setTextColor(SkinResourceManager.getInstance().getColor(R.color.color_album_main_text));
                binding.titleView.setLines(tiltLines);
                binding.summaryView.setVisibility(View.GONE);
            } else if ("11".equals(item.getResourceType())) {
                binding.titleView.setTextColor(SkinResourceManager.getInstance().getColor(R.color.color_mine_main));
                if (TextUtils.isEmpty(item.summary)) {
                    binding.titleView.setLines(tiltLines);
                    binding.summaryView.setVisibility(View.GONE);
                } else {
                    binding.titleView.setLines(1);
                    binding.summaryView.setText(item.summary);
                    binding.summaryView.setVisibility(View.VISIBLE);

                }
            } else {
                binding.titleView.setTextColor(SkinResourceManager.getInstance().getColor(R.color.color_album_main_text));
                binding.titleView.setLines(tiltLines);
                binding.summaryView.setVisibility(View.GONE);
            }
            // With a bundle, only type 3 swaps the cover for bottomView. A missing key defaults to
            // 2, which shows the cover. Without a bundle, bottomView stays hidden from the reset
            // above.
            if (item.getBundle() != null) {
                int type = item.getBundle().getInt("KEY_PLAYLIST_TYPE", 2);
                binding.coverContainer.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
                binding.bottomView.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
            }
        }

        private void showPlayCountLayout() {
            binding.playCountView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) binding.coverContainer.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            containerParams.rightMargin = 0;
            containerParams.bottomMargin = 0;
            binding.coverContainer.setLayoutParams(containerParams);
            binding.coverContainer.setCornerRadius(0f, 1);
            binding.coverContainer.setCornerRadius(0f, 3);
            binding.coverContainer.setCornerRadius(SystemUtils.dip2px(15f), 0);
            binding.coverContainer.setCornerRadius(SystemUtils.dip2px(10f), 2);
            Context context = KGCommonApplication.getContext();
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.home_rec_play_state_text_size);
            ConstraintLayout.LayoutParams playStateParamas = new ConstraintLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            playStateParamas.startToStart = 0;
            playStateParamas.topToTop = 0;
            playStateParamas.bottomToBottom = 0;
            playStateParamas.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.home_rec_play_state_margin_start);
            binding.playStateView.setLayoutParams(playStateParamas);
        }

        private void hidePlayCountLayout() {
            binding.playCountView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) binding.coverContainer.getLayoutParams();
            containerParams.width = SystemUtils.dip2px(32f);
            containerParams.height = SystemUtils.dip2px(32f);
            containerParams.rightMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_iv_corner);
            containerParams.bottomMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_iv_corner);
            binding.coverContainer.setLayoutParams(containerParams);
            binding.coverContainer.setCorner(SystemUtils.dip2px(16));
            ConstraintLayout.LayoutParams playStateParamas = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            playStateParamas.startToStart = 0;
            playStateParamas.topToTop = 0;
            playStateParamas.bottomToBottom = 0;
            playStateParamas.endToEnd = 0;
            binding.playStateView.setLayoutParams(playStateParamas);
        }

        private void loadBlurredCover(String url, View containerView) {
            ImageLoader.loadBlurred(url, containerView, R.drawable.byd_def_list_cover, R.color.color_rank_blur_bg);
        }
    }
}
