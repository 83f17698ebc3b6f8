package com.zaltatro.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Page navigation of the main activity: the main page (from createMainFragment) lies at the
 * bottom of the MenuCard, and every page opened with startFragment is put on top of the stack,
 * the page below it hidden. Back closes the page in front. The player page is a page of the
 * stack whose class is a PlayerFragment. A page (or a page inside one, e.g. a tab) hears onFragmentResume when it
 * comes to the front (resumed, neither it nor a page around it hidden) and onFragmentPause when it leaves.
 */
public abstract class ViewPagerFrameworkDelegate extends FrameworkDelegate {

    private static final String TAG = "ViewPagerFrameworkDelegate";
    private static final String KEY_PAGES = "framework_pages";
    private static final String KEY_PAGE_ARGS = "framework_page_args";

    /** What the activity hears from the navigation. */
    public interface Host {
        /** The main page's tabs were (re)built. */
        void onTabsRefreshed();

        void onPlayerFragmentVisibilityChanged(boolean isFMPlayer, boolean isShowing);

        /** Arguments for the main page (start or new intent). */
        void handleArguments(Bundle args);

        void onReportTrace();

        void onCurrentIndexChanged(int currentIndexOfPages);

        void onPageScrollIdle();

        void onPagesReset();
    }

    /** Tells the pages when the activity's first frame is drawn. */
    public class PageController {
        private boolean firstFrameShown;

        public void onFirstFrame() {
            if (firstFrameShown) {
                return;
            }
            firstFrameShown = true;
            host.onReportTrace();
            host.onPageScrollIdle();
        }
    }

    private final AbsFrameworkActivity activity;
    private final Host host;
    private final ArrayList<AbsFrameworkFragment> pages = new ArrayList<>();
    private final PageController pageController = new PageController();
    /** The pages told onFragmentResume and not yet onFragmentPause. */
    private final HashSet<AbsFrameworkFragment> frontPages = new HashSet<>();
    private MenuCard menuCard;
    private AbsFrameworkFragment mainFragment;
    private boolean initialized;
    private boolean resumed;

    public ViewPagerFrameworkDelegate(AbsFrameworkActivity activity, Host host) {
        this.activity = activity;
        this.host = host;
    }

    /** The page under all others. */
    protected abstract AbsFrameworkFragment createMainFragment();

