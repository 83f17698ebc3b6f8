/*
 * Shows a single-choice list of output modes in a RecyclerView. Each option carries its own
 * selected flag, and binding reads it to draw the check mark and tint and to remember
 * selectedPosition. A tap moves the flag from the remembered row to the tapped one, rebinds all
 * rows and reports the option to the listener. Callers can read the backing list and read or seed
 * the position.
 */
package com.zaltatro.android.auto.ui.fragment.audioquality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.playerHD.R;

import java.util.List;

import entity.OutputModeOption;

public class OutputModeAdapter extends RecyclerView.Adapter<OutputModeAdapter.ViewHolder> {

    private Context context;
    private List<OutputModeOption> options;
    /**
     * -1 means unknown. It is learned when the selected row is bound or set through
     * setSelectedPosition, and a tap can only clear the old flag when it is known.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public OutputModeAdapter(Context context, List<OutputModeOption> options) {
        this.context = context;
        this.options = options;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView check;
        TextView title;
        ImageView arrow;
        LinearLayout container;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_option);
            this.check = itemView.findViewById(R.id.iv_option);
            this.arrow = itemView.findViewById(R.id.iv_open);
            this.container = itemView.findViewById(R.id.ll_output_mode);
        }
    }

    /**
     * Binding also updates selectedPosition as a side effect, so the row a tap unflags depends on
     * which rows have been bound.
     */
    @Override
    public final void onBindViewHolder(@NonNull OutputModeAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        OutputModeOption option = options.get(position);
        holder.title.setText(option.getTitle());
        if (option.isSelected()) {
            selectedPosition = position;
        }
        holder.check.setVisibility(option.isSelected() ? View.VISIBLE : View.GONE);

        // Only the last row shows the arrow; the others use INVISIBLE, so they still reserve its
        // space.
        holder.arrow.setVisibility((position == options.size() - 1) ? View.VISIBLE : View.INVISIBLE);

        int bg = option.isSelected() ?
                Color.parseColor("#6600A9FF") : Color.TRANSPARENT;
        holder.container.setBackgroundColor(bg);


        // The captured position stays current because each tap ends with notifyDataSetChanged,
        // which rebinds all rows.
        holder.itemView.setOnClickListener(v -> onItemClick(option, position, v));
    }

    /**
     * Clears the old flag before setting the new one. For example, tapping row 2 while row 0 is
     * selected unflags row 0, flags row 2 and stores 2.
     */
    private void onItemClick(OutputModeOption option, int position, View v) {
        if (selectedPosition != -1) {
            options.get(selectedPosition).setSelected(false);
        }
        option.setSelected(true);
        selectedPosition = position;
        notifyDataSetChanged();


        if (listener != null) {
            listener.onOptionSelected(option);
        }

    }

    @Override
    @NonNull
    public OutputModeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_viper_output_option, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the live list rather than a copy, so flag changes made by a caller show after a
     * notify.
     */
    public List<OutputModeOption> getOptions() {
        return options;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemClickListener {
        void onOptionSelected(OutputModeOption option);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets which row a later tap will unflag; it changes no option's flag and does not redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


}
