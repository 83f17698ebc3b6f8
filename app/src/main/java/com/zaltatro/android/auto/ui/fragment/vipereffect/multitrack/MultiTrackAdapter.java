/*
 * Shows effect names as selectable tiles in a RecyclerView. The setters only store values, and
 * each bind reads them to size the tile, scale its text from the size the holder captured when it
 * was created, mark the name equal to selectedName as selected, and dim it while multi-track is
 * off. A click on an enabled tile moves the selection, rebinds every tile and then calls the
 * listener with the name.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect.multitrack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViperMultitrackEffectItemBinding;

/**
 * The AI multi-track effects as tiles of a given size; the selected one is marked, and the tiles
 * are dimmed and not clickable while multi-track is off.
 */
public class MultiTrackAdapter extends RecyclerView.Adapter<MultiTrackAdapter.TrackHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, String effectName);
    }

    /**
     * A null array gives zero items, because getItemCount checks for it.
     */
    private String[] effectNames;
    private String selectedName;
    private OnItemClickListener onItemClickListener;
    private int itemWidth;
    private int itemHeight;
    /**
     * Multiplies each holder's base text size, so a 20 px title at 1.5 shows at 30 px.
     */
    private float scaleRatio = 1f;
    private boolean multiTrackOpen = true;

    public MultiTrackAdapter(String[] effectNames, String selectedName) {
        this.effectNames = effectNames;
        this.selectedName = selectedName;
    }

    /**
     * Replaces the list and selection without notifying the RecyclerView, so visible tiles change
     * only at their next bind.
     */
    public void updateEffectList(String[] effectNames, String selectedName) {
        this.effectNames = effectNames;
        this.selectedName = selectedName;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /** Text is scaled with the tiles. */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setMultiTrackOpen(boolean open) {
        this.multiTrackOpen = open;
    }

    @NonNull
    @Override
    public TrackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrackHolder(ViperMultitrackEffectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackHolder holder, int position) {
        String name = effectNames[position];
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Both sizes must be positive. Otherwise the tile keeps the size from its inflated layout.
        if (itemWidth > 0 && itemHeight > 0) {
            params.width = itemWidth;
            params.height = itemHeight;
            holder.itemView.setLayoutParams(params);
        }
        holder.binding.itemTitle.setText(name);
        // Scales from baseTextSize, which is fixed at holder creation, so a recycled holder bound
        // many times never compounds the ratio.
        holder.binding.itemTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, holder.baseTextSize * scaleRatio);
        // A null selectedName marks nothing. A name listed twice marks both tiles.
        boolean selected = name.equals(selectedName);
        holder.itemView.setSelected(selected);
        holder.binding.itemBackground.setSelected(selected);
        holder.itemView.setAlpha(multiTrackOpen ? 1f : 0.4f);
        holder.itemView.setEnabled(multiTrackOpen);
        holder.itemView.setOnClickListener(v -> {
            // The flag is read at click time, so a tile bound while open ignores clicks after
            // multi-track is turned off.
            if (!multiTrackOpen) {
                return;
            }
            // The selection is updated before notifyDataSetChanged so the rebind moves the mark.
            // The listener is told afterwards.
            selectedName = name;
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectNames == null ? 0 : effectNames.length;
    }

    static class TrackHolder extends RecyclerView.ViewHolder {
        final ViperMultitrackEffectItemBinding binding;
        final float baseTextSize;

        TrackHolder(ViperMultitrackEffectItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Read once from the inflated layout, before any scaling is applied.
            this.baseTextSize = binding.itemTitle.getTextSize();
        }
    }
}
