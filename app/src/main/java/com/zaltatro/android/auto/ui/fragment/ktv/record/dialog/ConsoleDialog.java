/*
 * Shows the console entries as a horizontal list inside a KtvPopup. createContentView builds the
 * RecyclerView, and initView gives it an adapter and asks the listener to hide the score view.
 * That means the listener must be set before the view is created for that call to happen. Taps go
 * to the listener, which then calls setSelectedEntrance to mark one entry and redraw. The entries
 * list is stored as passed in, so changes made to those entries appear on the next redraw.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.record.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvPopup;

import java.util.List;

import app.ui.binding.KtvRecordConsoleItemBinding;
import console.ConsoleEntrance;

/**
 * The KTV console: a row of entries (icon and label) over the singing page. A tap hands the entry
 * to the listener, which carries out its action and updates the entries; the page hides its score
 * view while the console is up.
 */
public class ConsoleDialog extends KtvPopup {

    public interface ConsoleDialogListener {
        void onEntranceClick(ConsoleEntrance entrance);

        void hideScoreView();
    }

    private final List<ConsoleEntrance> entrances;
    private ConsoleDialogListener listener;
    private RecyclerView list;
    /**
     * Adapter position drawn as selected. -1 matches no position, so no row is marked.
     */
    private int selected = -1;

    public ConsoleDialog(List<ConsoleEntrance> entrances) {
        this.entrances = entrances;
    }

    public void setConsoleDialogListener(ConsoleDialogListener listener) {
        this.listener = listener;
    }

    /** Marks the entry last changed (-1: none) and redraws the entries from their current state. */
    public void setSelectedEntrance(int index) {
        selected = index;
        // Before the view exists list is null; the index is still stored and used when the adapter
        // first binds.
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View createContentView(@Nullable ViewGroup container) {
        list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    @Override
    public void initView() {
        list.setAdapter(new EntranceAdapter());
        if (listener != null) {
            listener.hideScoreView();
        }
    }

    private class EntranceAdapter extends RecyclerView.Adapter<EntranceHolder> {
        @NonNull
        @Override
        public EntranceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EntranceHolder(KtvRecordConsoleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EntranceHolder holder, int position) {
            ConsoleEntrance entrance = entrances.get(position);
            holder.binding.ktvRecordConsoleTitle.setText(entrance.getTitle());
            // An icon resource of -1 leaves the icon view unchanged.
            if (entrance.getIconRes() != -1) {
                holder.binding.ktvRecordConsoleIcon.setImageResource(entrance.getIconRes());
            }
            // Each bind recomputes the selected flag, so notifyDataSetChanged moves the mark from
            // the old row to the new one.
            holder.itemView.setSelected(position == selected);
            // The listener is read at tap time, so one set after binding still receives the tap.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEntranceClick(entrance);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entrances.size();
        }
    }

    private static class EntranceHolder extends RecyclerView.ViewHolder {
        final KtvRecordConsoleItemBinding binding;

        EntranceHolder(KtvRecordConsoleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
