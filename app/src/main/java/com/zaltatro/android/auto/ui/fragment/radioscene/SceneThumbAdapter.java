/*
 * Shows scene thumbnails as square ImageViews built in code, each loading the scene's small image
 * with Glide and named by the scene for accessibility. The row at selectedPosition is marked
 * selected and fully opaque. A click is passed to the listener with the bound position; the
 * adapter does not change the selection itself, so the caller stores it through
 * setSelectedPosition.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;

import java.util.List;

/** Row of scene thumbnails; the selected scene is drawn opaque, the others dimmed. */
public class SceneThumbAdapter extends RecyclerView.Adapter<SceneThumbAdapter.ThumbViewHolder> {

    private final List<RelaxSpaceSceneInfo> scenes;
    private int selectedPosition;
    private OnSceneItemClickListener onItemClickListener;

    public SceneThumbAdapter(List<RelaxSpaceSceneInfo> scenes, int selectedPosition) {
        this.scenes = scenes;
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnSceneItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Only stores the index; rows already bound keep their old look until they are rebound, for
     * example after a notify call.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // One dimension sets both width and height, so every cell is square and CENTER_CROP fills
        // it.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.radio_scene_thumb_size);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        RelaxSpaceSceneInfo scene = scenes.get(position);
        Glide.with(holder.image.getContext())
                .load(ImageLoader.convertUrl(scene.getSceneSmallImgUrl()))
                .placeholder(R.drawable.transparent)
                .into(holder.image);
        // Alpha 1 for the selected row and 0.5 for all others; an index outside 0..count-1 leaves
        // every row dimmed.
        boolean selected = position == selectedPosition;
        holder.image.setSelected(selected);
        holder.image.setAlpha(selected ? 1f : 0.5f);
        holder.image.setContentDescription(scene.getSceneName());
        // The listener is read at click time, so one set after binding still receives the click.
        holder.image.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and scenes.get is never reached.
        return scenes == null ? 0 : scenes.size();
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ThumbViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
