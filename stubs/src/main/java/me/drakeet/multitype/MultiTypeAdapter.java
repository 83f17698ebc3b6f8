/*
 * Stand-in for the multitype library 3.x (package me.drakeet.multitype), which no registry here serves under
 * that package. Only the members the project calls; a small working type-to-binder dispatch on
 * RecyclerView.Adapter: the view type of a position is the index of its binder in the type pool.
 */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> items;
    private final TypePool typePool = new TypePool();

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    /** One-to-one: every item of the class is shown by the binder. */
    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        typePool.unregister(clazz);
        typePool.register(clazz, binder, null);
        binder.adapter = this;
    }

    /** One-to-many: the class is shown by one of several binders, chosen by a linker. */
    public <T> OneToManyFlow<T> register(Class<? extends T> clazz) {
        typePool.unregister(clazz);
        return new OneToManyFlow<>(this, clazz);
    }

    <T> void registerWithLinker(Class<? extends T> clazz, ItemViewBinder<T, ?> binder,
                                OneToManyEndpoint.ClassLinkerWrapper<T> linker) {
        typePool.register(clazz, binder, linker);
        binder.adapter = this;
    }

    public void setItems(List<?> items) {
        // This stub accepts a null list without a check, so the failure shows up only later, in
        // getItemCount or getItemViewType; multitype 3.x rejects null here at once through
        // checkNotNull.
        this.items = items;
    }

    public List<?> getItems() {
        return items;
    }

    public TypePool getTypePool() {
        return typePool;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int index = typePool.firstIndexOf(item.getClass());
        // In this stub, an item class with no registered binder fails with IllegalStateException,
        // whereas multitype 3.x throws its own BinderNotFoundException.
        if (index == -1) {
            throw new IllegalStateException("Have you registered the " + item.getClass().getName()
                    + " type and its binder to the items type pool?");
        }
        OneToManyEndpoint.ClassLinkerWrapper<Object> linker =
                (OneToManyEndpoint.ClassLinkerWrapper<Object>) typePool.linkers.get(index);
        return linker == null ? index : index + linker.index(position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return typePool.getItemViewBinder(viewType).onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object item = items.get(position);
        binderOf(holder).onBindViewHolder(holder, item, payloads);
    }

    @Override
    @SuppressWarnings("unchecked")
    public long getItemId(int position) {
        int viewType = getItemViewType(position);
        ItemViewBinder<Object, ?> binder = (ItemViewBinder<Object, ?>) typePool.getItemViewBinder(viewType);
        return binder.getItemId(items.get(position));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        binderOf(holder).onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return binderOf(holder).onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        binderOf(holder).onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        binderOf(holder).onViewDetachedFromWindow(holder);
    }

    @SuppressWarnings("unchecked")
    private ItemViewBinder<Object, RecyclerView.ViewHolder> binderOf(RecyclerView.ViewHolder holder) {
        return (ItemViewBinder<Object, RecyclerView.ViewHolder>) typePool.getItemViewBinder(holder.getItemViewType());
    }
}
