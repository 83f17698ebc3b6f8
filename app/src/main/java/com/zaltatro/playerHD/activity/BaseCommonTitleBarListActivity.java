/*
 * ListActivity counterpart of the common title bar base. It finds and wires the same title bar
 * views after each content change and picks the back icon or navigation button from the title
 * mode. It also handles navigation touches and back clicks the same way. updateMenu rebuilds the
 * menu through prepareMenu and shows its items in a popup anchored at the menu button. onDismiss
 * resets selectedIndex. Key presses are passed to the parent activity when this screen is
 * embedded.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.MenuPopupWindow;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.utils.SystemUtils;
import com.zaltatro.playerHD.widget.MenuItemView;

/**
 * 通用带TitleBar的ListActivity基类
 */
public class BaseCommonTitleBarListActivity extends BaseListActivity
		implements PopupWindow.OnDismissListener {
	private TextView titleText;
	private ImageView navigationButton;
	private ImageButton menuButton;
	private Button menuTextButton;
	private ImageButton searchButton;
	/** 向Back事件分发一个KeyEvent，相当于执行一个点击Back的动作 */
	protected final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
			KeyEvent.KEYCODE_BACK);

	/**
	 * Set on touch down and cleared only after a release inside the navigation button.
	 */
	private boolean pressed = false;

	private ImageView backIcon;

	/** 菜单项 */
	protected Menu menu;
	/**
	 * Reset to 0 whenever a popup reporting to this activity is dismissed.
	 */
	protected int selectedIndex;
	/**
	 * Created in onContentChanged only when the layout has a menu button.
	 */
	MenuPopupWindow menuPopup;

	private View.OnTouchListener navTouchListener = new ListNavTouchListener(this);

	private View.OnClickListener menuClickListener = new ListMenuClickListener(this);

	private View.OnClickListener backClickListener = new ListBackClickListener(this);

	private View.OnClickListener extraClickListener = new ListExtraClickListener(
			this);

	private View.OnClickListener searchClickListener = new ListSearchClickListener(
			this);

	@Override
	public void onContentChanged() {
		// Runs after every setContentView, so the views are looked up again each time.
		super.onContentChanged();
		
		titleText = (TextView) findViewById(R.id.common_title_text);
		backIcon = (ImageView) findViewById(R.id.common_title_back_icon);
		// 初始化导航组件
		navigationButton = (ImageView) findViewById(R.id.common_title_navigation_button);
		if (navigationButton != null) {
			navigationButton.setOnTouchListener(navTouchListener);
		}
		if (backIcon != null) {
			backIcon.setOnClickListener(backClickListener);
		}
		// Needs both the back icon and the navigation button; otherwise it changes nothing.
		updateBackVisibility(getTitleMode());
		// 初始化菜单组件
		menuButton = (ImageButton) findViewById(R.id.common_title_menu_button);
		if (menuButton != null) {
			menuButton.setOnClickListener(menuClickListener);
			// The menu and popup are built only when a menu button exists.
			menu = SystemUtils.createMenu((Context) this);
			menuPopup = new MenuPopupWindow(this, new ListPopupListener(this));
			menuButton.setVisibility(hasMenuButton() ? View.VISIBLE
					: View.GONE);
		}
		// 查找search搜索按钮，并初始化
		searchButton = (ImageButton) findViewById(R.id.common_title_search_button);
		if (searchButton != null) {
			searchButton.setVisibility(hasSearchButton() ? View.VISIBLE
					: View.GONE);
			searchButton.setOnClickListener(searchClickListener);
		}
		
		menuTextButton = (Button) findViewById(R.id.common_title_menu_text_button);
		if (menuTextButton != null) {
			onMenuTextButtonReady(menuTextButton);
		}
	}

	/**
	 * 更新导航栏返回键与导航按钮的显示/隐藏状态
	 * 
	 * @param titleMode
	 */
	private void updateBackVisibility(int titleMode) {
		if (backIcon == null || navigationButton == null) {
			return;
		}
		// Modes 0 and 1 show navigation and hide back; every other value shows back and hides
		// navigation.
		switch (titleMode) {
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
	
	private void showNavigation(){
		// Unlike the non-list base, no skin refresh is done here.
		navigationButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onTitleModeChanged(int titleMode) {
		updateBackVisibility(titleMode);
	}

	/** 导航图标的触摸事件处理 */
	protected boolean handleNavTouch(View v, MotionEvent motionEvent) {
		int eventX = (int) motionEvent.getX();
		int eventY = (int) motionEvent.getY();
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			navigationButton.setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving outside clears only the pressed look; the flag stays set until a release
			// inside.
			if (eventX < 0 || eventY > v.getBottom() || eventX > v.getRight()) {
				navigationButton.setPressed(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release inside finishes the screen in mode 0, otherwise broadcasts scroll_toggle,
			// and consumes the event.
			if (pressed && eventX >= 0 && eventY <= v.getBottom()
					&& eventX <= v.getRight()) {
				int mode = getTitleMode();
				if (mode == 0) {
					finish();
				} else {
					sendBroadcast(new Intent(
							"com.kugouhd.android.scroll_toggle"));
				}
				pressed = false;
				navigationButton.setPressed(false);
				return true;
			}
			break;

		default:
			// Other actions, such as a cancel, clear the pressed look.
			navigationButton.setPressed(false);
			break;
		}
		return false;
	}
	
	protected void onMenuTextButtonReady(Button view){
		
	}

	protected void updateMenu() {

		// The menu is null when the layout has no menu button, and then no popup is shown.
		if (menu == null)
			return;

		// Clears the menu and refills it through the subclass each time before showing.
		prepareMenu(menu);
		// With no items the popup is not shown and keeps its previous items.
		if (menu.size() <= 0)
			return;

		// 计算菜单项总数量
		int size = menu.size();
		// Old entries are removed first, so items are not duplicated across openings.
		menuPopup.clearItems();

		for (int i = 0; i < size; i++) {
			menuPopup.addItem(new MenuItemView(menu.getItem(i)));
		}
		// Opens at the top-right of the menu button.
		menuPopup.showAt(menuButton, Gravity.TOP | Gravity.RIGHT);
	}

	protected void prepareMenu(Menu menu) {
		// 菜单初始化事件
		menu.clear();
	}

	protected void onMenuItemClick(MenuItem item) {
		// 菜单项点击事件
		showMessage((String) item.getTitle());
	}

	public void onTitleBarClick(View view) {
	}

	/** 相当于执行一个点击Back的动作 */
	protected void onBackClick(View v) {
		// inMorePage is cleared before either branch.
		KugouApplicationHD.inMorePage = false;
		// 返回按钮点击事件
		if(MediaActivity.isSideBarOpen()){
			sendBroadcast(new Intent(
					"com.kugouhd.android.scroll_toggle"));
		} else{
			// The back key goes through onKeyDown, which forwards it to the parent when embedded.
			dispatchKeyEvent(backKeyEvent);
		}
	}

	protected void setTitleText(String text) {
		if (titleText != null) {
			titleText.setText(text);
		}
	}

	protected void setTitleRes(int resid) {
		if (titleText != null) {
			titleText.setText(resid);
		}
	}

	/** 有菜单按钮 */
	protected boolean hasMenuButton() {
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当子Activity捕获到按键事件时，会回调父Activity的该方法。
		// event就是原事件，因此保持keyCode不变交给父类处理即可。
		if (getParent() != null) {
			// An embedded screen passes the original event to the parent and skips its own default
			// handling.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 有搜索按钮 */
	protected boolean hasSearchButton() {
		return false;
	}
	
	protected void onNavigationClick(View view){
		
	}
	
	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		// Reapplies the title bar background with its padding kept, then the back and navigation
		// visibility.
		setViewBackground(findViewById(R.id.common_title_bar),
				ThemeHelper.getTitleBarBackground(this));
		updateBackVisibility(getTitleMode());
	}

	public void onDismiss() {
		// Clears the selection each time the popup closes.
		selectedIndex = 0;
	}
}
