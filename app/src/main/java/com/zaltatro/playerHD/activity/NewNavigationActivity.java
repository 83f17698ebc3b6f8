/*
 * Shows the navigation grid that switches the hosted screen. Each item click records the selected
 * index in the grid adapter, builds an intent for one of eight destination activities and starts
 * it with that index as an extra, but only when the activity has a parent. onCreate restores the
 * last selection from AppSettings, registers a receiver for three download broadcast actions that
 * onDestroy unregisters, and queues initial messages on a background handler and a UI handler.
 * Each lifecycle callback runs its own step and then forwards to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.NavigationGridAdapter;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.entity.NavigationItem;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.widget.GridSelectionListener;
import com.zaltatro.playerHD.widget.KGGridView;

import java.lang.reflect.Field;

public class NewNavigationActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener {
    public static boolean isActive = false;
    public static boolean isSearching = false;
    private View navigationModuleView;
    KGGridView navigationGrid;
    NavigationGridAdapter navigationAdapter = null;
    int selectedIndex = 0;
    int savedIndex = 0;
    /**
     * One grid cell per NavigationItem enum constant, in declaration order, handed to the adapter.
     */
    private NavigationItem[] navigationItems = NavigationItem.values();
    TextView firstTextView;
    TextView secondTextView;
    private View contentView;
    private View loadingView;
    private NavigationDataHandler dataHandler;
    private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(
            this);
    Handler uiHandler = new UiHandler3(this);
    private GridSelectionListener gridListener = new GridSelectionHandler(this);

    protected void onCreateNewNavigationActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_module_activity);
        this.navigationModuleView = findViewById(R.id.navigation_module);
        this.navigationAdapter = new NavigationGridAdapter(this,
                this.navigationItems, this);
        this.navigationGrid = ((KGGridView) findViewById(R.id.navigation_gridview));
        // Applied to the adapter before setupNavigation attaches it to the grid at the end of
        // onCreate.
        setAdapterSelection(AppSettings.getNavigationIndex(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kugouhd.android.add_to_download_manager");
        filter.addAction("com.kugouhd.android.remove_from_download_manager");
        filter.addAction("com.kugouhd.android.action.download_complete");
        // Unregistered in onDestroyNewNavigationActivity.
        registerReceiver(this.downloadReceiver, filter);
        this.dataHandler = new NavigationDataHandler(this, getBackgroundLooper());
        this.dataHandler.sendEmptyMessage(3);

        // The grid takes focus so key navigation starts on it.
        this.navigationGrid.setFocusable(true);
        this.navigationGrid.setFocusableInTouchMode(true);
        this.navigationGrid.requestFocus();
        this.uiHandler.sendEmptyMessage(UiHandler3.MSG_REFRESH);

        setupNavigation();
    }

    @Override
    protected void refreshNavigation() {
        super.refreshNavigation();
        // Redraws the grid after the base class refreshes the navigation.
        this.navigationAdapter.notifyDataSetChanged();
    }

    private void setupNavigation() {
        this.navigationGrid.setAdapter(this.navigationAdapter);
        this.navigationGrid.setOnItemClickListener(this);
    }

    final void showContentView() {
        this.loadingView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
    }

    protected void onDestroyNewNavigationActivity() {
        // The receiver is unregistered after the base class's onDestroy has run.
        super.onDestroy();
        unregisterReceiver(this.downloadReceiver);
    }

    final void resetAppState() {
        // Resets both saved and restored flags, then the application's three static saved-state
        // fields to state 0 and null data and object.
        AppSettings.setStateSaved(this, false);
        AppSettings.setStateRestored(this, false);
        KugouApplicationHD.savedState = 0;
        KugouApplicationHD.savedData = null;
        KugouApplicationHD.savedObject = null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int btnWidth = getResources()
                .getDrawable(R.drawable.btn_title_navigation_default)
                .getIntrinsicWidth();
        int iconWidth = getResources()
                .getDrawable(R.drawable.icon_navigation_exit)
                .getIntrinsicWidth();
        int textWidth = (screenWidth - btnWidth - 10) / 2;
    }

    @Override
    public void onItemClick(final AdapterView adapter, View view, int index,
            long id) {
        // Clicks are handled only for indices 0 to 7 and only while hosted in a parent activity;
        // anything else is ignored.
        if (index >= 0 && getParent() != null && index < 8) {
            // The soft keyboard is hidden for every destination except index 2, and also skipped
            // when the view is null.
            if (index != 2 && view != null) {
                ((InputMethodManager) getSystemService("input_method"))
                        .hideSoftInputFromWindow(
                                view.getApplicationWindowToken(), 0);
            }
            Intent intent = new Intent();
            // Any open keyboard popup in MediaActivity is dismissed before switching screens.
            if (MediaActivity.keyboardPopup != null) {
                MediaActivity.keyboardPopup.dismiss();
            }
            // Each case moves the adapter's selection to the clicked index before choosing the
            // destination class.
            switch (index) {
                case 0 :
                    setAdapterSelection(0);
                    intent.setClass(this, AudioListActivity.class)
                            .putExtra("activity_index_key", 4)
                            .putExtra("title_key", getString(R.string.local_music));
                    break;
                case 1 :
                    setAdapterSelection(1);
                    intent.setClass(this, DownloadManagerActivity.class);
                    break;
                case 2 :
                    setAdapterSelection(2);
                    String playlistName = getString(R.string.my_interested_playlist_name);
                    // Index 2 opens AudioListActivity on the playlist with id 1, built by
                    // appending 1 to PlaylistContract.CONTENT_URI, under the localized playlist
                    // name.
                    intent.setClass(this, AudioListActivity.class)
                            .putExtra("activity_index_key", 15)
                            .putExtra("title_key", playlistName)
                            .setData(ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, 1L));
                    break;
                case 3 :
                    setAdapterSelection(3);
                    intent.setClass(this, MyPlayListActivity.class);
                    break;
                case 4 :
                    setAdapterSelection(4);
                    intent.setClass(this, SearchResultActivity.class);
                    break;
                case 5 :
                    setAdapterSelection(5);
                    intent.setClass(this, SingerTypeActivity.class);
                    break;
                case 6 :
                    setAdapterSelection(6);
                    intent.setClass(this, NetMediaTabActivity.class);
                    break;
                case 7 :
                    setAdapterSelection(7);
                    intent.setClass(this, NetMainActivity.class);
                    break;
            }
            // Redraws the grid so the new selection shows.
            this.navigationAdapter.notifyDataSetChanged();
            // Example: tapping index 6 starts NetMediaTabActivity with start_activity_mode 3 and
            // media_view_screen_index 6.
            intent.putExtra("start_activity_mode", 3).putExtra("media_view_screen_index",
                    index);
            startActivity(intent);
        }
    }

    /**
     * Only updates the adapter's selected index; callers redraw with notifyDataSetChanged.
     */
    private void setAdapterSelection(int index) {
        this.navigationAdapter.setSelectedIndex(index);
    }

    // Falls back to the internal status bar dimension when the visible frame reports no top offset.
    public int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        // A top of 0 means the visible frame gave no offset, which triggers the reflective lookup
        // below.
        int statusBarHeight = rectangle.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = null;
                Object obj = null;
                Field field = null;
                int x = 0;
                // Reads the resource id stored in the internal status_bar_height field and
                // converts it to pixels with this activity's resources.
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                // The field value is turned into an int through its string form.
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources()
                        .getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                // Each listed failure is printed, and the method then returns the frame's top,
                // which is 0 on this path.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            // The default handling runs only when Kiwi does not consume the result.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateNewNavigationActivity(savedInstanceState);
        // Own setup first, then Kiwi; the other lifecycle overrides keep that same order.
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi's dialog is returned when it has one for this id; otherwise the inherited dialog is
        // created.
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // The args bundle reaches only the inherited fallback.
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        // Own teardown, which unregisters the download receiver, runs before Kiwi.onDestroy.
        onDestroyNewNavigationActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
