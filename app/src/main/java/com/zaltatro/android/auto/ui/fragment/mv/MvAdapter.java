/*
 * Turns a list of MVs into grid cells: each bind sets the title and cover, and wires a tap that
 * opens MvFragment with the adapter's whole list and the tapped cell's index.
 */
package com.zaltatro.android.auto.ui.fragment.mv;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Mv;

import app.ui.binding.ItemCataMvBinding;

/**
 * Grid of MVs (search results): name and singer; a tap plays the MVs of the list from the one
 * tapped (the MV entity carries no picture, so every cover is the MV placeholder).
 */
public class MvAdapter extends BaseListAdapter<Mv, MvAdapter.MvViewHolder> {

    public MvAdapter(DelegateFragment fragment) {
        super(fragment.getContext(), fragment);
    }

    @NonNull
    @Override
    public MvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MvViewHolder(ItemCataMvBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MvViewHolder holder, int position) {
        Mv mv = items.get(position);
        // TextUtils.isEmpty treats a null singer as empty too. For example, name "A" with singer
        // "B" shows "A - B", and a blank singer shows just "A".
        String name = TextUtils.isEmpty(mv.getSingerName()) ? mv.getMvName() : mv.getMvName() + " - " + mv.getSingerName();
        holder.binding.tvName.setText(name);
        // Set on every bind, so a recycled holder never keeps an image from another cell.
        holder.binding.ivCover.setImageResource(R.drawable.def_mv_cover);
        // The position is read when the tap happens, not captured at bind time, so it reflects any
        // moves made since binding.
        holder.itemView.setOnClickListener(v -> MvFragment.startMvFragment(fragment, null, items,
                holder.getBindingAdapterPosition(), trackerFor(mv.getMvName())));
    }

    public static class MvViewHolder extends RecyclerView.ViewHolder {
        final ItemCataMvBinding binding;

        MvViewHolder(ItemCataMvBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
