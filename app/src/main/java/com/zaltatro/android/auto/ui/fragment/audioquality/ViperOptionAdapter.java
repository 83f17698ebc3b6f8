/*
 * Lists ViperOption items with one selected row. The selection is tracked by item id, starting
 * from the id saved in AppPrefs, plus the row index learned while binding. A tap on a row moves
 * the selection and each item's selected flag, rebinds all rows and reports the item. A tap on the
 * edit icon, shown only for custom items, only reports the item for editing. getSelectedItem looks
 * the item up by id.
 */
package com.zaltatro.android.auto.ui.fragment.audioquality;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import java.util.List;

import model.ViperOption;

public class ViperOptionAdapter extends RecyclerView.Adapter<ViperOptionAdapter.ViewHolder> {
    private List<ViperOption> items;
    private int selectedPosition = -1; // 当前选中的项
    private OnItemSelectedListener listener;

    /**
     * This id decides the highlight. It is set from AppPrefs in the constructor and changed by
     * taps or setSelectedId.
     */
    private int selectedId = 0;
    public ViperOptionAdapter(List<ViperOption> items) {
        this.items = items;
        selectedId = AppPrefs.getViperOptionMode();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_viper_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // On every bind, sets the height of the layout params of itemView's root view to 80 dp
        // converted to pixels.
        holder.itemView.getRootView().getLayoutParams().height = SystemUtils.dip2px(80);
        ViperOption item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.label.setText(item.getText());

        holder.getEditIcon().setVisibility(item.isCustom() ? View.VISIBLE : View.GONE);

        // The index is learned from the id match here, so a tap only clears the old item's flag
        // once that row has been bound.
        if (selectedId == item.getId()) {
            selectedPosition = position;
        }
        // 设置选中状态
        holder.itemView.setSelected(selectedId == item.getId());

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // Clears the previous item's flag, then records the new id, flag and index. For
            // example, tapping row 3 while row 1 is selected unflags row 1's item and stores row
            // 3's id.
            if (selectedPosition != -1) {
                items.get(selectedPosition).setSelected(false);
            }
            selectedId = item.getId();
            item.setSelected(true);
            selectedPosition = position;

            // Rebinds all rows so the highlight and icons follow the new id and flags.
            notifyDataSetChanged();

            // 回调选中事件
            if (listener != null) {
                listener.onSelected(item);
            }
        });
        // Reports the item for editing without changing the selection.
        holder.getEditIcon().setOnClickListener(v -> {
            if (listener != null) {
                listener.onCustomEdit(item);
            }
        });

        // Overrides the icon set above: a custom item whose own selected flag is set gets the
        // custom-select drawable. This reads the item's flag, not selectedId, so the two must
        // agree for the icon and the highlight to match.
        if (item.isCustom() && item.isSelected()) {
            holder.icon.setImageResource(R.drawable.ic_viper_custom_select);
        } else {
            holder.icon.setImageResource(item.getIconRes());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 设置选中监听器
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Linear scan by id that returns null when no item has selectedId, for example when the saved
     * id is not in the list.
     */
    public ViperOption getSelectedItem() {
        for (ViperOption item : items) {
            if (selectedId == item.getId()) {
                return item;
            }
        }
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        private ImageView editIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_option_image);
            label = itemView.findViewById(R.id.tv_option_text);
            editIcon = (ImageView) itemView.findViewById(R.id.iv_custom_edit);
        }

        private ImageView getEditIcon() {
            return editIcon;
        }
    }

    public interface OnItemSelectedListener {
        void onSelected(ViperOption item);
        void onCustomEdit(ViperOption item);
    }

    /**
     * Does not redraw or update any item's selected flag; the highlight changes on the next bind.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
