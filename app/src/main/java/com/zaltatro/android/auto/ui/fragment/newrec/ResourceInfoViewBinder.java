/*
 * Binds each ResourceInfo of a recommendation list to an album card showing cover, title, optional
 * singer, style tag and a summary badge drawn on the cover. Tapping the play area posts a
 * ResourceItemClickEvent on EventBus carrying the resource and a play source built from the
 * adapter's tracker with the resource name appended. onBindViewHolder runs the base class bind
 * before filling the views, and every field is reset on each bind because holders are recycled.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemRecAlbumBinding;

import com.zaltatro.common.utils.CoverTagUtils;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public class ResourceInfoViewBinder extends BaseResourceAdapter<ResourceInfo, ResourceInfoViewBinder.ResourceInfoViewHolder> {

    public class ResourceInfoViewHolder extends RecyclerView.ViewHolder {
        private final ItemRecAlbumBinding binding;

        public ResourceInfoViewHolder(ItemRecAlbumBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(ResourceInfo resourceInfo, View view) {
            // The third flag is true only when resourceType is exactly "11"; Objects.equals makes
            // a null type give false instead of throwing.
            ResourceItemClickEvent event = new ResourceItemClickEvent(resourceInfo, true, Objects.equals(resourceInfo.resourceType, "11"));
            event.setPlaySourceTrackerEvent(getPlaySourceTracker().append(resourceInfo.resourceName));
            EventBus.getDefault().post(event);
        }

        public void bindResourceInfo(ResourceInfo resourceInfo) {
            // 设置封面
            ImageLoader.loadRoundedImage(resourceInfo.resourcePic, R.drawable.ic_ktv_default,
                    binding.ivCover, itemView.getContext(),
                    true, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_iv_corner));
            // The listener is replaced on every bind so it captures the item now shown rather than
            // the one a recycled holder showed before.
            binding.playLayout.setOnClickListener(view -> onItemClick(resourceInfo, view));
            binding.tvTitle.setText(resourceInfo.resourceName);

            // 歌手
            if (TextUtils.isEmpty(resourceInfo.singerName)) {
                binding.tvSinger.setVisibility(View.GONE);
            } else {
                binding.tvSinger.setVisibility(View.VISIBLE);
                binding.tvSinger.setText(resourceInfo.singerName);
            }
            // 风格标签
            if (!TextUtils.isEmpty(resourceInfo.styleTag)) {
                binding.tvStyleTag.setVisibility(View.VISIBLE);
                binding.tvStyleTag.setText(resourceInfo.styleTag);
            } else {
                binding.tvStyleTag.setVisibility(View.INVISIBLE);
            }
            // ImageView上的标签
            if (!TextUtils.isEmpty(resourceInfo.summary)) {
                // The tag stub still has a parent only until inflate() replaces it, so the first
                // item with a summary inflates it and later binds find the inflated layout by its
                // cl_tag id.
                View coverTagLayout = binding.clTagVs.getParent() != null ?
                        binding.clTagVs.inflate() : binding.coverLayout.findViewById(R.id.cl_tag);
                TextView tvCoverTag = coverTagLayout.findViewById(R.id.tv_tag);
                // The tag background is chosen from the cover picture, with the default cover
                // drawable as the fallback.
                CoverTagUtils.applyTagBackground(resourceInfo.getResourcePic(), R.drawable.byd_def_list_cover, coverTagLayout);
                tvCoverTag.setText(resourceInfo.summary);
                tvCoverTag.setVisibility(View.VISIBLE);
                coverTagLayout.setVisibility(View.VISIBLE);
            } else if (binding.clTagVs.getParent() == null) {
                View coverTagLayout = binding.coverLayout.findViewById(R.id.cl_tag);
                coverTagLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ResourceInfoViewHolder holder, @NonNull ResourceInfo item) {
        super.onBindViewHolder(holder, item);
        holder.bindResourceInfo(item);
    }

    @NonNull
    @Override
    protected ResourceInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Uses an inflater from the parent's context instead of the one passed in, and does not
        // attach to the parent.
        ItemRecAlbumBinding binding = ItemRecAlbumBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new ResourceInfoViewHolder(binding);
    }


}
