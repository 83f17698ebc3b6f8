package com.zaltatro.android.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

/**
 * Traces the items of a list as they are shown: while the page is visible, each item on screen has its cards
 * traced once (per content id) when the list settles, is laid out again or its data changes; a tap on an item is
 * traced too.
 */
public class ExposureTracker {

    private final RecyclerView recyclerView;
    private final ExposureCallback callback;
    /** Content ids whose cards are all traced, and the card ids traced so far of the others. */
    private final Set<String> traced = new HashSet<>();
    private final Map<String, Set<String>> partial = new HashMap<>();
    private boolean userVisible = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                traceVisible();
            }
        }
    };

    private final View.OnLayoutChangeListener layoutListener =
            (v, l, t, r, b, ol, ot, or, ob) -> traceVisible();

    private final RecyclerView.OnItemTouchListener touchListener;

    public ExposureTracker(RecyclerView recyclerView, ExposureCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        final GestureDetector tapDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View child = ExposureTracker.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        int position = child == null ? RecyclerView.NO_POSITION
                                : ExposureTracker.this.recyclerView.getChildAdapterPosition(child);
                        if (position != RecyclerView.NO_POSITION) {
                            ExposureTracker.this.callback.traceClick(position);
                        }
                        return false;
                    }
                });
        touchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                tapDetector.onTouchEvent(e);
                return false;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(layoutListener);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    /** Items shown while the page is hidden are traced when it shows again. */
    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
        if (visible) {
            traceVisible();
        }
    }

    /** New data: what is on screen is traced again once the list has laid it out. */
    public void setDataChanged(boolean changed) {
        if (changed) {
            recyclerView.post(this::traceVisible);
        }
    }

    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.removeOnLayoutChangeListener(layoutListener);
        recyclerView.removeOnItemTouchListener(touchListener);
        traced.clear();
        partial.clear();
    }

    private void traceVisible() {
        if (!userVisible || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position == RecyclerView.NO_POSITION || position >= count) {
                continue;
            }
            String contentId = callback.getContentId(position);
            if (traced.contains(contentId)) {
                continue;
            }
            Set<String> soFar = partial.get(contentId);
            Pair<Boolean, Set<String>> result = callback.traceExposure(position, soFar != null ? soFar : new HashSet<>());
            if (Boolean.TRUE.equals(result.getFirst())) {
                traced.add(contentId);
                partial.remove(contentId);
            } else if (result.getSecond() != null) {
                partial.put(contentId, result.getSecond());
            }
        }
    }
}
