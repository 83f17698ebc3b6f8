/*
 * Shows a list of sound-effect types in a RecyclerView. Each row has a rounded image looked up by
 * effect in pathMap, the effect's description, and a selected state when the effect equals the
 * currentType fixed at construction. The host supplies the effect list, image map, current effect
 * and listener. Taps go to the listener with the row position and effect, and the adapter never
 * changes which row is highlighted. setPathMap swaps the image map that later binds read.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimate.PlayEffectManager;

import java.util.HashMap;
import java.util.List;

import app.ui.binding.EffectItemBinding;

public class PlayerEffectAdapter extends RecyclerView.Adapter<PlayerEffectAdapter.EffectViewHolder> {

    private static final String TAG = "PlayerEffectAdapter";

    /**
     * Keyed by effect type and read on every bind, so a missing key gives a null path to
     * ImageLoader; not final so setPathMap can replace it.
     */
    private HashMap<PlayEffectManager.EffectType, String> pathMap;
    private final List<PlayEffectManager.EffectType> effects;
    /**
     * Compared by reference in bind; because it is final, moving the highlight to another effect
     * means building a new adapter.
     */
    private final PlayEffectManager.EffectType currentType;
    private final SwitchEffectDialog.EffectSelectListener listener;


    public PlayerEffectAdapter(HashMap<PlayEffectManager.EffectType, String> pathMap, List<PlayEffectManager.EffectType> effects, PlayEffectManager.EffectType currentType, SwitchEffectDialog.EffectSelectListener onEffectTypeSwitchListener) {
        this.pathMap = pathMap;
        this.effects = effects;
        this.currentType = currentType;
        this.listener = onEffectTypeSwitchListener;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EffectItemBinding binding = EffectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EffectViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
        // The row index and the effect are both handed to the holder so the click listener can
        // report them together.
        holder.bind(position, effects.get(position));
    }


    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the effect's getType value as the row id, so two entries of the same type in the
        // list would share an id; RecyclerView uses ids only when stable ids are enabled.
        return effects.get(position).getType();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        EffectItemBinding binding;

        public EffectViewHolder(@NonNull EffectItemBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        public void bind(final int position, final PlayEffectManager.EffectType effect) {
            KGLog.d(TAG, "position=" + position + ",effect=" + effect + ",path=" + pathMap.get(effect));
            // The container and the name label both get the selected state so their selector
            // drawables and colors change together.
            binding.layoutEffect.setSelected(effect == currentType);
            ImageLoader.loadRoundImage(pathMap.get(effect), R.drawable.auto_default_album, binding.ivEffect, binding.ivEffect.getContext(), false, binding.ivEffect.getContext().getResources().getDimensionPixelSize(R.dimen.dp_5));
            binding.tvEffectName.setSelected(effect == currentType);
            binding.tvEffectName.setText(effect.getDesc());
            // A new listener is set on each bind and captures the position passed in at that time,
            // not the holder's current adapter position.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEffectSelected(position, effect);
                }
            });
        }

    }

    //更新动态音效图片
    public void setPathMap(HashMap<PlayEffectManager.EffectType, String> mPathMap) {
        // Only the reference changes; rows already on screen keep their old images until they are
        // bound again.
        this.pathMap = mPathMap;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }
}
