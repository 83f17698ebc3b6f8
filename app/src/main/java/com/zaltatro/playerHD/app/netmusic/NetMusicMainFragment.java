/*
 * Shows four discovery tabs as child fragments that a radio-group tab bar switches between.
 * `initTabs` pairs each tab title with a fragment, reusing any child fragment already registered
 * under its class-name tag. Selecting a tab pauses the old fragment and resumes the new one, then
 * `showFragment` hides and shows them in one child transaction and asks the new one to load. A
 * main-thread handler waits until the radio group has a width, then spreads the leftover width
 * across the tabs. It repeats this after each orientation change, which also resets the edit-mode
 * dialog width.
 */
package com.zaltatro.playerHD.app.netmusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltatro.android.common.search.SearchEntry;
import com.zaltatro.android.common.widget.EditModeUtil;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.widget.BannerIndicatorController;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.playerHD.app.netmusic.ranklist.DiscoveryRankFragment;
import com.zaltatro.playerHD.app.netmusic.recommend.ui.DiscoveryRecFragment;
import com.zaltatro.playerHD.app.netmusic.recommend.ui.DiscoverySpecialFragment;
import com.zaltatro.playerHD.app.netmusic.singer.SingerMainFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import java.util.ArrayList;

public class NetMusicMainFragment extends PadDelegateFragment implements View.OnClickListener {
    /**
     * Serialises `showFragment`, so building the transaction and updating `currentFragment` happen
     * as one step.
     */
    private final Object lock = new Object();
    /**
     * Tab fragment now on screen; it stays null until the first `showFragment`, and that first
     * call hides every other child fragment.
     */
    private DiscoveryBaseFragment currentFragment;
    private BannerIndicatorController tabSwitcher;
    /**
     * Filled by `initTabs` in display order; index 0 is the tab selected first.
     */
    private ArrayList<TabData> tabData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("kestrel recycle", getClass().getSimpleName() + " onCreateView");
        View root = inflater.inflate(R.layout.kg_netmusic_main_fragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // `initTabs` must run before `initTabBar`, because `setTabs` reads `tabData` and would get
        // null otherwise.
        initTabs();
        initTabBar(root);
        // Runs the orientation handling once for the current configuration, so layout values are
        // set before any rotation happens.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    private void initTabs() {
        tabData = new ArrayList<TabData>(5);
        tabData.add(new TabData(getString(R.string.kg_netmusic_tab_rec), restoreTab(new DiscoveryRecFragment())));
        tabData.add(new TabData(getString(R.string.kg_netmusic_tab_rank), restoreTab(new DiscoveryRankFragment())));
        tabData.add(new TabData(getString(R.string.kg_netmusic_tab_singer), restoreTab(new SingerMainFragment())));
        tabData.add(new TabData(getString(R.string.kg_netmusic_tab_song_menu), restoreTab(new DiscoverySpecialFragment())));
    }

    /**
     * Looks the fragment up under its class name, which is the same tag `showFragment` adds it
     * with, so after recreation the attached instance is reused and `fresh` is dropped. A found
     * fragment of another type is ignored.
     */
    private DiscoveryBaseFragment restoreTab(DiscoveryBaseFragment fresh) {
        Fragment saved = getChildFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return saved instanceof DiscoveryBaseFragment ? (DiscoveryBaseFragment) saved : fresh;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("kestrel recycle", getClass().getSimpleName() + " onStop");
        // Clears pending width-polling and tab-spreading messages so none touch the views after
        // the fragment stops.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        LogUtil.d("kestrel recycle", getClass().getSimpleName() + " onFragmentStop");
    }

    private void initTabBar(View root) {
        tabSwitcher = new BannerIndicatorController(getActivity(), (RadioGroup) root.findViewById(R.id.type_group));
        BannerIndicatorController.TabBarStyle style = BannerIndicatorController.TabBarStyleFactory.createDefault(getContext());
        // Each tab wraps its content in width, fills the bar's height and gets 15dp margins on
        // both sides.
        style.tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        style.tabLayoutParams.leftMargin = UnitUtil.dipToPx(getContext(), 15.0f);
        style.tabLayoutParams.rightMargin = UnitUtil.dipToPx(getContext(), 15.0f);
        style.setTabPadding(3, 0, 3, 0);
        tabSwitcher.setStyle(style);
        tabSwitcher.setTabs(tabData);
        tabSwitcher.setOnTabSelectedListener(new BannerIndicatorController.OnTabSelectedListener() {
            @Override
            public void onTabSelected(RadioButton tabView, BannerIndicatorController.TabItem tabData) {
                DiscoveryBaseFragment newF = ((TabData) tabData).fragment;
                resumeFragment(newF);
                showFragment(newF);
            }
        });
        // Index 0 matches the first entry added in `initTabs`.
        tabSwitcher.selectTab(0);
        // A message with `what` 1 starts the handler's polling for the radio group, which re-posts
        // itself until the group has a width.
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        msg.obj = tabSwitcher.radioGroup;
        uiHandler.sendMessage(msg);
        root.findViewById(R.id.search_button).setOnClickListener(this);
    }

    /**
     * Acts only when the selection changes, so reselecting the current tab neither pauses nor
     * resumes it. Fragments whose `isAlive` is false are skipped on either side.
     */
    private void resumeFragment(DiscoveryBaseFragment newF) {
        if (currentFragment != newF) {
            if (currentFragment != null && currentFragment.isAlive()) {
                currentFragment.onPause();
            }
            if (newF != null && newF.isAlive()) {
                newF.onResume();
            }
        }
    }

