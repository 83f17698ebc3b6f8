/*
 * Activity base with the common title bar. After each content change it looks up the title, back
 * icon, navigation, menu and search views, skipping any the layout lacks, and attaches listener
 * objects built with this activity. The title mode decides whether the back icon or the navigation
 * button is shown; this is reapplied when the mode changes and when the skin is refreshed.
 * Releasing a touch on the navigation button finishes the screen in mode 0 and otherwise
 * broadcasts scroll_toggle. A back click does the same broadcast while the side bar is open, and
 * otherwise dispatches a back key event.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.content.Intent;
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
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.skin.SkinColorType;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.SystemUtils;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

/**
 * 通用带TitleBar的Activity基类
 */
public class BaseCommonTitleBarActivity extends BaseActivity {
	/** 向Back事件分发一个KeyEvent，相当于执行一个点击Back的动作 */
	private final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
			KeyEvent.KEYCODE_BACK);

	private TextView titleText;
	private ImageView navigationButton;
	private ImageButton menuButton;
	private ImageButton searchButton;
	private Button menuTextButton;
	/**
	 * Set on touch down and cleared only after a release inside the button. Moving outside only
	 * clears the pressed look.
	 */
	private boolean pressed = false;
	private ImageView backIcon;
	/** 菜单 */
	Menu menu;
	/** 菜单弹出窗 */
	MenuPopupWindow menuPopup;

	private View.OnTouchListener navTouchListener = new NavTouchListener(this);

	private View.OnClickListener backClickListener = new BackClickListener(this);

	private View.OnClickListener menuClickListener = new MenuClickListener(this);
	private View.OnClickListener searchClickListener = new SearchClickListener(this);

	@Override
	public void onContentChanged() {
		// Runs after every setContentView, so the title bar views are looked up again each time.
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
		// Must come after both backIcon and navigationButton are found, because it changes nothing
		// unless both exist.
		updateBackVisibility(getTitleMode());
		// 查找menu菜单按钮，并初始化
		menuButton = (ImageButton) findViewById(R.id.common_title_menu_button);
		if (menuButton != null) {
			menuButton.setOnClickListener(menuClickListener);
			// The menu and its popup exist only when the layout has a menu button.
			menu = SystemUtils.createMenu((Context) this);
			menuPopup = new MenuPopupWindow(this, new MenuPopupListener(this));
			menuButton.setVisibility(hasMenuButton() ? View.VISIBLE :View.GONE);
		}
		
		menuTextButton = (Button) findViewById(R.id.common_title_menu_text_button);
		if (menuTextButton != null) {
			onMenuTextButtonReady(menuTextButton);
		}
		// 查找search搜索按钮，并初始化
		searchButton = (ImageButton) findViewById(R.id.common_title_search_button);
		if (searchButton != null) {
			searchButton.setVisibility(hasSearchButton() ? View.VISIBLE
					: View.GONE);
			searchButton.setOnClickListener(searchClickListener);
		}
	}

	/**
	 * 更新导航栏返回键与导航按钮的显示/隐藏状态
	 * 
	 * @param titleMode
	 */
	private void updateBackVisibility(int titleMode) {
		// Without either view, nothing changes.
		if (backIcon == null || navigationButton == null) {
			return;
		}
		// Modes 0 and 1 show the navigation button and hide the back icon. Every other value, 2
		// and 3 included, does the opposite.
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

	private void showNavigation() {
		navigationButton.setVisibility(View.VISIBLE);
		
		// Refreshes the skin manager each time the navigation button is shown.
		SkinManager.getInstance(this).refresh();
		SkinColorType colorType = SkinColorType.TEXT_COLOR_HIGH;
	}

	@Override
	protected void onTitleModeChanged(int titleMode) {
		updateBackVisibility(titleMode);
	}

	protected boolean handleNavTouch(View v, MotionEvent motionEvent) {
		int eventX = (int) motionEvent.getX();
		int eventY = (int) motionEvent.getY();
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			navigationButton.setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// A touch left of zero, below the bottom or right of the right edge unpresses the
			// image, but the pressed flag stays set.
			if (eventX < 0 || eventY > v.getBottom() || eventX > v.getRight()) {
				navigationButton.setPressed(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release inside after a press finishes the screen in mode 0, or asks for the side
			// bar to toggle in any other mode, and consumes the event.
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
			// Any other action, such as a cancel, clears the pressed look.
			navigationButton.setPressed(false);
			break;
		}
		return false;
	}

	protected void onBackClick(View v) {
		// inMorePage is cleared before either branch.
		KugouApplicationHD.inMorePage = false;
		// 返回按钮点击事件
		if(MediaActivity.isSideBarOpen()){
			sendBroadcast(new Intent(
					"com.kugouhd.android.scroll_toggle"));
		} else{
			// The event passes through onKeyDown, which sends it on to the parent when this screen
			// is embedded.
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

	protected void onMenuItemClick(MenuItem item) {
		// 菜单项点击事件
		showMessage((String) item.getTitle());
	}

	/**
	 * By default the menu is left empty; subclasses add their items here.
	 */
	protected void prepareMenu(Menu menu) {
		// 菜单初始化事件
		menu.clear();
	}

	/** 有菜单按钮 */
	protected boolean hasMenuButton() {
		return true;
	}

	/** 有搜索按钮 */
	protected boolean hasSearchButton() {
		return false;
	}

	protected void onTitleBarClick(View view) {
	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		// setViewBackground keeps the title bar's padding while changing the drawable.
		setViewBackground(findViewById(R.id.common_title_bar),
				ThemeHelper.getTitleBarBackground(this));
		updateBackVisibility(getTitleMode());
	}
	
	protected void onMenuTextButtonReady(Button view){
		
	}
	
}
