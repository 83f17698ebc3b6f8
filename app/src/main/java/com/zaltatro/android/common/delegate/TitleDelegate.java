/*
 * Runs a page's title bar. init looks up the bar, its title text and its back, menu, right, search
 * and edit buttons in the host's layout, gives each one a click handler, and paints the
 * background. Each click goes to an optional per-button listener, and title and menu clicks also
 * go to the DelegateListener. The title, background resource and opacity are kept in fields, so
 * values set before init are applied once init binds the views. Visibility, enabled state, colour
 * and right-button text are not kept: calls made before init, or made for a view the layout lacks,
 * have no effect.
 */
package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * Title bar of a page: binds the bar's views in the page layout, shows the title, back closes the
 * page, the menu button opens the page's menu.
 */
public class TitleDelegate {

    /** Page's answers to the bar: its menu and title clicks. */
    public interface DelegateListener {
        /**
         * Passes picks on to onMenuItemSelected, so a page can override either name. A page that
         * overrides this one without calling the default stops onMenuItemSelected from being
         * called.
         */
        default void onMenuItemClick(MenuItem item) {
            onMenuItemSelected(item);
        }

        /** A pick in the bar's menu (the name some pages answer under). */
        default void onMenuItemSelected(MenuItem item) {
        }

        default void onTitleClick(View v) {
        }

        default void onCreateMenu(Menu menu) {
        }

        /** The local list's names for onTitleClick / onCreateMenu. */
        default void onHeaderClick(View v) {
        }

        default void onCreateMenuItems(Menu menu) {
        }

        /** The menu button was pressed, before its menu shows. */
        default void onMenuButtonClick(View v) {
        }
    }

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    public interface TitleClickListener {
        void onClick(View v);
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick(View v);
    }

    public interface OnEditClickListener {
        void onEditClick(View v);
    }

    private final DelegateHost host;
    private DelegateListener listener;
    private OnBackClickListener backClickListener;
    private TitleClickListener titleClickListener;
    private OnRightButtonClickListener rightButtonClickListener;
    private OnEditClickListener editClickListener;

    private View titleBar;
    private TextView titleText;
    private View backButton;
    private View menuButton;
    private View rightButton;
    private View searchButton;
    private View editButton;
    /**
     * Stored so that a title set before init still appears once titleText is bound.
     */
    private CharSequence title = "";
    /**
     * 0 means no explicit resource, and updateSkin then chooses by opaque. Any other value takes
     * precedence.
     */
    private int titleBackground;
    private boolean opaque = true;

    public TitleDelegate(Fragment fragment) {
        this(fragment, null);
    }

    public TitleDelegate(Fragment fragment, DelegateListener listener) {
        this.host = new DelegateHost(fragment);
        this.listener = listener;
    }

    public TitleDelegate(DelegateActivity activity) {
        this(activity, null);
    }

    public TitleDelegate(DelegateActivity activity, DelegateListener listener) {
        this.host = new DelegateHost(activity);
        this.listener = listener;
    }

