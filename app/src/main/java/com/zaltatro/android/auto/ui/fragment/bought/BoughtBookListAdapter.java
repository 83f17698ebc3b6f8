/*
 * Lists purchased audiobook programs for the bought screen and opens the one tapped. The host
 * calls updateBooks per loaded page, which either replaces or extends books and then redraws every
 * row. A tap turns the program into an Album and starts SongListFragment2 through the hosting
 * DelegateFragment, passing a play-source tracker extended with the program name.
 */
package com.zaltatro.android.auto.ui.fragment.bought;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.LongAudioBugProgramList;

import java.util.ArrayList;
import java.util.List;

import app.evmedor.PlaySourceTracker2;
import app.ui.binding.AutoVoiceBookTextItemBinding;

/**
 * The audiobook page of the bought list: one numbered row per purchased program with its name and
 * the number of episodes bought. A tap opens the book's album page.
 */
public class BoughtBookListAdapter extends RecyclerView.Adapter<BoughtBookListAdapter.BookViewHolder> {
    private final DelegateFragment fragment;
    private final List<LongAudioBugProgramList.PurchasedProgram> books = new ArrayList<>();
    private PlaySourceTracker2 playSourceTracker;

    public BoughtBookListAdapter(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void setPlaySourceTracker(PlaySourceTracker2 playSourceTracker) {
        this.playSourceTracker = playSourceTracker;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made to it show up at the next redraw.
     */
    public List<LongAudioBugProgramList.PurchasedProgram> getBooks() {
        return books;
    }

    /**
     * reset replaces the rows (first page); otherwise the page is appended.
     */
    public void updateBooks(boolean reset, LongAudioBugProgramList data) {
        if (reset) {
            books.clear();
        }
        // A null page or list adds nothing; with reset the rows are still emptied.
        if (data != null && data.getList() != null) {
            books.addAll(data.getList());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookViewHolder(AutoVoiceBookTextItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
        LongAudioBugProgramList.PurchasedProgram book = books.get(position);
        AutoVoiceBookTextItemBinding binding = holder.binding;
        // Every view is set on each bind because holders are recycled: the number is 1-based, so
        // position 0 shows 1, the play animation and mask are hidden, and the other two subtitles
        // stay hidden.
        binding.tvNum.setVisibility(View.VISIBLE);
        binding.tvNum.setText(String.valueOf(position + 1));
        binding.lottiePlayState.setVisibility(View.GONE);
        binding.playingMask.setBackgroundResource(0);
        binding.tvTitle.setText(book.getProgramName());
        // A buy count of 0 or below hides the subtitle instead of showing a zero count.
        if (book.getBuyCount() > 0) {
            binding.subTitle1.setVisibility(View.VISIBLE);
            binding.subTitle1.setText("已购" + book.getBuyCount() + "集");
        } else {
            binding.subTitle1.setVisibility(View.GONE);
        }
        binding.subTitle2.setVisibility(View.GONE);
        binding.subTitle3.setVisibility(View.GONE);
        binding.getRoot().setOnClickListener(v -> openBook(book));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    private void openBook(LongAudioBugProgramList.PurchasedProgram book) {
        // Only the id, small image and name are carried over into the Album handed to the next
        // page.
        Album album = new Album();
        album.albumId = book.getProgramId();
        album.albumImgSmall = book.getProgramImg();
        album.albumName = book.getProgramName();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_LONG_AUDIO_ALBUM", true);
        bundle.putSerializable("KEY_ALBUM", album);
        // Without a tracker set, a new PlaySourceTracker2 starts the path, so the bundle always
        // holds one.
        PlaySourceTracker2 tracker = playSourceTracker != null ? playSourceTracker : new PlaySourceTracker2();
        bundle.putSerializable("PlaySourceTrackerEvent", tracker.append(book.getProgramName()));
        fragment.startFragment(SongListFragment2.class, bundle);
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        final AutoVoiceBookTextItemBinding binding;

        BookViewHolder(AutoVoiceBookTextItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
