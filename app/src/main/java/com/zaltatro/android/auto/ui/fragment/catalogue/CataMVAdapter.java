/*
 * Binds each ResourceInfo to an inflated card showing a cover image and a name, inside a row's
 * inner grid. onBindViewHolder runs BaseResourceAdapter's bind work first, then MvViewHolder fills
 * the card and wires its click. A click passes the item and its layout position to the listener
 * given to the constructor, then reports it through reportItemView. With a null listener a click
 * does nothing, and no report is sent either.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import app.ui.binding.ItemCataMvBinding;

public class CataMVAdapter extends BaseResourceAdapter<ResourceInfo, CataMVAdapter.MvViewHolder> {

    private com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener clickListener;

    public CataMVAdapter(com.zaltatro.android.auto.ui.fragment.newrec.ResourceClickListener mvClickListener) {
        super();
        this.clickListener = mvClickListener;
    }

    @NonNull
    @Override
    protected MvViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates against the parent for correct layout params, but with attachToParent false
        // because RecyclerView attaches the item view itself.
        return new MvViewHolder(ItemCataMvBinding.inflate(LayoutInflater.from(parent.getContext()), parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MvViewHolder holder, @NonNull ResourceInfo item) {
        // The base class's bind logic runs before the card is filled.
        super.onBindViewHolder(holder, item);
        holder.bind(item);
    }

    public class MvViewHolder extends RecyclerView.ViewHolder {

        private ItemCataMvBinding binding;

        public MvViewHolder(ItemCataMvBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ResourceInfo resourceInfo) {
            // Loads the cover with rounded corners sized by a dimension resource, and shows a
            // default drawable when there is no picture.
            ImageLoader.loadWithCorner(resourceInfo.resourcePic, R.drawable.def_mv_cover,
                    binding.ivCover, itemView.getContext(), true,
                    itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_iv_corner));
            binding.tvName.setText(resourceInfo.resourceName);
            // The listener is replaced on every bind, so a recycled card always captures the item
            // it currently shows.
            binding.getRoot().setOnClickListener(view -> onItemClick(resourceInfo, view));
        }

        private void onItemClick(ResourceInfo resourceInfo, View view) {
            if (clickListener != null) {
                // Uses the layout position at click time, so the reported position matches what is
                // on screen.
                clickListener.onResourceClick(resourceInfo, getLayoutPosition());
                reportItemView(resourceInfo, getLayoutPosition());
            }
        }
    }
}
