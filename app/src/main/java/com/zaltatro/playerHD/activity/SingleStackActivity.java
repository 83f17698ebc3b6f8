/*
 * Hosts a navigation pane and a set of numbered screens inside one activity, each screen holding a
 * stack of child activities run through its own LocalActivityManager. Per screen index, createTabs
 * sets up a ViewAnimator, a manager, a Stack of string keys and a Stack of saved activity indexes,
 * all in maps keyed by that index. Opening a page pushes a new key, starts the activity under it,
 * adds its decor view to the screen's animator and displays the last child. screenHistory records
 * the order in which screens were visited, so Back either pops a page within the top screen or
 * returns to the previous screen. currentTabIndex and backStacks are static and shared by every
 * instance, and showScreen and switchToScreen run under stateLock.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.entity.ScreenEntry;
import com.zaltatro.playerHD.utils.AppSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public abstract class SingleStackActivity extends BaseActivity {
	/**
	 * Also the number of screens, indexes 0 to 11, that setupAnimatorContainer creates up front.
	 */
	private static int initialCapacity = 12;
	public static int currentTabIndex = 0;
	private LocalActivityManager localActivityManager;
	private Bundle savedState;
	private FrameLayout animatorContainer;
	private ViewAnimator leftSide;
	private HashMap pendingTabs = new HashMap(0);
	/**
	 * Stack of ScreenEntry. pushScreen keeps each screen index in it at most once, and the top
	 * entry is the screen Back acts on.
	 */
	private Stack screenHistory = new Stack();
	/**
	 * Source of page keys "0", "1", "2" and so on. It is shared by all screens, so keys differ
	 * across managers within one instance.
	 */
	private int titleCounter;
	private int historyVersion = 0;
	/**
	 * Per screen, the keys of its open pages, oldest at the bottom. Each push also adds one view,
	 * so size minus one is the index of the displayed child.
	 */
	private static HashMap backStacks = new HashMap(initialCapacity);
	/**
	 * When true, openMediaView skips its history push. It is set by showScreen's reset path or by
	 * a repeat of the top screen at position 0, and cleared after each openMediaView.
	 */
	private boolean suppressDefault = false;
	private Handler handler = new ScreenMessageHandler(this);
	private HashMap animatorMap = new HashMap(initialCapacity);
	private HashMap managerMap = new HashMap(initialCapacity);
	private Stack screenIndexStack;
	/**
	 * Per screen, earlier values of KugouApplicationHD.currentActivityIndex, saved when a page
	 * opens with both a title and an index and restored by popActivity.
	 */
	private HashMap titleStackMap = new HashMap(
			initialCapacity);
	/**
	 * A zero-length array used only as the monitor for the screen-switching blocks.
	 */
	private byte[] stateLock = new byte[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenIndexStack = new Stack();
		screenIndexStack.push(1);
		// Manager for the navigation pane. savedState is kept so that per-screen managers created
		// later in createTabs are restored from the same bundle.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		savedState = savedInstanceState;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		leftSide = (ViewAnimator) findViewById(R.id.left_side);
		if (leftSide == null)
			throw new RuntimeException(
					"Your content must have a ViewAnimator whose id attribute is 'R.id.left_side'");

		{
			Intent intent = new Intent(this, NewNavigationActivity.class);
			leftSide.addView(localActivityManager.startActivity(
					"NavigationActivity", intent).getDecorView());
			leftSide.setDisplayedChild(1);
		}
		this.setupAnimatorContainer();
		int currentScreenIndex = AppSettings.getLastScreenIndex(this);
		Intent intent = createScreenIntent(currentScreenIndex);
		// On a freshly created screen the animator is empty, so showScreen starts the intent's
		// activity as that screen's first page.
		showScreen(currentScreenIndex, intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the navigation pane and every screen's manager. If no screen has been recorded
		// yet, the current tab is added to the history at position 0.
		localActivityManager.dispatchResume();
		Iterator iterator = managerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			((LocalActivityManager) entry.getValue()).dispatchResume();
		}
		if (screenHistory.isEmpty()) {
			pushScreen(new ScreenEntry(currentTabIndex, 0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Iterator iterator = managerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			((LocalActivityManager) entry.getValue()).dispatchDestroy(true);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// ACTION_VIEW intents go to the system unchanged. Otherwise mode 1 (the default) opens the
		// page inside a tab, mode 3 switches screens, and any other mode starts normally.
		if (intent.getAction() != null
				&& intent.getAction().equals(Intent.ACTION_VIEW)) {
			super.startActivity(intent);
			return;
		}
		int mode = intent.getIntExtra("start_activity_mode", 1);
		switch (mode) {
		case 1:
			openActivityInTab(intent);
			onTabChanged();
			break;
		case 3:
			openMediaView(intent);
			break;
		default:
			super.startActivity(intent);
			break;
		}
	}

	/**
	 * The "tab_index" extra can move to another screen. Both the old and the new index must be
	 * screens already present in animatorMap.
	 */
	private void openActivityInTab(Intent intent) {
		int previousTabIndex = currentTabIndex;
		int tabIndex = intent.getIntExtra("tab_index", currentTabIndex);
		((ViewAnimator) animatorMap.get(previousTabIndex))
				.setVisibility(View.GONE);
		currentTabIndex = tabIndex;
		((ViewAnimator) animatorMap.get(currentTabIndex))
				.setVisibility(View.VISIBLE);
		Activity currentActivity = this.getCurrentTabActivity();
		// Do not stack the same activity twice on top of itself
		if (currentActivity != null) {
			// Class.toString gives "class a.b.Foo" and getShortClassName gives ".b.Foo"; both
			// reduce to ".Foo". A match returns before any stack change, but after the screen
			// switch above.
			String currentActivityName = currentActivity.getClass().toString();
			int lastDotIndexInCurrent = currentActivityName.lastIndexOf(".");
			if (lastDotIndexInCurrent != -1) {
				currentActivityName = currentActivityName.substring(
						lastDotIndexInCurrent, currentActivityName.length());

				String intentActivityName = intent.getComponent()
						.getShortClassName();
				int lastDotIndexInIntent = intentActivityName.lastIndexOf(".");
				if (lastDotIndexInIntent != -1) {
					intentActivityName = intentActivityName.substring(
							lastDotIndexInIntent, intentActivityName.length());

					if (currentActivityName.equals(intentActivityName)) {
						return;
					}
				}
			}
		}
		String key = "" + titleCounter++;
		((Stack) backStacks.get(currentTabIndex)).push(key);

		String currentTitle = intent.getStringExtra("title_key");
		int currentIndex = intent.getIntExtra("activity_index_key", -1);
		// The old index is saved only when the page carries both a title and an index, which is
		// the same condition popActivity checks before restoring it.
		if (!TextUtils.isEmpty(currentTitle) && currentIndex != -1) {
			((Stack) titleStackMap.get(currentTabIndex))
					.push(KugouApplicationHD.currentActivityIndex);
			KugouApplicationHD.setCurrentActivityIndex(currentIndex);
		}

		// For example, if the stack held "3" and "7", pushing "9" makes three entries, and child
		// 2, the new view, is displayed.
		View view = ((LocalActivityManager) managerMap.get(currentTabIndex))
				.startActivity(key, intent).getDecorView();
		((ViewAnimator) animatorMap.get(currentTabIndex)).addView(view);
		((ViewAnimator) animatorMap.get(currentTabIndex))
				.setDisplayedChild(((Stack) backStacks.get(currentTabIndex))
						.size() - 1);
		// The history position recorded for this screen is the index of the page now on top.
		pushScreen(new ScreenEntry(currentTabIndex,
				((Stack) backStacks.get(currentTabIndex)).size() - 1));
	}

	/**
	 * The screen comes from "media_view_screen_index" (default 0). No history entry is pushed when
	 * showScreen reset the tab, or when this screen is already on top at position 0.
	 */
	private void openMediaView(Intent intent) {
		int screen = intent.getIntExtra("media_view_screen_index", 0);
		showScreen(screen, intent);
		if (!screenHistory.isEmpty()
				&& ((ScreenEntry) screenHistory.peek()).getScreenIndex() == screen
				&& ((ScreenEntry) screenHistory.peek()).getPosition() == 0) {
			suppressDefault = true;
		}
		if (!suppressDefault)
			pushScreen(new ScreenEntry(screen, 0));
		onTabChanged();
		suppressDefault = false;
	}

	abstract protected void onTabChanged();

	// Adds the screen to the history; a screen already on top gets its
	// position raised, one further down is moved to the top
	private void pushScreen(ScreenEntry screenEntry) {
		int screen = screenEntry.getScreenIndex();
		if (screenHistory.isEmpty()) {
			screenHistory.add(screenEntry);
		} else {
			int index = indexOfScreen(screen);
			if (index == -1) {
				screenHistory.add(screenEntry);
			} else {
				int count = ((ScreenEntry) screenHistory.get(index)).getPosition();
				if (index == screenHistory.size() - 1) {
					((ScreenEntry) screenHistory.get(index))
							.setPosition(++count);
				} else {
					screenEntry = (ScreenEntry) screenHistory.get(index);
					screenHistory.remove(index);
					screenHistory.add(screenEntry);
				}
			}
		}
	}

	/**
	 * true bypasses the tab routing through the system's startActivity; false goes through this
	 * class's override.
	 */
	public void startActivityDirect(boolean isAnimator, Intent intent) {
		if (isAnimator)
			super.startActivity(intent);
		else
			startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the top screen's stack has more than one key, its top page is popped and the recorded
		// position lowered. For example, keys ["2", "5"] give index 1, so "5" is popped and the
		// position becomes 0. With a single key, the screen leaves the history and the previous
		// screen is shown, while its page stays in place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!screenHistory.isEmpty()) {
				int screen = ((ScreenEntry) screenHistory.lastElement()).getScreenIndex();
				if (backStacks.get(screen) != null
						&& ((Stack) backStacks.get(screen)).size() >= 1) {
					int index = ((Stack) backStacks.get(screen)).size() - 1;
					if (index > 0) {
						((ScreenEntry) screenHistory.peek())
								.setPosition((index - 1));
						popActivity(screen);
					} else {
						screenHistory.pop();
						if (!screenHistory.isEmpty()) {
							int topScreen = ((ScreenEntry) screenHistory
									.lastElement()).getScreenIndex();
							switchToScreen(topScreen);
						}
					}
				}
			}
		}
		// Back is never consumed here; the key always goes to the parent, or false is returned
		// when there is none.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	/**
	 * Searches from the top, so it returns the highest position holding that screen, or -1.
	 */
	private int indexOfScreen(int screen) {
		if (!screenHistory.isEmpty()) {
			for (int i = screenHistory.size() - 1; i >= 0; i--) {
				if (screenHistory.get(i) != null
						&& ((ScreenEntry) screenHistory.get(i))
								.getScreenIndex() == screen)
					return i;
			}
			return -1;
		} else {
			return -1;
		}
	}

	@SuppressWarnings("unchecked")
	private void popActivity(int screen) {
		// The stack must be non-empty. The page's intent is read before the page is destroyed so
		// its extras can decide whether an activity index is restored.
		String key = ((Stack<String>) (backStacks.get(screen))).pop();
		Intent pageIntent = ((LocalActivityManager) managerMap.get(screen)).getActivity(key).getIntent();
		View removeView = ((LocalActivityManager) managerMap.get(screen))
				.destroyActivity(key, true).getDecorView();
		((ViewAnimator) animatorMap.get(screen)).removeView(removeView);

		// Restores the previous activity index that the page saved, which it did only when it
		// opened with both a title and an index.
		if (!TextUtils.isEmpty(pageIntent.getStringExtra("title_key"))
				&& pageIntent.getIntExtra("activity_index_key", -1) != -1
				&& ((Stack) titleStackMap.get(screen)).size() > 0) {
			KugouApplicationHD.setCurrentActivityIndex(((Integer) ((Stack) titleStackMap
					.get(screen)).pop()));
		}
	}

	/**
	 * popToRoot keeps the bottom page, while clearTab below removes every page.
	 */
	private void popToRoot(int screen) {
		while (((Stack) backStacks.get(screen)).size() > 1) {
			popActivity(screen);
		}
	}

	private void clearTab(int screen) {
		while (((Stack) backStacks.get(screen)).size() > 0) {
			popActivity(screen);
		}
	}

	protected Activity getCurrentTabActivity() {
		return ((LocalActivityManager) managerMap.get(currentTabIndex))
				.getCurrentActivity();
	}

	/**
	 * Returns 0 when the current tab has no stack entry, for example before createTabs has run.
	 */
	public static int getStackDepth() {
		return (backStacks.containsKey(currentTabIndex) ? ((Stack) backStacks
				.get(currentTabIndex)).size() : 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses each screen's manager, passing true as the finishing flag.
		Iterator iterator = managerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			((LocalActivityManager) entry.getValue()).dispatchPause(true);
		}
	}

	private void setupAnimatorContainer() {
		animatorContainer = (FrameLayout) findViewById(R.id.animator);
		// Must run after the content view is set, because createTabs does nothing while
		// animatorContainer is null.
		createTabs(0, initialCapacity);
	}

	/**
	 * Does the same stack and view work as openActivityInTab, but without the duplicate check or a
	 * history entry. A null intent is ignored.
	 */
	public void pushActivity(Intent intent) {
		if (intent != null) {
			int screen = currentTabIndex;
			String key = "" + titleCounter++;
			((Stack) backStacks.get(screen)).push(key);
			String currentTitle = intent.getStringExtra("title_key");
			int currentIndex = intent.getIntExtra("activity_index_key", -1);
			if (!TextUtils.isEmpty(currentTitle) && currentIndex != -1) {
				((Stack) titleStackMap.get(screen))
						.push(KugouApplicationHD.currentActivityIndex);
				KugouApplicationHD.setCurrentActivityIndex(currentIndex);
			}
			View view = ((LocalActivityManager) managerMap.get(screen))
					.startActivity(key, intent).getDecorView();
			((ViewAnimator) animatorMap.get(screen)).addView(view);
			((ViewAnimator) animatorMap.get(screen))
					.setDisplayedChild(((Stack) backStacks.get(screen))
							.size() - 1);
		}
	}

	/**
	 * Negative indexes are ignored. A screen not yet in animatorMap, for example index 12, is
	 * created on demand. If needsTabReset approves, the top history entry is set to position 0 and
	 * the tab is popped to its root.
	 */
	protected void showScreen(int nextScreenIndex, Intent intent) {
		synchronized (this.stateLock) {
			if (nextScreenIndex >= 0) {
				int previousScreenIndex = currentTabIndex;
				if (animatorMap.containsKey(previousScreenIndex))
					((ViewAnimator) animatorMap.get(previousScreenIndex))
							.setVisibility(View.GONE);
				if (!animatorMap.containsKey(nextScreenIndex))
					createTabs(nextScreenIndex, 1);
				((ViewAnimator) animatorMap.get(nextScreenIndex))
						.setVisibility(View.VISIBLE);
				if (needsTabReset(nextScreenIndex, intent)) {
					suppressDefault = true;
					((ScreenEntry) screenHistory.peek()).setPosition(0);
					popToRoot(nextScreenIndex);
				}
				// This runs before currentTabIndex is updated, so it matches only a reselection of
				// screen 4 showing a single page, and only for an intent without the
				// search_from_xf action.
				if (nextScreenIndex == currentTabIndex
						&& nextScreenIndex == 4
						&& ((Stack) backStacks.get(nextScreenIndex)).size() == 1
						&& intent != null
						&& !"com.kugouhd.android.action.search_from_xf"
								.equals(intent.getAction())) {
					sendBroadcast(new Intent("getrequestFocus"));
				}
				currentTabIndex = nextScreenIndex;
				// A screen with no pages gets the intent's activity as its first page.
				if (((ViewAnimator) animatorMap.get(nextScreenIndex))
						.getChildCount() == 0)
					pushActivity(intent);
				broadcastScreenChanged();
			}
		}
	}

	/**
	 * A lighter showScreen: it does not create, reset or push pages, so nextScreenIndex must
	 * already exist in animatorMap.
	 */
	private void switchToScreen(int nextScreenIndex) {
		synchronized (this.stateLock) {
			if (nextScreenIndex >= 0) {
				int previousScreenIndex = currentTabIndex;
				if (animatorMap.containsKey(previousScreenIndex)) {
					((ViewAnimator) animatorMap.get(previousScreenIndex))
							.setVisibility(View.GONE);
				}
				((ViewAnimator) animatorMap.get(nextScreenIndex))
						.setVisibility(View.VISIBLE);
				currentTabIndex = nextScreenIndex;
				broadcastScreenChanged();
			}
		}
	}

	private void broadcastScreenChanged() {
		// Announces the new currentTabIndex under the "screenIndex" extra.
		Intent intent = new Intent("com.zaltatro.android.action.screen_changed");
		intent.putExtra("screenIndex",
				currentTabIndex);
		sendBroadcast(intent);
	}

	// Whether reselecting the screen should pop its tab back to the root
	private boolean needsTabReset(int screen, Intent intent) {
		boolean flag = false;
		if (screen == 4) {
			if (intent != null
					&& "com.kugouhd.android.action.search_from_xf"
							.equals(intent.getAction())) {
				clearTab(screen);
			} else {
				flag = (screen == currentTabIndex)
						&& (((ViewAnimator) animatorMap.get(screen))
								.getChildCount() > 1);
			}
		} else if ((screen == 6)
				|| (screen == 3)
				|| (screen == 5)
				|| (screen == 0)) {
			flag = (screen == currentTabIndex)
					&& (((ViewAnimator) animatorMap
							.get(Integer.valueOf(screen))).getChildCount() > 1);
		}

		return flag;
	}

	private void createTabs(int startScreenIndex, int number) {
		// Does nothing until animatorContainer is set.
		if (this.animatorContainer != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Each new screen gets a hidden full-size animator, a manager restored from savedState
			// and empty stacks. Calling this again for an existing index replaces its entries.
			for (int i = 0; i < number; i++) {
				ViewAnimator animator = new ViewAnimator(this);
				animator.setLayoutParams(params);
				animator.setVisibility(View.GONE);
				this.animatorContainer.addView(animator);
				this.animatorMap.put(startScreenIndex + i, animator);
				LocalActivityManager localActivityManager = new LocalActivityManager(
						this, true);
				localActivityManager.dispatchCreate(savedState);
				this.managerMap.put(startScreenIndex + i,
						localActivityManager);
				this.backStacks.put(startScreenIndex + i, new Stack());
				this.titleStackMap.put(startScreenIndex + i,
						new Stack());
			}
		}
	}

	protected boolean isHistoryEmpty() {
		return screenHistory.isEmpty();
	}

	/**
	 * Screens 0 and 2 carry a title and an activity index (4 and 15), so opening them saves and
	 * later restores currentActivityIndex; screen 2 also gets the playlist URI with id 1. An index
	 * not listed gets no component. Every result carries mode 3 and its screen index, so
	 * startActivity routes it to openMediaView.
	 */
	public Intent createScreenIntent(int screen) {
		Intent intent = new Intent();
		switch (screen) {
		case 7:
			intent.setClass(this, NetMainActivity.class);
			break;
		case 6:
			intent.setClass(this, NetMediaTabActivity.class);
			break;
		case 4:
			intent.setClass(this, SearchResultActivity.class);
			break;
		case 3:
			intent.setClass(this, MyPlayListActivity.class);
			break;
		case 0:
			intent.setClass(this, AudioListActivity.class)
					.putExtra("activity_index_key", 4)
					.putExtra("title_key",
							this.getString(R.string.local_music));
			break;
		case 1:
			intent.setClass(this, DownloadManagerActivity.class);
			break;
		case 5:
			intent.setClass(this, SingerTypeActivity.class);
			break;
		case 2:
			intent.setClass(this, AudioListActivity.class)
					.putExtra("activity_index_key", 15)
					.putExtra("title_key", this.getString(R.string.my_interested_playlist_name))
					.setData(ContentUris.withAppendedId(
							PlaylistContract.CONTENT_URI, 1L));
			break;
		}
		intent.putExtra("start_activity_mode",
				3).putExtra(
				"media_view_screen_index", screen);
		return intent;
	}

	// The pane's shown page closed: the page under it shows again, as Back shows it. A page under
	// the shown one of its pane that closed leaves that pane at once, as popping takes a page off
	@Override
	public void finishFromChild(Activity child) {
		if (child == ((LocalActivityManager) managerMap.get(currentTabIndex))
				.getActivity((String) ((Stack) backStacks.get(currentTabIndex)).peek())) {
			handler.sendEmptyMessage(1);
		}
		// toArray copies the keys, so removing from the stack while looping is allowed. Comparing
		// by reference with peek leaves each stack's top page in place.
		for (Object screen : managerMap.keySet()) {
			Stack keys = (Stack) backStacks.get(screen);
			LocalActivityManager manager = (LocalActivityManager) managerMap.get(screen);
			for (Object key : keys.toArray()) {
				if (child == manager.getActivity((String) key) && key != keys.peek()) {
					keys.remove(key);
					((ViewAnimator) animatorMap.get(screen)).removeView(
							manager.destroyActivity((String) key, true).getDecorView());
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refreshStack() {
		if (!screenHistory.isEmpty()) {
			int screen = ((ScreenEntry) screenHistory.lastElement()).getScreenIndex();
			if (backStacks.get(screen) != null && ((Stack) backStacks.get(screen)).size() >= 1) {
				int index = ((Stack)backStacks.get(screen)).size() - 1;
				if (index > 0) {
					((ScreenEntry) screenHistory.peek()).setPosition(--index);
					popActivity(screen);
				} else {
					screenHistory.pop();
					if (!screenHistory.isEmpty()) {
						int topScreen = ((ScreenEntry) screenHistory
								.lastElement()).getScreenIndex();
						switchToScreen(topScreen);
					}
				}
			}
		}
	}
}
