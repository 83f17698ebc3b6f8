/*
 * Adapts ItemTouchHelper's callbacks to an adapter interface. The helper asks for movement flags,
 * reports each crossing of a neighbour through onMove, and brackets a drag with onSelectedChanged
 * and clearView. The adapter decides whether each move happens and gets a start and an end notice
 * with the position and holder.
 */
package com.zaltatro.android.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a list: the drag starts from the page (ItemTouchHelper.startDrag, e.g. on a long press) and
 * each step of the move is handed to the adapter, which may refuse it; swiping is off.
 */
public class TouchHelperCallback extends ItemTouchHelper.Callback {

    /** The list side of the drag. */
    public interface ItemTouchAdapter {
        /** Moves the item; false when the move is refused. */
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemSelected(int position);

        void onItemClear(int position);

        void onItemDismiss(int position);

        void onDragStarted(RecyclerView.ViewHolder viewHolder);

        void onDragFinished(RecyclerView.ViewHolder viewHolder);
    }

    private final ItemTouchAdapter adapter;

    public TouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A grid allows dragging in four directions so an item can pass its row neighbours; any
        // other layout manager allows only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Zero swipe flags, so no swipe direction is allowed.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // The adapter's answer is passed on: true makes ItemTouchHelper follow with onMoved, while
        // false leaves the item where it is.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off, so a drag begins only when the page calls startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The helper also calls this with a null holder when a drag ends; the check limits the
        // adapter's notices to the start of a drag.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.onItemSelected(viewHolder.getAdapterPosition());
            adapter.onDragStarted(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onItemClear(viewHolder.getAdapterPosition());
        adapter.onDragFinished(viewHolder);
    }
}
