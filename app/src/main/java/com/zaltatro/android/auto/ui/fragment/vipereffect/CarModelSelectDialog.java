/*
 * Shows the caller's list of car models under the brand as the title, drawing the row whose id
 * equals selectedId in blue and every other row in white; tapping a row passes that CarDetail to
 * the listener, if one was given, and closes the dialog. The adapter reads models and selectedId
 * straight from the dialog's fields. A dialog built with the no-argument constructor has a null
 * list and dismisses itself in onCreate.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.CarDetail;

import java.util.List;

import app.ui.binding.CarModelPopItemBinding;

/** The models of one car brand; the saved model is highlighted and a tap applies the chosen one. */
public class CarModelSelectDialog extends DialogFragment {

    /**
     * Receives the tapped entry; the dialog closes right after, whether or not a listener was set.
     */
    public interface CarModelSelectListener {
        void onCarSelected(CarDetail carDetail);
    }

    private final List<CarDetail> models;
    private final String brand;
    private final int selectedId;
    private final CarModelSelectListener listener;

    public CarModelSelectDialog() {
        this(null, null, 0, null);
    }

    public CarModelSelectDialog(List<CarDetail> models, String brand, int selectedId, CarModelSelectListener listener) {
        this.models = models;
        this.brand = brand;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a list there is nothing to choose, so the dialog closes at once.
        if (models == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_car_model_select, container, false);
        ((TextView) root.findViewById(R.id.car_model_select_title)).setText(brand);
        RecyclerView list = root.findViewById(R.id.car_model_select_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new ModelAdapter());
        return root;
    }

    private class ModelAdapter extends RecyclerView.Adapter<ModelHolder> {

        @NonNull
        @Override
        public ModelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ModelHolder(CarModelPopItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ModelHolder holder, int position) {
            CarDetail detail = models.get(position);
            holder.binding.text.setText(detail.getName());
            // Matching is by id only; if no entry's id equals selectedId, every row is white.
            holder.binding.text.setTextColor(detail.getId() == selectedId ? Color.parseColor("#00A9FF") : Color.WHITE);
            ImageLoader.loadImage(detail.getBrandUrl(), R.drawable.eq_car_model, holder.binding.image);
            // Only the last row hides its divider: with three models, position 2 has none, and
            // positions 0 and 1 show one.
            holder.binding.bottomLine.setVisibility(position == models.size() - 1 ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCarSelected(detail);
                }
                dismissAllowingStateLoss();
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder, which reads models without a null
            // check, is never called for it.
            return models == null ? 0 : models.size();
        }
    }

    private static class ModelHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder reaches the row's text, image and divider without looking them
         * up again.
         */
        final CarModelPopItemBinding binding;

        ModelHolder(CarModelPopItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
