package com.zaltatro.android.auto.ui.fragment.ktv.home.delegate;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment;

import app.ui.binding.KtvCategoryV2Binding;

/**
 * Keeps the KTV home's list in step with what changed while it was away (a song chosen from the
 * phone, a finished song, a new login): the page asks it to refresh once it is shown again.
 */
public class KtvCategoryDelegate {

    private final KtvCategoryV2Fragment fragment;
    private KtvCategoryV2Binding binding;
    private boolean userVisible;

    public KtvCategoryDelegate(KtvCategoryV2Fragment fragment) {
        this.fragment = fragment;
    }

    public void bindView(KtvCategoryV2Binding binding) {
        this.binding = binding;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    /** Rebinds the shown rows while the page is visible and its view is alive. */
    public void refresh() {
        if (binding == null || !userVisible || fragment.getView() == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = binding.recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
