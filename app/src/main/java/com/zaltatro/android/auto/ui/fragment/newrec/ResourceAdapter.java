/*
 * Binds ResourceInfo items into singer-style cards. The base adapter's own binding runs first,
 * then the holder loads resourcePic into the avatar, passing byd_def_singer_avatar as the default
 * image, and shows resourceName as the title.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import app.ui.binding.ItemSingerBinding;

public class ResourceAdapter extends BaseResourceAdapter<ResourceInfo, ResourceAdapter.ResourceViewHolder> {



    @Override
    protected void onBindViewHolder(@NonNull ResourceViewHolder holder, @NonNull ResourceInfo item) {
        super.onBindViewHolder(holder, item);
        holder.bind(item);
    }

    @Override
    @NonNull
    protected ResourceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Sets the play and pause drawables the base class uses; this repeats for every created
        // holder.
        setPlayStatusIcons(R.drawable.ic_home_singer_play,R.drawable.ic_home_singer_pause);
        // The view is inflated from the parent's context with attachToParent false, because
        // RecyclerView attaches item views itself.
        ItemSingerBinding binding = ItemSingerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ResourceViewHolder(binding);
    }


    public class ResourceViewHolder extends RecyclerView.ViewHolder {
        private final ItemSingerBinding binding;

        public ResourceViewHolder(@NonNull ItemSingerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ResourceInfo resourceInfo) {
            ImageLoader.loadImage(resourceInfo.resourcePic, R.drawable.byd_def_singer_avatar, binding.ivSingerAvatar);
            binding.tvSingerName.setText(resourceInfo.resourceName);
        }
    }
}
