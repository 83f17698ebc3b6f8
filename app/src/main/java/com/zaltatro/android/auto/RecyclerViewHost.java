/*
 * Lets code set the layout manager, adapter and item decorations on whatever holds a RecyclerView.
 */
package com.zaltatro.android.auto;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewHost {


    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setAdapter(RecyclerView.Adapter adapter);

    void addItemDecoration(RecyclerView.ItemDecoration decor);

}
