/*
 * Binds the BookResource items held by AudiobookAdapterBase to search-item cards showing a cover
 * and a title, and passes taps to the base class's openBook.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.voicebooklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.AudiobookAdapterBase;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.BookResource;

import app.ui.binding.ItemSearchBookBinding;

/**
 * Grid of audiobooks (search results, recently heard): cover and name; a tap opens the book.
 */
public class AudiobookAdapter extends AudiobookAdapterBase<AudiobookAdapter.BookViewHolder> {

    public AudiobookAdapter(Context context, DelegateFragment fragment) {
        super(context, fragment);
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        return new BookViewHolder(ItemSearchBookBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
        BookResource book = items.get(position);
        holder.binding.tvTitle.setText(book.name);
        // The shared search layout also has a singer line and a play control. Books hide both on
        // every bind, so a recycled holder never shows them.
        holder.binding.tvSinger.setVisibility(View.GONE);
        holder.binding.playLayout.setVisibility(View.GONE);
        // byd_def_list_cover is passed to ImageLoader as the default cover.
        ImageLoader.loadImage(book.pic, R.drawable.byd_def_list_cover, holder.binding.ivCover);
        // The listener is set again on each bind, so a recycled row opens the book now bound to
        // it.
        holder.itemView.setOnClickListener(v -> openBook(book));
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        final ItemSearchBookBinding binding;

        BookViewHolder(ItemSearchBookBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
