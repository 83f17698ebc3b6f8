package com.zaltatro.playerHD.bootstrap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list/grid adapter whose rows are views of one class (made with a Context constructor) that
 * show their item themselves (ItemView.bind). A tap on a row goes to the item click listener; a
 * tap on the row's i-th child view (ItemView.getChildViews) to the i-th child click listener;
 * both with the row's position.
 */
public class ListAdapter2<T> extends BaseAdapter {

    /** A row view of the adapter. */
    public interface ItemView<T> {

        void bind(T data, int position);

        /** The row's views with their own tap action, in the order of the child listeners. */
        default View[] getChildViews() {
            return new View[0];
        }
    }

    private final Context context;
    private final Class<?> viewClass;
    private List<T> data;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemClickListener[] childClickListeners;

    public ListAdapter2(Context context, List<T> data, Class<?> viewClass) {
        this.context = context;
        this.data = data;
        this.viewClass = viewClass;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setChildClickListeners(AdapterView.OnItemClickListener[] listeners) {
        this.childClickListeners = listeners;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            try {
                view = (View) viewClass.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("row view " + viewClass.getName() + " needs a (Context) constructor", e);
            }
        }
        final View row = view;
        ItemView<T> itemView = (ItemView<T>) view;
        itemView.bind(getItem(position), position);
        if (itemClickListener != null && parent instanceof AdapterView) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick((AdapterView<?>) parent, row, position, getItemId(position));
                }
            });
        }
        View[] children = itemView.getChildViews();
        for (int i = 0; children != null && i < children.length; i++) {
            final AdapterView.OnItemClickListener listener =
                    childClickListeners != null && i < childClickListeners.length ? childClickListeners[i] : null;
            if (listener == null || !(parent instanceof AdapterView)) {
                continue;
            }
            children[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }
        return view;
    }
}
