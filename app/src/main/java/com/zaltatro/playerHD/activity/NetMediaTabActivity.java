/*
 * Shows the net media page as three sub tabs, recommend, top and class, laid out as screens of a
 * non-scrollable ScrollLayout, each with its own ViewAnimator holding a controller's content view.
 * The recommend tab's SearchTabController is built in onCreate; the ChannelTabController and
 * ClassTabController are built the first time their tab is selected. Selections from the radio
 * group and from the surrounding row layouts are both routed to selectSubTab. Static fields expose
 * the current tab and cached views so updateBackVisibility can run without an instance, and
 * onDestroy clears them and unregisters the screen-change receiver registered in onCreate.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.ScrollLayout;

public class NetMediaTabActivity extends BaseCommonTitleBarActivity
		implements
			View.OnClickListener {

    /**
     * Screen indices in the ScrollLayout; they match the positions in tabViewAnimators used for
     * the same tab.
     */
    private int recommendTabIndex = 0;
    private int topTabIndex = 1;
    private int classTabIndex = 2;
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this activity.
     */
    public static NetMediaTabActivity instance;
    private ViewAnimator[] tabViewAnimators;
    private RadioGroup subTabRadioGroup;
    /**
     * Guard one-time creation of the top and class controllers, so their content is added to the
     * animators at most once.
     */
    private boolean topTabLoaded = false;
    private boolean classTabLoaded = false;
    private boolean recommendLoaded = false;
    /**
     * Static so updateBackVisibility can read it; selectSubTab sets it to 0, 1 or 2 for recommend,
     * top and class.
     */
    private static int currentTab;
    private ChannelTabController channelTabController;
    private SearchTabController searchTabController;
    private ScrollLayout scrollLayout;
    /**
     * Static copies read by updateBackVisibility; while either is null that method returns false.
     */
    private static View cachedScrollLayout = null;
    public static View tabContentView = null;
    ClassTabController classTabController;

    /**
     * Compared with 6 in updateBackVisibility; 6 is also the media_view_screen_index that
     * NewNavigationActivity passes when it opens this page.
     */
    static int currentPage = -1;

    /** Set while the page is being created. */
    private boolean createFlag;

    protected void onCreateNetMediaTabActivity(Bundle savedInstanceState) {
        this.createFlag = true;
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.net_media_tab_activity);
        setTitleRes(R.string.navigation_net_media);
        // The common title bar takes no space on this page.
        findViewById(R.id.common_title_bar_container).setVisibility(View.GONE);

        // Must run before the search controller is created, because it finds the tabViewAnimators
        // and scrollLayout used right after.
        showNavigation();
        currentTab = 0;
        this.searchTabController = new SearchTabController(instance);
        this.searchTabController.create(savedInstanceState);
        this.tabViewAnimators[0].addView(this.searchTabController.getContentView());
        // Starts on the recommend screen; with scrolling disabled, screens change only through
        // selectSubTab.
        this.scrollLayout.snapToScreen(this.recommendTabIndex);
        this.scrollLayout.setScrollable(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.screen_changed");
        // Each screen-change broadcast calls refreshNavigation; the receiver is unregistered in
        // onDestroyNetMediaTabActivity.
        registerReceiver(this.screenChangedReceiver, filter);
    }

    private void showNavigation() {
        this.scrollLayout = ((ScrollLayout) findViewById(R.id.net_media_scroll_layout));
        cachedScrollLayout = this.scrollLayout;

        this.tabViewAnimators = new ViewAnimator[3];
        this.tabViewAnimators[0] = ((ViewAnimator) findViewById(R.id.net_media_tab_view_search));
        this.tabViewAnimators[1] = ((ViewAnimator) findViewById(R.id.net_media_tab_view_channel));
        this.tabViewAnimators[2] = ((ViewAnimator) findViewById(R.id.net_media_tab_view_singer));

        this.subTabRadioGroup = ((RadioGroup) findViewById(R.id.net_media_sub_tab_radio_group));
        // The radio buttons and the row layouts around them both lead to selectSubTab, which
        // accepts either id for each tab.
        this.subTabRadioGroup.setOnCheckedChangeListener(this.subTabCheckedListener);

        ((RadioButton) findViewById(R.id.net_media_sub_tab_recommend))
                .setText(instance
                        .getString(R.string.net_media_tab_sub_recommend));
        ((RadioButton) findViewById(R.id.net_media_sub_tab_top))
                .setText(instance.getString(R.string.net_media_tab_sub_top));
        ((RadioButton) findViewById(R.id.net_media_sub_tab_class))
                .setText(instance.getString(R.string.net_media_tab_sub_class));

        setupSubTabs();

        findViewById(R.id.net_media_sub_tab_recommend_linearlayout)
                .setOnClickListener(this.subTabClickListener);
        findViewById(R.id.net_media_sub_tab_top_linearlayout)
                .setOnClickListener(this.subTabClickListener);
        findViewById(R.id.net_media_sub_tab_class_linearlayout)
                .setOnClickListener(this.subTabClickListener);
    }

    private RadioGroup.OnCheckedChangeListener subTabCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            NetMediaTabActivity.this.selectSubTab(checkedId);
        }
    };

    private void setupSubTabs() {
    }

    View.OnClickListener subTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            NetMediaTabActivity.this.selectSubTab(v.getId());
        }
    };

    private void showSubTabView(int id) {
        // Hidden indicators keep their space, so the row does not shift.
        findViewById(R.id.net_media_sub_tab_recommend_view)
                .setVisibility(View.INVISIBLE);
        findViewById(R.id.net_media_sub_tab_top_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.net_media_sub_tab_class_view)
                .setVisibility(View.INVISIBLE);
        // id must name one of the three indicator views, as the callers in selectSubTab pass.
        findViewById(id).setVisibility(View.VISIBLE);
    }

    // Switches the visible sub tab; the top and class tabs are built on first use.
    final void selectSubTab(int id) {
        ScrollLayout.isScrolling = false;
        // Ids outside these cases change nothing beyond the isScrolling reset above.
        switch (id) {
            // Each tab accepts both its radio button id and its row layout id. The radio states
            // are then set explicitly, so a selection made through a row also checks the matching
            // button.
            case R.id.net_media_sub_tab_recommend :
            case R.id.net_media_sub_tab_recommend_linearlayout :
                currentTab = 0;
                this.scrollLayout.snapToScreen(this.recommendTabIndex);
                showSubTabView(R.id.net_media_sub_tab_recommend_view);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_recommend))
                        .setChecked(true);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_top))
                        .setChecked(false);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_class))
                        .setChecked(false);
                break;
            case R.id.net_media_sub_tab_top :
            case R.id.net_media_sub_tab_top_linearlayout :
                currentTab = 1;
                // First visit only: the controller is created with no saved state and its view is
                // added to animator 1. Later visits only snap and update the indicators, so
                // repeated calls never rebuild it.
                if (!this.topTabLoaded) {
                    this.channelTabController = new ChannelTabController(
                            instance);
                    this.channelTabController.create(null);
                    this.topTabLoaded = true;
                    this.tabViewAnimators[1].addView(this.channelTabController
                            .getContentView());
                }
                this.scrollLayout.snapToScreen(this.topTabIndex);
                showSubTabView(R.id.net_media_sub_tab_top_view);

                ((RadioButton) findViewById(R.id.net_media_sub_tab_recommend))
                        .setChecked(false);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_top))
                        .setChecked(true);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_class))
                        .setChecked(false);
                break;
            case R.id.net_media_sub_tab_class :
            case R.id.net_media_sub_tab_class_linearlayout :
                currentTab = 2;
                // Same lazy creation as the top tab, into animator 2.
                if (!this.classTabLoaded) {
                    this.classTabController = new ClassTabController(instance);
                    this.classTabController.create(null);
                    this.classTabLoaded = true;
                    this.tabViewAnimators[2]
                            .addView(this.classTabController.getContentView());
                }
                this.scrollLayout.snapToScreen(this.classTabIndex);
                showSubTabView(R.id.net_media_sub_tab_class_view);

                ((RadioButton) findViewById(R.id.net_media_sub_tab_recommend))
                        .setChecked(false);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_top))
                        .setChecked(false);
                ((RadioButton) findViewById(R.id.net_media_sub_tab_class))
                        .setChecked(true);
                break;
        }
    }

    private BroadcastReceiver screenChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            NetMediaTabActivity.this.refreshNavigation();
        }
    };

    protected void onResumeNetMediaTabActivity() {
        super.onResume();
    }

    protected void onPauseNetMediaTabActivity() {
        super.onPause();
    }

    protected void onDestroyNetMediaTabActivity() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(screenChangedReceiver);

        if (this.searchTabController != null) {
            this.searchTabController.release();
        }

        // The channel controller is null unless the top tab was opened at least once.
        if (this.channelTabController != null) {
            this.channelTabController.reset();
        }

        // Clearing the statics makes updateBackVisibility return false once this page is gone.
        cachedScrollLayout = null;
        tabContentView = null;
        // Clears instance only when it still refers to this activity, so a newer instance set by
        // its own onCreate is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key handling goes to the hosting parent activity when there is one, such as an activity
        // group that manages the back stack.
        return getParent() != null ? getParent().onKeyDown(keyCode, keyEvent)
                : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit :
            case R.id.search_button :
                // Both the search field and its button open the search result screen; other ids
                // are ignored.
                Intent intent = new Intent(this, SearchResultActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void refreshNavigation() {
        super.refreshNavigation();
        setupSubTabs();
        // The class controller exists only after the class tab was first shown; when present, it
        // is reset on each screen-change broadcast.
        if (this.classTabController != null) {
            this.classTabController.reset();
        }
    }

    @Override
    protected boolean hasMenuButton() {
        // Returns false for the base class's menu-button query, so this page reports having no
        // menu button.
        return false;
    }

    // True when the given y position lies inside the tab content of the recommend tab on the net media page.
    public static boolean updateBackVisibility(int touchIn) {
        boolean back = false;
        // All five conditions must hold: page 6, a stack depth of 1, the recommend tab, and both
        // cached views present.
        if (currentPage == 6 && SingleStackActivity.getStackDepth() == 1
                && currentTab == 0 && cachedScrollLayout != null
                && tabContentView != null) {
            int top = cachedScrollLayout.getTop();
            int height = tabContentView.getMeasuredHeight();
            int bottom = top + height;
            // Example: top 100 and measured height 500 give bottom 600, so touchIn 300 yields true
            // while 50 or 600 yield false. A top of 0 always yields false because the bounds are
            // strict.
            back = top > 0 && bottom > 0 && top < touchIn && touchIn < bottom
                    ? true
                    : false;
        }
        return back;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default handling runs only when Kiwi does not consume the result.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateNetMediaTabActivity(savedInstanceState);
        // The activity's own setup runs before Kiwi.onCreate, and the lifecycle overrides below
        // keep that same order.
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A dialog built by Kiwi for this id wins; the inherited dialog is created only when Kiwi
        // returns null.
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // The args bundle is not passed to Kiwi, only to the inherited fallback.
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        onDestroyNetMediaTabActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        onPauseNetMediaTabActivity();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        onResumeNetMediaTabActivity();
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
