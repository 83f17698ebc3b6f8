/*
 * Stand-in for the multitype library 3.x (package me.drakeet.multitype), which no registry here serves under
 * that package. Only the members the project calls; a small working type-to-binder dispatch.
 */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Creates and binds the view holders for one item type of a {@link MultiTypeAdapter}. */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    MultiTypeAdapter adapter;

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    /** Binds with payloads; without payloads this is a full bind. */
    protected void onBindViewHolder(VH holder, T item, List<Object> payloads) {
        onBindViewHolder(holder, item);
    }

    /** The adapter position of the holder, or RecyclerView.NO_POSITION. */
    protected final int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    protected final MultiTypeAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("ItemViewBinder " + this + " not attached to MultiTypeAdapter.");
        }
        return adapter;
    }

    protected long getItemId(T item) {
        return RecyclerView.NO_ID;
    }

    protected void onViewRecycled(VH holder) {
    }

    protected boolean onFailedToRecycleView(VH holder) {
        return false;
    }

    protected void onViewAttachedToWindow(VH holder) {
    }

    protected void onViewDetachedFromWindow(VH holder) {
    }
}