    /**
     * Holds the pages in a fragment manager of their own: a page's pager adapter built on the activity (the local
     * music page's) removes its pages in the activity's manager while the page itself is being removed.
     */
    public static class PagesHost extends Fragment {
        static final int PAGES_ID = View.generateViewId();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout pages = new FrameLayout(inflater.getContext());
            pages.setId(PAGES_ID);
            return pages;
        }
    }

    private PagesHost pagesHost;

    private FragmentManager fm() {
        return pagesHost.getChildFragmentManager();
    }

    private void commit(FragmentTransaction ft) {
        if (resumed) {
            ft.commitNow();
        } else {
            ft.commitNowAllowingStateLoss();
        }
    }

    public void onCreate(MenuCard card, Bundle savedInstanceState) {
        menuCard = card;
        // every page reads its arguments: one built with none (the main page, a tab page) gets an empty Bundle
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(FragmentManager manager, Fragment f, Context context) {
                if (f.getArguments() == null) {
                    f.setArguments(new Bundle());
                }
            }

            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment f) {
                updateFront(f);
            }

            @Override
            public void onFragmentPaused(FragmentManager manager, Fragment f) {
                updateFront(f);
            }
        }, true);
        pagesHost = new PagesHost();
        commit(activity.getSupportFragmentManager().beginTransaction().add(card.getId(), pagesHost, "pages"));
        mainFragment = createMainFragment();
        mainFragment.setContainerId(PagesHost.PAGES_ID);
        commit(fm().beginTransaction().add(PagesHost.PAGES_ID, mainFragment, "main"));
        initialized = true;
        if (savedInstanceState != null) {
            ArrayList<String> names = savedInstanceState.getStringArrayList(KEY_PAGES);
            ArrayList<Bundle> args = savedInstanceState.getParcelableArrayList(KEY_PAGE_ARGS);
            if (names != null) {
                for (int i = 0; i < names.size(); i++) {
                    try {
                        startFragment(null, Class.forName(names.get(i)).asSubclass(Fragment.class),
                                args != null ? args.get(i) : null, false, false, false);
                    } catch (ClassNotFoundException e) {
                        KGLog.e(TAG, "restore " + names.get(i) + ": " + e);
                    }
                }
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Gives the main page its start arguments; it builds its tabs from them. */
    public void initTabs(Bundle params) {
        host.handleArguments(params);
        host.onTabsRefreshed();
    }

    public PageController getPageController() {
        return pageController;
    }

    @Override
    public void startFragment(BaseFragment target, Class<? extends Fragment> clazz, Bundle bundle,
                              boolean anim, boolean replaceMode, boolean clearTop) {
        if (menuCard == null) {
            KGLog.w(TAG, "startFragment before onCreate: " + clazz.getSimpleName());
            return;
        }
        Fragment created = fm().getFragmentFactory().instantiate(activity.getClassLoader(), clazz.getName());
        if (!(created instanceof AbsFrameworkFragment)) {
            KGLog.e(TAG, clazz.getName() + " is no AbsFrameworkFragment");
            return;
        }
        AbsFrameworkFragment page = (AbsFrameworkFragment) created;
        FragmentLauncher.setCurrFragmentName(clazz.getSimpleName());
        page.setArguments(bundle);
        page.setContainerId(PagesHost.PAGES_ID);
        int prev = pages.size();
        // the page in front leaves it before the new one comes
        updateFront(getCurrentFragment(), true);
        FragmentTransaction ft = fm().beginTransaction();
        if (clearTop) {
            for (AbsFrameworkFragment f : pages) {
                ft.remove(f);
            }
            pages.clear();
        } else if (replaceMode && !pages.isEmpty()) {
            ft.remove(pages.remove(pages.size() - 1));
        }
        ft.hide(getCurrentFragment());
        if (anim) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        ft.add(PagesHost.PAGES_ID, page, clazz.getName());
        pages.add(page);
        commit(ft);
        // the page in front is the one the user sees
        page.setUserVisibleHint(true);
        pageChanged(prev);
    }

    private static boolean isInFront(Fragment f) {
        for (Fragment p = f; p != null; p = p.getParentFragment()) {
            if (!p.isResumed() || p.isHidden()) {
                return false;
            }
        }
        return true;
    }

    private void updateFront(Fragment f) {
        updateFront(f, false);
    }

    /** Tells f and the pages inside it that they came to the front or left it (leaving: they leave it now). */
    private void updateFront(Fragment f, boolean leaving) {
        if (f instanceof AbsFrameworkFragment) {
            AbsFrameworkFragment page = (AbsFrameworkFragment) f;
            if (!leaving && isInFront(f)) {
                if (frontPages.add(page)) {
                    page.onFragmentResume();
                }
            } else if (frontPages.remove(page)) {
                page.onFragmentPause();
            }
        }
        if (f.isAdded()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                updateFront(child, leaving);
            }
        }
    }

    private void pageChanged(int prevIndex) {
        // a page hidden or shown stays resumed: its front state changed all the same
        updateFront(mainFragment);
        for (AbsFrameworkFragment f : new ArrayList<>(pages)) {
            updateFront(f);
        }
        host.onCurrentIndexChanged(pages.size());
        if (pages.isEmpty() && prevIndex > 0) {
            host.onPagesReset();
        }
        host.onPageScrollIdle();
    }

    @Override
    public AbsFrameworkFragment getCurrentFragment() {
        return pages.isEmpty() ? mainFragment : pages.get(pages.size() - 1);
    }

    public BaseFragment getMainFragment() {
        return mainFragment;
    }

    public boolean hasHistory() {
        return !pages.isEmpty();
    }

    /** Closes the pages above the newest page of the given class; nothing when no such page is open. */
    public void popTo(Class<? extends Fragment> clazz) {
        int target = -1;
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (clazz.isInstance(pages.get(i))) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        while (pages.size() - 1 > target) {
            finishFragment(pages.get(pages.size() - 1), false);
        }
    }

    @Override
    public void finishFragment(AbsFrameworkFragment fragment, boolean fakeFinish) {
        int index = pages.indexOf(fragment);
        if (index < 0) {
            return;
        }
        int prev = pages.size();
        boolean wasFront = index == pages.size() - 1;
        if (wasFront) {
            // as a pager changing its page: the closing page is no longer seen, and the page brought back is seen
            // again (each sets the mini play bar as it wants it)
            fragment.setUserVisibleHint(false);
        }
        pages.remove(index);
        FragmentTransaction ft = fm().beginTransaction().remove(fragment);
        if (wasFront) {
            ft.show(getCurrentFragment());
        }
        commit(ft);
        if (wasFront) {
            getCurrentFragment().setUserVisibleHint(true);
        }
        pageChanged(prev);
    }

    /** Closes page when it is open over the main page (the one below shows); false otherwise. */
    public boolean closePage(BaseFragment page) {
        if (!pages.contains(page)) {
            return false;
        }
        finishFragment((AbsFrameworkFragment) page, false);
        return true;
    }

    @Override
    public void showMainFragment() {
        if (pages.isEmpty()) {
            return;
        }
        int prev = pages.size();
        FragmentTransaction ft = fm().beginTransaction();
        for (AbsFrameworkFragment f : pages) {
            ft.remove(f);
        }
        pages.clear();
        ft.show(mainFragment);
        commit(ft);
        pageChanged(prev);
    }

    @Override
    public void showFragmentByItself(AbsFrameworkFragment fragment, boolean anim) {
        int index = pages.indexOf(fragment);
        if (index < 0 || index == pages.size() - 1) {
            return;
        }
        FragmentTransaction ft = fm().beginTransaction().hide(getCurrentFragment());
        pages.remove(index);
        pages.add(fragment);
        ft.show(fragment);
        commit(ft);
        pageChanged(pages.size());
    }

    private static boolean isPlayerPage(Fragment f) {
        return f.getClass().getSimpleName().endsWith("PlayerFragment");
    }

    @Override
    public AbsFrameworkFragment getCurrentPlayerFragment() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (isPlayerPage(pages.get(i))) {
                return pages.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean isPlayerFragmentShowing() {
        return !pages.isEmpty() && isPlayerPage(getCurrentFragment());
    }

    @Override
    public void showPlayerFragment(boolean isAnimation) {
        showPlayerFragment(isAnimation, false);
    }

    public void showPlayerFragment(boolean anim, boolean isFMPlayer) {
        AbsFrameworkFragment player = getCurrentPlayerFragment();
        if (player == null) {
            return;
        }
        setShowFMPlayerFragment(isFMPlayer);
        showFragmentByItself(player, anim);
        host.onPlayerFragmentVisibilityChanged(isFMPlayer, true);
    }

    public void showFMPlayerFragment(boolean anim) {
        showPlayerFragment(anim, true);
    }

    @Override
    public void hidePlayerFragment() {
        AbsFrameworkFragment player = getCurrentPlayerFragment();
        if (player == null) {
            return;
        }
        boolean fmPlayer = isFMPlayerFragmentShowing();
        finishFragment(player, false);
        setShowFMPlayerFragment(false);
        host.onPlayerFragmentVisibilityChanged(fmPlayer, false);
    }

    public void togglePlayerFragment(boolean showFMPlayerFragment) {
        if (isPlayerFragmentShowing()) {
            hidePlayerFragment();
        } else {
            showPlayerFragment(true, showFMPlayerFragment);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AbsFrameworkFragment current = getCurrentFragment();
        if (current != null && current.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && hasHistory()) {
            finishFragment(pages.get(pages.size() - 1), false);
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsFrameworkFragment current = getCurrentFragment();
        return current != null && current.onKeyUp(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        AbsFrameworkFragment current = getCurrentFragment();
        return current != null && current.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        AbsFrameworkFragment current = getCurrentFragment();
        return current != null && current.onKeyMultiple(keyCode, repeatCount, event);
    }

    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            host.handleArguments(intent.getExtras());
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Keeps the open pages (class and arguments) so onCreate can open them again. */
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Bundle> args = new ArrayList<>();
        for (AbsFrameworkFragment f : pages) {
            names.add(f.getClass().getName());
            args.add(f.getArguments() != null ? f.getArguments() : new Bundle());
        }
        outState.putStringArrayList(KEY_PAGES, names);
        outState.putParcelableArrayList(KEY_PAGE_ARGS, args);
    }
}
