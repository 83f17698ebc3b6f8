/*
 * Shows a queue of accompaniments in a RecyclerView and forwards row actions to a listener. Row 0
 * gets the "current" layout and no action buttons, while every other row gets the action buttons.
 * The row whose accId matches the playing accompaniment shows a Lottie animation and a blue title
 * instead of its index number. Each click handler reports the position and item captured when the
 * row was bound.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import java.util.List;

import app.ui.binding.KtvAccompanimentItemBinding;

public class AccompanimentAdapter extends RecyclerView.Adapter<AccompanimentAdapter.AccompanimentViewHolder> {

    private final Context context;
    /**
     * Each row's accId is compared with this object's accId to pick the highlighted row; the
     * reference is final, so every bind compares against this same object.
     */
    private final Accompaniment playingAccompaniment;
    /**
     * Read directly on every bind and count, with no copy, so changes to this list only show after
     * the adapter is notified.
     */
    private final List<Accompaniment> accompaniments;
    /**
     * May be null; every click handler checks it before calling, so a null listener just makes
     * clicks do nothing.
     */
    private final ItemActionListener<Accompaniment> itemClickListener;

    public AccompanimentAdapter(Context context, Accompaniment playingAccompaniment, List<Accompaniment> accompaniments
            , ItemActionListener<Accompaniment> itemClickListener) {
        this.context = context;
        this.playingAccompaniment = playingAccompaniment;
        this.accompaniments = accompaniments;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public AccompanimentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccompanimentViewHolder(KtvAccompanimentItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccompanimentViewHolder holder, int position) {
        // Captured once here and closed over by all five click handlers, so a click reports the
        // position from this bind, not one looked up at click time.
        final int adapterPosition = holder.getAdapterPosition();
        holder.binding.lottiePlaying.setAnimation("lottie/playing_anim.json");
        // Row 0 is the current entry, so it swaps the action buttons for the current layout; row 1
        // disables move-to-top because it already sits directly below row 0.
        holder.binding.layoutCurrent.setVisibility(adapterPosition == 0 ? View.VISIBLE : View.GONE);
        holder.binding.layoutActions.setVisibility(adapterPosition == 0 ? View.GONE : View.VISIBLE);
        holder.binding.btnMoveTop.setEnabled(adapterPosition != 1);
        final Accompaniment accompaniment = accompaniments.get(adapterPosition);
        // TextUtils.equals also returns true when both ids are null, so rows with a null accId
        // match a playing entry with a null accId.
        if (TextUtils.equals(playingAccompaniment.getAccId(), accompaniment.getAccId())) {
            holder.binding.lottiePlaying.setVisibility(View.VISIBLE);
            holder.binding.tvIndex.setVisibility(View.INVISIBLE);
            // The animation follows the player state only at bind time; a later play or pause
            // leaves it unchanged until this row is rebound.
            if (UltimateKtvPlayer.getInstance().isPlaying())
                holder.binding.lottiePlaying.playAnimation();
            else
                holder.binding.lottiePlaying.pauseAnimation();
            holder.binding.tvSongName.setTextColor(Color.parseColor("#00a9ff"));
        } else {
            // Cancelled before hiding because a recycled holder may still be running the animation
            // from a playing row.
            holder.binding.lottiePlaying.cancelAnimation();
            holder.binding.lottiePlaying.setVisibility(View.INVISIBLE);
            holder.binding.tvIndex.setVisibility(View.VISIBLE);
            holder.binding.tvSongName.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.binding.tvSongName.setText(accompaniment.getSongName());
        holder.binding.tvSingerName.setText(accompaniment.getSingerName());
        // Displayed 1-based, so position 2 shows "3".
        holder.binding.tvIndex.setText(String.valueOf(holder.getAdapterPosition() + 1));
        // The row root, the current layout and the sing button all report onItemClick with the
        // same position and item.
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterPosition, accompaniment);
                }
            }
        });

        holder.binding.layoutCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterPosition, accompaniment);
                }
            }
        });

        holder.binding.btnSing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterPosition, accompaniment);
                }
            }
        });

        holder.binding.btnMoveTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemMoveTop(adapterPosition, accompaniment);
                }
            }
        });

        holder.binding.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemRemove(adapterPosition, accompaniment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return accompaniments != null ? accompaniments.size() : 0;
    }

    /**
     * Accepts any ViewBinding but casts it to KtvAccompanimentItemBinding, so a binding of any
     * other type throws ClassCastException in the constructor.
     */
    static class AccompanimentViewHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {
        private final KtvAccompanimentItemBinding binding;

        AccompanimentViewHolder(@NonNull T binding) {
            super(binding.getRoot());
            this.binding = (KtvAccompanimentItemBinding) binding;
        }
    }

    /**
     * The position argument is the adapter position captured when the row was bound.
     */
    public interface ItemActionListener<T> {

        void onItemClick(int position,T item);
        void onItemMoveTop(int position, T item);

        void onItemRemove(int position,T item);
    }
}
