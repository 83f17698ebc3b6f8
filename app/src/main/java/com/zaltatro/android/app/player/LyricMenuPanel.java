package com.zaltatro.android.app.player;

import android.view.View;

/**
 * Shows and hides the player's bottom menu (volume, lyric colour and size rows) and its lyric
 * style row. The listener moves the lyric with it: onMenuShow(dash bar) when the menu opens or
 * changes height, onMenuHide when it closes, onMenuReset when everything is put away.
 */
public class LyricMenuPanel {

    public interface OnMenuListener {
        void onMenuShow(View view);

        void onMenuHide(View view);

        void onMenuReset();
    }

    private final PlayerFragment fragment;
    private OnMenuListener listener;

    public LyricMenuPanel(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    /** The bar the menu hangs from (the lyric menu handle). */
    public View getDashBar() {
        return fragment.bottomBar.bottomPanel2;
    }

    public void showMenu() {
        setVisible(fragment.bottomBar.menuPanel, true);
        setVisible(fragment.bottomBar.bottomPanel, true);
        if (listener != null) {
            listener.onMenuShow(getDashBar());
        }
    }

    public void hideMenu() {
        setVisible(fragment.bottomBar.menuPanel, false);
        if (listener != null) {
            listener.onMenuHide(getDashBar());
        }
    }

    public void showMenuPanel() {
        showMenu();
    }

    public void hideMenuPanel() {
        hideMenu();
    }

    /** The lyric style row (colours) opens or closes; the lyric follows the new menu height. */
    public void onMenuSpaceClick() {
        View sub = fragment.bottomBar.firstView;
        setVisible(sub, sub != null && sub.getVisibility() != View.VISIBLE);
        if (listener != null && fragment.bottomBar.menuPanel.getVisibility() == View.VISIBLE) {
            listener.onMenuShow(getDashBar());
        }
    }

    public void hideSubPanel() {
        setVisible(fragment.bottomBar.firstView, false);
    }

    public void hideBottomPanel() {
        setVisible(fragment.bottomBar.bottomPanel, false);
        if (listener != null) {
            listener.onMenuReset();
        }
    }

    /** Menu and style row put away at once. */
    public void hidePanel() {
        setVisible(fragment.bottomBar.firstView, false);
        setVisible(fragment.bottomBar.menuPanel, false);
        if (listener != null) {
            listener.onMenuReset();
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
