/*
 * Shows search suggestions in a RecyclerView, highlights each occurrence of the typed keyword in
 * blue, and marks tagged rows with an icon. updateTips supplies the keyword and the list together
 * and redraws every row. A row click passes its position and tip text to the listener set through
 * setOnItemClickListener. Each holder takes its colors and icons from the skin manager and is
 * registered for skin updates only while its view is attached.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.SkinResourceManager;
import app.ui.binding.SearchTipItemBinding;

public class SearchTipAdapter extends RecyclerView.Adapter<SearchTipAdapter.SearchTipViewHolder> {
    private String keyword;

    private OnTipClickListener itemClickListener;
    /**
     * Only updateTips replaces this list, and it always follows with a full redraw.
     */
    private List<SearchTipListV2.SearchTip> tips = new ArrayList<>();

    interface OnTipClickListener {
        void onTipClick(int position, String tip);
    }

    public class SearchTipViewHolder extends SkinAwareViewHolder {
        public SearchTipItemBinding binding;

        public SearchTipViewHolder(SearchTipItemBinding b) {
            super(b.getRoot());
            binding = b;
        }

        /**
         * Pulls the text color and the search and go icons from the skin manager, so rows match
         * the active skin.
         */
        @Override
        protected void refreshSkin() {
            KGLog.d("DWM", "applySkinUpdate");
            binding.tipText.setTextColor(SkinResourceManager.getInstance().getColor(R.color.pure_white_or_black));
            binding.searchIcon.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_search_icon));
            binding.goIcon.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_search_go_icon));
        }

    }


    /**
     * Reads the tip again by index at click time, so the text sent comes from the list current at
     * that moment.
     */
    private void dispatchItemClick(int index, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onTipClick(index, tips.get(index).getValue());
        }
    }

    @Override
    public void onBindViewHolder(SearchTipViewHolder holder, final int position) {
        // A null holder or a position outside the current list returns early and leaves the row's
        // old content in place.
        if (holder == null) {
            return;
        }
        final int valueCount = tips.size();
        if (position < 0 || position >= valueCount) {
            return;
        }
        String string = tips.get(position).getValue();
        String tag = tips.get(position).getTag();

        if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(keyword)) {
            // Pattern.quote makes regex characters in the keyword match literally, and
            // Matcher.quoteReplacement stops a $ or backslash in it from being read as a group
            // reference. With keyword "a+b" and tip "a+b song", the tip becomes the keyword
            // wrapped in the blue font tag, followed by " song". Matching is case-sensitive.
            String pattern = Pattern.quote(keyword);
            KGLog.d("DWM", "input=" + keyword + ", " + "pattern=" + pattern);
            // highlight every literal occurrence of the typed keyword
            string = string.replaceAll(pattern, "<font color=#0091FF>"
                    + Matcher.quoteReplacement(keyword) + "</font>");
        }

        // An empty tag hides the icon. Any non-empty tag shows it, and two specific tag values
        // each select their own drawable.
        if (TextUtils.isEmpty(tag)) {
            holder.binding.tagIcon.setVisibility(View.GONE);
        } else {
            holder.binding.tagIcon.setVisibility(View.VISIBLE);
            if (tag.equals("热搜"))
                holder.binding.tagIcon.setImageResource(R.drawable.ic_search_hot_icon);
            if (tag.equals("飙升"))
                holder.binding.tagIcon.setImageResource(R.drawable.ic_search_up_icon);
        }

        // fromHtml turns the inserted font tags into colored text spans.
        holder.binding.tipText.setText(Html.fromHtml(string));

        // The lambda captures the position from this bind, so a click reports the index the row
        // was last bound at.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    /**
     * Registration here and unregistration on detach keep the two calls paired for each holder.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull SearchTipViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.registerSkin();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SearchTipViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterSkin();
    }

    /**
     * Keyword and list are set together so the highlight matches the tips shown. The list
     * reference is kept as given, not copied.
     */
    public void updateTips(final String input, List<SearchTipListV2.SearchTip> values) {
        keyword = input;
        tips = values;
        notifyDataSetChanged();
    }

    @Override
    public SearchTipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchTipViewHolder(SearchTipItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    public void setOnItemClickListener(final OnTipClickListener l) {
        itemClickListener = l;
    }
}
