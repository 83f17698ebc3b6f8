package com.zaltatro.android.auto.ui.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.delegate.DelegateFragment;

import java.util.ArrayList;
import java.util.List;

import app.evmedor.PlaySourceTracker2;

/**
 * Base of the car list pages' adapters (playlists, books): the items shown, the page that opens
 * their detail pages and the play-source path their clicks report.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final DelegateFragment fragment;
    protected final List<T> items = new ArrayList<>();
    protected PlaySourceTracker2 trackerEvent;
    protected boolean searchMode;

    public BaseListAdapter(Context context, DelegateFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * reset replaces the items (a first page); otherwise the list is appended (a next page).
     * A null list adds nothing.
     */
    public void setItems(boolean reset, List<T> list) {
        if (reset) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends a page. */
    public void addItems(List<T> list) {
        setItems(false, list);
    }

    /** The live list, not a copy. */
    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setTrackerEvent(PlaySourceTracker2 trackerEvent) {
        this.trackerEvent = trackerEvent;
    }

    /** The items are search results (reported as such when opened). */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    protected PlaySourceTracker2 trackerFor(String name) {
        PlaySourceTracker2 tracker = trackerEvent != null ? trackerEvent : new PlaySourceTracker2();
        return tracker.append(name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
