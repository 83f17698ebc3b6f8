/*
 * Supplies a static footer row to a MultiType RecyclerView adapter. Each FooterItem is shown as
 * the inflated footer layout, and nothing is bound per item.
 */
package com.zaltatro.android.auto.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

import app.ui.binding.FooterItemBinding;

public class FooterViewBinder extends ItemViewBinder<FooterItem, FooterViewBinder.FooterViewHolder> {
    /**
     * Overwritten on every onCreateViewHolder call, so it always points at the footer holder
     * created most recently.
     */
    private FooterViewHolder lastViewHolder;

    @Override
    protected void onBindViewHolder(@NonNull FooterViewHolder footerViewHolder, @NonNull FooterItem item) {

    }

    @NonNull
    @Override
    protected FooterViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToParent is false because RecyclerView attaches the item view itself.
        FooterItemBinding binding = FooterItemBinding.inflate(layoutInflater, viewGroup, false);

        lastViewHolder = new FooterViewHolder(binding.getRoot());

        return lastViewHolder;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
