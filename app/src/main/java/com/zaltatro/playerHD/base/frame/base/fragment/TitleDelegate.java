/*
 * Wires the tablet page's title bar views to the page. init looks up the views in the page's view
 * and attaches click handlers; after that, the setters change the text, visibility and background
 * of those views. The title text is kept in a field, so a title set before init is shown once init
 * binds the text view. Listeners and the menu callback are read when a click happens, so a
 * listener set after init still takes effect. Until init has found the views, the setters that
 * touch views do nothing.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * Title bar of a tablet page (layout kg_pad_title_bar, included by the page): title text, back
 * button (finishes the page unless a listener is set), menu button with a popup menu the page fills
 * through MenuClickCallback, right and share buttons, divider and background.
 */
public class TitleDelegate {

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    public interface TitleClickListener {
        void onTitleClick(View v);
    }

    /** Told of clicks on the title, and builds and answers the menu of the menu button. */
    public interface MenuClickCallback {
        void onTitleClick(View titleText);

        void onMenuCreate(Menu menu);

        void onMenuItemSelected(MenuItem item);
    }

    private final PadDelegateFragment fragment;
    /**
     * Null means no menu: init hides the menu button, and a tap on it shows nothing.
     */
    private final MenuClickCallback menuCallback;

    private View titleBar;
    private TextView titleText;
    private View backButton;
    private View menuButton;
    private View rightButton;
    private View shareButton;
    private View divider;

    private CharSequence title = "";
    private OnBackClickListener backListener;
    private TitleClickListener titleClickListener;
    private boolean swipeCloseEnabled = true;

    public TitleDelegate(PadDelegateFragment fragment) {
        this(fragment, null);
    }

    public TitleDelegate(PadDelegateFragment fragment, MenuClickCallback callback) {
        this.fragment = fragment;
        this.menuCallback = callback;
    }

    /** Binds the title bar views of the page's view; call after the view is created. */
    public void init() {
        View root = fragment.getView();
        // Without a page view nothing is bound, every view field stays null, and the title is only
        // kept for a later init.
        if (root == null) {
            return;
        }
        titleBar = root.findViewById(R.id.common_title_bar);
        titleText = (TextView) root.findViewById(R.id.common_title_text);
        backButton = root.findViewById(R.id.common_title_back_button);
        menuButton = root.findViewById(R.id.common_title_menu_button);
        // The right button is the bar's search button; setRightButtonVisible and hideRightButton
        // act on it.
        rightButton = root.findViewById(R.id.common_title_search_button);
        shareButton = root.findViewById(R.id.common_title_share_button);
        divider = root.findViewById(R.id.title_bar_divider);
        if (titleText != null) {
            titleText.setText(title);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both receivers hear a title tap: the listener first, then the menu callback.
                    if (titleClickListener != null) {
                        titleClickListener.onTitleClick(v);
                    }
                    if (menuCallback != null) {
                        menuCallback.onTitleClick(v);
                    }
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A back listener takes over the back button entirely; only without one is the
                    // page finished.
                    if (backListener != null) {
                        backListener.onBackClick(v);
                    } else {
                        fragment.finish();
                    }
                }
            });
        }
        if (menuButton != null) {
            // Shown only when a menu callback exists; setMenuButtonVisible can still change this
            // after init.
            menuButton.setVisibility(menuCallback != null ? View.VISIBLE : View.GONE);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });
        }
    }

    private void showMenu(View anchor) {
        if (menuCallback == null) {
            return;
        }
        // A new popup is built on each tap, so the callback fills the menu afresh every time.
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        menuCallback.onMenuCreate(popup.getMenu());
        // When the callback added no items, no popup appears.
        if (popup.getMenu().size() == 0) {
            return;
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                menuCallback.onMenuItemSelected(item);
                // Returning true marks every item click as handled by the callback.
                return true;
            }
        });
        popup.show();
    }

    public String getTitle() {
        return title == null ? "" : title.toString();
    }

    public void setTitle(CharSequence text) {
        // Null becomes an empty title, so the stored title is never null from here.
        title = text == null ? "" : text;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitle(int resId) {
        // Loads the string from the page's resources; setTitleRes and setTitleResId below do the
        // same.
        setTitle(fragment.getString(resId));
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleResId(int resId) {
        setTitle(resId);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
    }

    public void setOnBackClickListener(final View.OnClickListener listener) {
        // The plain click listener is wrapped. Passing null clears the back listener, so the back
        // button finishes the page again.
        backListener = listener == null ? null : new OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setBackButtonVisible(boolean visible) {
        setVisible(backButton, visible);
    }

    public void setBackVisible(boolean visible) {
        setBackButtonVisible(visible);
    }

    public void setMenuButtonVisible(boolean visible) {
        setVisible(menuButton, visible);
    }

    public void setMenuVisible(boolean visible) {
        setMenuButtonVisible(visible);
    }

    public void setRightButtonVisible(boolean visible) {
        setVisible(rightButton, visible);
    }

    public void hideRightButton() {
        setRightButtonVisible(false);
    }

    public void setShareButtonVisible(boolean visible) {
        setVisible(shareButton, visible);
    }

    public void setShowDivider(boolean show) {
        setVisible(divider, show);
    }

    public void setBackgroundVisible(boolean visible) {
        if (titleBar != null) {
            if (visible) {
                titleBar.setBackgroundResource(R.drawable.common_title_bar_bg);
            } else {
                // Color 0 is fully transparent, so what lies behind the bar shows through.
                titleBar.setBackgroundColor(0);
            }
        }
    }

    public void setBackgroundRes(int resId) {
        if (titleBar != null) {
            titleBar.setBackgroundResource(resId);
        }
    }

    public void setTitleBackground(int resId) {
        setBackgroundRes(resId);
    }

    public void setBackgroundColorRes(int colorResId) {
        if (titleBar != null) {
            // The id is a color resource, resolved through the page's resources before it is
            // applied.
            titleBar.setBackgroundColor(fragment.getResources().getColor(colorResId));
        }
    }

    /** A translucent bar lets the page's header show through. */
    public void setTranslucent(boolean translucent) {
        // Both choices are drawables set through setBackgroundRes, so unlike setTitleOpaque(false)
        // the bar always keeps a background drawable.
        setBackgroundRes(translucent ? R.drawable.common_title_bar_translucent_bg : R.drawable.common_title_bar_bg);
    }

    /** An opaque bar has the normal background; a clear one lets the page's header show. */
    public void setTitleOpaque(boolean opaque) {
        if (titleBar != null) {
            if (opaque) {
                titleBar.setBackgroundResource(R.drawable.common_title_bar_bg);
            } else {
                titleBar.setBackgroundColor(0);
            }
        }
    }

    public void resetTitleBackground() {
        setBackgroundRes(R.drawable.common_title_bar_bg);
    }

    /** Whether a sideways swipe on the page may close it. */
    public void setSwipeCloseEnabled(boolean enabled) {
        swipeCloseEnabled = enabled;
    }

    private static void setVisible(View v, boolean visible) {
        if (v != null) {
            // GONE rather than INVISIBLE, so a hidden view frees its space in the bar.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
