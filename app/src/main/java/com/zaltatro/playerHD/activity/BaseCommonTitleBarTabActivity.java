/*
 * Sets up the shared title bar for activities shown inside a tab host. Each optional title view is
 * looked up when content is set and skipped if the layout lacks it. The current tab id decides
 * whether the back icon or the navigation button shows, both after content is set and after a skin
 * is applied. Back and navigation taps end in finishing, a scroll_toggle broadcast, or a synthetic
 * back key that onKeyDown passes to the parent. The menu button rebuilds its popup on each open
 * through clearMenu and refreshMenu, which subclasses override.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.MenuPopupWindow;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.utils.AppSettings;

public class BaseCommonTitleBarTabActivity extends BaseTabActivity
{

    /**
     * A key-down-only event, replayed by onBackClick when no side bar is open.
     */
    private final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
            KeyEvent.KEYCODE_BACK);

    private TextView titleText;
    private ImageView backIcon;
    private ImageView navigationButton;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private Button menuTextButton;
    /**
     * True from an ACTION_DOWN on the navigation button until a release inside it is handled.
     */
    private boolean pressed = false;
    Menu menu;
    MenuPopupWindow menuHelper;

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();

        titleText = (TextView) findViewById(R.id.common_title_text);
        backIcon = (ImageView) findViewById(R.id.common_title_back_icon);
        navigationButton = (ImageView) findViewById(R.id.common_title_navigation_button);
        if (navigationButton != null) {
            navigationButton.setOnTouchListener(navigationTouchListener);
        }
        if (backIcon != null) {
        backIcon.setOnClickListener(backClickListener);
        }
        updateNavigation(getTabId());
        menuButton = (ImageButton) findViewById(R.id.common_title_menu_button);
        if (menuButton != null) {
            menuButton.setOnClickListener(menuClickListener);
            // The menu and its popup are created only when the layout has a menu button, and the
            // click listener is attached only then, so menuHelper is set whenever that listener
            // runs.
            menu = AppSettings.createMenu((Context) this);
            menuHelper = new MenuPopupWindow(this, new TitleMenuCallback(this));
            // With the default shouldShowMenuButton the button starts GONE; subclasses returning
            // true make it visible.
            menuButton.setVisibility(shouldShowMenuButton() ? View.VISIBLE : View.GONE);
            
        }
        searchButton = (ImageButton) findViewById(R.id.common_title_search_button);
        if (searchButton != null)
        {
            searchButton.setVisibility(View.GONE);
        }
        
        menuTextButton = (Button) findViewById(R.id.common_title_menu_text_button);
        if (menuTextButton != null) {
            onMenuTextButtonReady(menuTextButton);
        }
    }
    
    private void updateNavigation(int tabId)
    {
        // Does nothing unless both views exist in the layout.
        if (backIcon == null || navigationButton == null) return;
        // Tabs 0 and 1 show the navigation button and hide the back icon; every other id,
        // including a stack depth of 2 or more, shows the back icon instead.
        switch (tabId) {
        case 0:
            backIcon.setVisibility(View.GONE);
            showNavigation();
            break;
        case 1:
            backIcon.setVisibility(View.GONE);
            showNavigation();
            break;
        case 2:
            backIcon.setVisibility(View.VISIBLE);
            navigationButton.setVisibility(View.GONE);
            break;
        case 3:
            backIcon.setVisibility(View.VISIBLE);
            navigationButton.setVisibility(View.GONE);
            break;
        default:
            backIcon.setVisibility(View.VISIBLE);
            navigationButton.setVisibility(View.GONE);
            break;
        }
    }
    
    private void showNavigation()
    {
        navigationButton.setVisibility(View.VISIBLE);
    }
    
    private View.OnTouchListener navigationTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return handleNavigationTouch(v, event);
        }
    };

    /**
     * Tracks the press by hand so the button stays highlighted and the action fires only on a
     * release inside it.
     */
    protected boolean handleNavigationTouch(View v, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            navigationButton.setPressed(true);
            // Returning true claims the gesture so the later MOVE and UP events reach this
            // listener.
            return true;
        case MotionEvent.ACTION_UP:
            // a release inside the button closes the first tab or toggles the side layout
            if (pressed && x>=0 && y <= v.getBottom()
                    && x<=v.getRight())
            {
                if (getTabId() == 0) {
                    finish();
                } else {
                    Intent i = new Intent("com.kugouhd.android.scroll_toggle");
                    sendBroadcast(i);
                }
                // Reset only on a handled release; a release outside the bounds falls through to
                // return false.
                pressed = false;
                navigationButton.setPressed(false);
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging outside only removes the highlight; pressed stays set, so moving back and
            // releasing inside still triggers the action.
            if (x<0 || y> v.getBottom()
                    || x>v.getRight())
            {
                navigationButton.setPressed(false);
            }
            break;
        default:
            navigationButton.setPressed(false);
            break;
        }

        return false;
    }

    /**
     * Hook called from onContentChanged only when the layout has a menu text button; the default
     * does nothing.
     */
    protected void onMenuTextButtonReady(Button btn) {

    }

    private View.OnClickListener backClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            onBackClick(v);
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The menu is cleared before refreshMenu and before the popup shows, so each open
            // starts from an empty menu plus whatever the overrides add.
            clearMenu(menu);
            refreshMenu();
            menuHelper.showMenuPopup(v, menu);
        }

    };

    private View.OnClickListener searchClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            onSearchButtonClick(v);
        }

    };
    
    /**
     * Refreshes the menu state. The default implementation calls {@link #updateMenuButton()}.
     */
    protected void refreshMenu()
    {
        updateMenuButton();
    }
    
    /**
     * Update the status of menu button to reflect {@link #shouldShowMenuButton()}.
     */
    protected void updateMenuButton() 
    {
        if (menuButton != null)
        {
            menuButton.setVisibility(shouldShowMenuButton() ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Return true to show menu button, otherwise hide menu button. 
     * The default implementation returns false.
     */
    protected boolean shouldShowMenuButton()
    {
        return false;
    }

    /**
     * Called when title menu item is clicked. The default implementation always shows the menu's title in a Toast message.
     */
    protected void onTitleMenuItem(MenuItem item)
    {
        showToast((String) item.getTitle());
    }
    
    /**
     * Called to clear the menu. The default implementation of this method clears all items.
     */
    protected void clearMenu(Menu menu)
    {
        menu.clear();
    }

    protected void onBackClick(View v)
    {
        // Leaving the page clears the application-wide inSubPage flag before either path.
        KugouApplicationHD.inSubPage = false;
        // With the side bar open, the tap closes it through the scroll_toggle broadcast instead of
        // going back.
        if (MediaActivity.isSideBarOpen()) {
            Intent i = new Intent("com.kugouhd.android.scroll_toggle");
            sendBroadcast(i);
        } else {
            // The synthetic key goes through normal key dispatch, so onKeyDown below hands it to
            // the parent activity when embedded.
            dispatchKeyEvent(backKeyEvent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (getParent() != null)
        {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setTitleText(String text)
    {
        if (titleText != null)
        {
            titleText.setText(text);
        }
    }

    @Override
    protected void onSkinApplied()
    {
        super.onSkinApplied();
        // Re-applies the theme's title bar background and navigation state each time a skin is
        // applied; a layout without common_title_bar is skipped by the null check in
        // setTitleBarBackground.
        setTitleBarBackground(findViewById(R.id.common_title_bar), ThemeHelper.getTitleBarBackground(this));
        updateNavigation(getTabId());
    }

    protected void setTitleBarBackground(View target, Drawable d)
    {
        if (target != null)
        {
            // keep padding
            int paddingLeft = target.getPaddingLeft();
            int paddingTop = target.getPaddingTop();
            int paddingRight = target.getPaddingRight();
            int paddingBottom = target.getPaddingBottom();
            // setBackgroundDrawable can replace the view's padding with the drawable's own, such
            // as a nine-patch's, so the saved values are put back right after.
            target.setBackgroundDrawable(d);
            target.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    protected void onSearchButtonClick(View v) {

    }

}
