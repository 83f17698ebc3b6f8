/*
 * Binds one TabEntity to a grid cell, showing its name, an optional group label and a select icon,
 * with colours and backgrounds taken from the current skin. Each holder registers for skin changes
 * while attached and re-applies the look through refreshSkin. Taps go to an OnTabItemClickListener
 * with the cell's position and the bound tab.
 */
package com.zaltatro.android.auto.ui.fragment.tab;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.playerHD.R;

import skin.SkinResourceManager;
import me.drakeet.multitype.ItemViewBinder;

import app.ui.binding.TabItemBinding;

public class TabItemAdapter extends ItemViewBinder<TabEntity, TabItemAdapter.TabItemViewHolder> {
    private OnTabItemClickListener listener;

    @NonNull
    @Override
    protected TabItemAdapter.TabItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TabItemAdapter.TabItemViewHolder(TabItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TabItemAdapter.TabItemViewHolder holder, @NonNull TabEntity tabEntity) {
        holder.bindItem(tabEntity);
    }

    /**
     * Skin registration here is undone in onViewDetachedFromWindow. Keep the two calls paired so a holder never stays
     * registered.
     */
    @Override
    protected void onViewAttachedToWindow(@NonNull TabItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.registerSkin();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull TabItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterSkin();
    }

    public void setListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int childIndex, TabEntity tabEntity);
    }

    public class TabItemViewHolder extends SkinAwareViewHolder {

        private final TabItemBinding binding;
        private TabEntity tabEntity;

        public TabItemViewHolder(TabItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener((View.OnClickListener) this::onItemClick);
            // Long presses return true, so they are consumed and trigger nothing else.
            itemView.setOnLongClickListener((View.OnLongClickListener) TabItemViewHolder::onItemLongClick);
        }

        private void onItemClick(View v) {
            if (listener != null) {
                // childIndex is this cell's layout position; tabEntity is whatever bindItem last
                // stored, and stays null if it never ran.
                listener.onTabItemClick(getLayoutPosition(), tabEntity);
            }
        }

        private static boolean onItemLongClick(View view) {
            return true;
        }

        @Override
        protected void refreshSkin() {
            // Returns early when nothing is bound yet, since every choice below reads the tab's
            // fields.
            if (tabEntity == null) {
                return;
            }
            // edit 0 picks selected_tab_sub_title_color and the bg_tab_shape_fixed background; any
            // other value picks zone_title_color and bg_tab_shape.
            binding.tvName.setTextColor(SkinResourceManager.getInstance().getColor(tabEntity.edit == 0 ? R.color.selected_tab_sub_title_color : R.color.zone_title_color));
            // status 1 shows the cancel icon; any other status shows the select icon.
            binding.ivSelect.setImageDrawable(SkinResourceManager.getInstance().getDrawable(tabEntity.status == 1 ? R.drawable.ic_cancel_sel : R.drawable.ic_sel));
            if (tabEntity.edit == 0) {
                binding.layoutTab.setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.bg_tab_shape_fixed));
            } else {
                binding.layoutTab.setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.bg_tab_shape));
            }
        }

        public void bindItem(TabEntity entity) {
            if (entity == null) {
                return;
            }
            tabEntity = entity;
            binding.tvName.setText(entity.name);
            binding.tvGroupName.setText(entity.groupName);
            // The group label shows only when it is non-empty and edit is not 0; edit 0 also hides
            // the select icon.
            binding.tvGroupName.setVisibility(!TextUtils.isEmpty(entity.groupName) && entity.edit != 0 ? View.VISIBLE : View.GONE);
            binding.ivSelect.setVisibility(entity.edit == 0 ? View.GONE : View.VISIBLE);
            // Reapplies skin colours on every bind so a reused holder does not keep the previous
            // tab's look.
            refreshSkin();

        }

    }

}