    /** Binds the bar's views once the page's layout is there. */
    public void init() {
        // Any of these ids may be missing from the page's layout. The field then stays null, and
        // every later use checks for that.
        titleBar = host.findViewById(R.id.common_title_bar);
        titleText = (TextView) host.findViewById(R.id.common_title_bar_text);
        backButton = host.findViewById(R.id.common_title_bar_btn_back);
        menuButton = host.findViewById(R.id.common_title_bar_btn_menu);
        rightButton = host.findViewById(R.id.common_title_bar_btn_right);
        searchButton = host.findViewById(R.id.common_title_bar_btn_search);
        editButton = host.findViewById(R.id.common_title_bar_btn_edit);
        if (titleText != null) {
            titleText.setText(title);
            // Each click reaches the TitleClickListener first, then the DelegateListener under
            // both of its names.
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) {
                        titleClickListener.onClick(v);
                    }
                    if (listener != null) {
                        listener.onTitleClick(v);
                        listener.onHeaderClick(v);
                    }
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A back listener replaces the default. When none is set, host.finish() closes
                    // the page.
                    if (backClickListener != null) {
                        backClickListener.onBackClick(v);
                    } else {
                        host.finish();
                    }
                }
            });
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu button does nothing while no DelegateListener is set, because
                    // showMenu returns early.
                    showMenu(v);
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightButtonClickListener != null) {
                        rightButtonClickListener.onRightButtonClick(v);
                    }
                }
            });
        }
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editClickListener != null) {
                        editClickListener.onEditClick(v);
                    }
                }
            });
        }
        // Applies any background or opacity chosen before the bar was bound.
        updateSkin();
    }

    private void showMenu(View anchor) {
        if (listener == null) {
            return;
        }
        // Called before the popup is built, so the page can react to the press or update its state
        // first.
        listener.onMenuButtonClick(anchor);
        // A new PopupMenu is built on each press, so the items are rebuilt from the listener every
        // time. onCreateMenu and onCreateMenuItems both add to the same menu.
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        listener.onCreateMenu(popup.getMenu());
        listener.onCreateMenuItems(popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onMenuItemClick(item);
                // Returning true marks the pick as handled by the popup.
                return true;
            }
        });
        popup.show();
    }

    /** Draws the bar again in the current skin's background. */
    public void updateSkin() {
        if (titleBar == null) {
            return;
        }
        // The priority is an explicit resource, then the opaque background, then the translucent
        // one. For example, setTitleBackground(r) followed by setTitleOpaque(false) still shows r
        // until resetTitleBackground clears it.
        if (titleBackground != 0) {
            titleBar.setBackgroundResource(titleBackground);
        } else if (opaque) {
            titleBar.setBackgroundResource(R.drawable.common_title_bar_bg);
        } else {
            titleBar.setBackgroundResource(R.drawable.common_title_bar_translucent_bg);
        }
    }

    public String getTitle() {
        // title becomes null after setTitle(null). Callers then get "" instead.
        return title == null ? "" : title.toString();
    }

    public void setTitle(CharSequence text) {
        // Stored even before init, so init can show the title later.
        title = text;
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setTitle(int resId) {
        // Resolves the string through the host's activity, so the page must be attached to one.
        setTitle(host.getActivity().getString(resId));
    }

    public void setTitleText(CharSequence text) {
        setTitle(text);
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }

    public void setTitleResource(int resId) {
        setTitle(resId);
    }

    public void setDelegateListener(DelegateListener listener) {
        this.listener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener l) {
        backClickListener = l;
    }

    public void setTitleClickListener(TitleClickListener l) {
        titleClickListener = l;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener l) {
        rightButtonClickListener = l;
    }

    public void setOnEditClickListener(OnEditClickListener l) {
        editClickListener = l;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives its space in the bar to the others.
     */
    private static void show(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        // Not stored: before init, or when the layout has no back button, the field is null and
        // this has no effect.
        show(backButton, visible);
    }

    public void setBackVisible(boolean visible) {
        show(backButton, visible);
    }

    public void setLeftButtonVisible(boolean visible) {
        show(backButton, visible);
    }

    public void showLeftButton(boolean visible) {
        show(backButton, visible);
    }

    public void setBackEnabled(boolean enabled) {
        if (backButton != null) {
            backButton.setEnabled(enabled);
        }
    }

    public void setMenuButtonVisible(boolean visible) {
        show(menuButton, visible);
    }

    public void setMenuVisible(boolean visible) {
        show(menuButton, visible);
    }

    public View getRightButton() {
        return rightButton;
    }

    public void setRightButtonVisible(boolean visible) {
        show(rightButton, visible);
    }

    public void showRightButton(boolean visible) {
        show(rightButton, visible);
    }

    public void setMenuEnabled(boolean enabled) {
        if (menuButton != null) {
            menuButton.setEnabled(enabled);
        }
    }

    public void setSearchEnabled(boolean enabled) {
        if (searchButton != null) {
            searchButton.setEnabled(enabled);
        }
    }

    /** Shows or hides the bar's extra (right) button. */
    public void setExtraButtonVisible(boolean visible) {
        setRightButtonVisible(visible);
    }

    /** Text of the right button (when it is a text view). */
    public void setRightButtonText(int resId) {
        // Applies only when the right button is a TextView (a Button qualifies). Other views
        // ignore the call.
        if (rightButton instanceof TextView) {
            ((TextView) rightButton).setText(resId);
        }
    }

    public void setRightButtonEnabled(boolean enabled) {
        if (rightButton != null) {
            rightButton.setEnabled(enabled);
        }
    }

    public void setSearchVisible(boolean visible) {
        show(searchButton, visible);
    }

    public void setSearchButtonVisible(boolean visible) {
        show(searchButton, visible);
    }

    /** The bar's second action: its edit button. */
    public void setSecondaryButtonVisible(boolean visible) {
        show(editButton, visible);
    }

    /** Opaque bar, or one the page's content shows through. */
    public void setTitleOpaque(boolean opaque) {
        // Repaints at once if the bar is bound, unless an explicit background resource overrides
        // opacity.
        this.opaque = opaque;
        updateSkin();
    }

    public void setTitleBackground(int resId) {
        // Stored, so a resource set before init is applied when init calls updateSkin.
        titleBackground = resId;
        updateSkin();
    }

    public void resetTitleBackground() {
        // Back to 0, so the bar falls back to the opaque or translucent drawable.
        titleBackground = 0;
        updateSkin();
    }

    /** Same as setTitleBackground. */
    public void setBackgroundResource(int resId) {
        setTitleBackground(resId);
    }

    /** Same as setTitleOpaque: solid bar, or one the content shows through. */
    public void setSolidBackground(boolean solid) {
        setTitleOpaque(solid);
    }

    /** The bar in one colour (until the skin or another background is set). */
    public void setBackgroundColor(int color) {
        // Not stored: the next updateSkin replaces it, whether from init, setTitleOpaque or
        // setTitleBackground.
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    public interface OnSearchClickListener {
        void onSearchClick(View v);
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(View btn);
    }

    /** Shows the bar's search button; its clicks go to the listener. */
    public void setOnSearchClickListener(final OnSearchClickListener l) {
        // The search button is bound only in init, so calls made before init are ignored.
        if (searchButton == null) {
            return;
        }
        // A null listener hides the button and drops its click handler. A non-null one shows it.
        searchButton.setVisibility(l == null ? View.GONE : View.VISIBLE);
        searchButton.setOnClickListener(l == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onSearchClick(v);
            }
        });
    }

    /** Shows the bar's download button; its clicks go to the listener. */
    public void setOnDownloadClickListener(final OnDownloadClickListener l) {
        // Looked up on each call rather than bound in init. A layout without this button makes the
        // call a no-op.
        View button = host.findViewById(R.id.common_title_bar_btn_download);
        if (button == null) {
            return;
        }
        button.setVisibility(l == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(l == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onDownloadClick(v);
            }
        });
    }

    /** The dot on the download button (new downloads to see). */
    public void setDownloadNotifyVisible(boolean visible) {
        // Looked up on each call as well, so the dot is only shown or hidden when the layout has
        // it.
        View dot = host.findViewById(R.id.common_title_bar_download_notify);
        if (dot != null) {
            dot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