    private void showFragment(DiscoveryBaseFragment newF) {
        synchronized (lock) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The tag comes from the fragment's class, so each tab fragment is added only the first
            // time it is shown.
            String tag = newF.getClass().getName();
            Fragment saveF = manager.findFragmentByTag(tag);
            // A fragment is added only when its tag is missing, so a restored or already added
            // instance is never added twice.
            if (saveF == null) {
                transaction.add(R.id.main_content_layout, newF, tag);
            }
            if (currentFragment == null) {
                // On the first show, every other child fragment is hidden, including restored ones
                // that could still be visible.
                for (Fragment f : manager.getFragments()) {
                    if (f != newF) {
                        transaction.hide(f);
                    }
                }
                transaction.show(newF);
            } else {
                // If `newF` is already current, hide followed by show leaves it visible.
                transaction.hide(currentFragment).show(newF);
            }
            // `commitAllowingStateLoss` lets the switch go through even after state has been
            // saved, accepting that this change may be lost on restore.
            transaction.commitAllowingStateLoss();
            // Runs on every show, including reselection; the commit is asynchronous, so this can
            // start before the transaction has executed.
            newF.loadData();
            currentFragment = newF;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_button) {
            // The search screen opens tied to the NetMusic tab type.
            SearchEntry.open(TabType.NetMusic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tabData != null) {
            // Each tab whose `isAlive` is true gets the result first, whether or not it is the one
            // showing.
            for (TabData mainTabData : tabData) {
                if (mainTabData.fragment.isAlive()) {
                    mainTabData.fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        switch (resultCode) {
            // A result code of `Integer.MIN_VALUE` is handled as an orientation change, with the
            // orientation value carried in `requestCode`.
            case Integer.MIN_VALUE:
                onOrientationChanged(requestCode);
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When nested, the start is delegated to the parent fragment; otherwise the normal
        // fragment path is used.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Index 0 is landscape and index 1 is portrait, matching the arguments passed by
     * `onChangeLandscape` and `onChangePortrait`.
     */
    private int[] navWidthRes = new int[]{R.dimen.kg_ui_nav_width_landscape, R.dimen.kg_ui_nav_width_portrait};

    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        adjustTabsForOrientation(1);
    }

    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        adjustTabsForOrientation(0);
    }

    private void adjustTabsForOrientation(int type) {
        // The width is 80% of the screen width left after the nav bar, for example (2000 − 400) ×
        // 0.8 = 1280px.
        int dialogWidth = (int) ((DeviceUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(navWidthRes[type])) * 0.8f);
        EditModeUtil.setDialogWidth(dialogWidth);
        if (tabSwitcher != null && tabSwitcher.radioGroup != null) {
            Message message = uiHandler.obtainMessage();
            message.obj = tabSwitcher.radioGroup;
            message.what = 1;
            // The 300ms delay lets the rotated layout settle before polling for the group width
            // starts again.
            uiHandler.sendMessageDelayed(message, 300);
        }
    }

    // 1: wait until the tab group has been laid out; 2: spread the tabs evenly over its width
    Handler uiHandler = new Handler() {

        // Group width at the last spread; it starts at 0, and a `what` 2 message does nothing
        // while the width is unchanged.
        public int lastWidth;

        @Override
        public void handleMessage(Message msg) {
            RadioGroup radioGroup = (RadioGroup) msg.obj;
            if (radioGroup != null) {
                switch (msg.what) {
                    case 1:
                        ViewGroup.LayoutParams layoutParams1 = radioGroup.getLayoutParams();
                        // Without layout params or a positive width, it retries every 100ms; this
                        // keeps going until the group is laid out or `onStop` clears the queue.
                        if (layoutParams1 == null || radioGroup.getWidth() <= 0) {
                            Message message = obtainMessage();
                            message.obj = radioGroup;
                            message.what = 1;
                            sendMessageDelayed(message, 100);
                            break;
                        }
                        // The spread is scheduled twice, at 200ms and 800ms, so a width that
                        // changes after the first layout is still picked up. If the width is
                        // unchanged, the later pass does nothing.
                        Message message2 = obtainMessage();
                        message2.obj = radioGroup;
                        message2.what = 2;
                        sendMessageDelayed(message2, 200);
                        Message message3 = obtainMessage();
                        message3.obj = radioGroup;
                        message3.what = 2;
                        sendMessageDelayed(message3, 800);
                        break;
                    case 2:
                        if (radioGroup.getWidth() != lastWidth) {
                            lastWidth = radioGroup.getWidth();
                            // The leftover width is the group width minus all tab widths, and the
                            // spacing is leftover / count / 2, split into equal margin and
                            // padding. For example, width 1000 with four 150px tabs gives 400 / 4
                            // / 2 = 50, so each side gets a 25px margin and 25px padding. Integer
                            // division drops any remainder.
                            int marginSum = lastWidth;
                            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                                int tabWidth = radioGroup.getChildAt(i).getWidth();
                                marginSum -= tabWidth;
                            }
                            int margin = marginSum / radioGroup.getChildCount() / 2;
                            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radioGroup.getChildAt(i).getLayoutParams();
                                layoutParams.leftMargin = margin / 2;
                                layoutParams.rightMargin = margin / 2;
                                radioGroup.getChildAt(i).setPadding(margin / 2, 0, margin / 2, 0);
                            }
                            // Needed so the changed margins and padding take effect.
                            radioGroup.requestLayout();
                        }
                        break;
                }
            }
        }
    };

    /**
     * A tab-bar item that carries the fragment shown for it; the constructor gives that fragment a
     * new empty arguments `Bundle`.
     */
    public static class TabData extends BannerIndicatorController.TabItem {
        public DiscoveryBaseFragment fragment;

        public TabData(String name, DiscoveryBaseFragment fragment) {
            super(name);
            this.fragment = fragment;
            this.fragment.setArguments(new Bundle());
        }
    }

}
