/*
 * Builds the main screen from a page card filling the view and a bottom bar stacked over it. It
 * reports two start-up moments to registered listeners. Content-ready fires on every attach to a
 * window, while the first-frame callback fires at most once per view, guarded by firstFaceShown.
 */
package com.zaltatro.common.app.boot;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.widget.HomeBottomLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Content view of the main activity: the card with the pages, and over its bottom edge the mini
 * play bar. Listeners hear when the view is attached (onContentReady) and when its first frame
 * is drawn (onFirstFace).
 */
public class FrameworkContentView extends FrameLayout {

    public interface Listener {
        void onContentReady();

        void onFirstFace();
    }

    private final MenuCard menuCard;
    private final HomeBottomLayout homeBottomLayout;
    private final List<Listener> listeners = new ArrayList<>();
    private boolean firstFaceShown;

    public FrameworkContentView(Context context) {
        super(context);
        menuCard = new MenuCard(context);
        addView(menuCard, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so it is drawn above the card along the bottom edge.
        homeBottomLayout = new HomeBottomLayout(context);
        addView(homeBottomLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public MenuCard getMenuCard() {
        return menuCard;
    }

    public HomeBottomLayout getHomeBottomLayout() {
        return homeBottomLayout;
    }

    public void addListener(Listener listener) {
        // Duplicates are ignored, so a listener is told once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Iterates over a copy so a listener may add another listener while being called.
        for (Listener l : new ArrayList<>(listeners)) {
            l.onContentReady();
        }
        if (!firstFaceShown) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the callback runs for a single draw pass; returning true
                    // lets that frame draw.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    // Checked again because each attach before the first draw registers another
                    // pre-draw listener.
                    if (!firstFaceShown) {
                        firstFaceShown = true;
                        for (Listener l : new ArrayList<>(listeners)) {
                            l.onFirstFace();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
