/*
 * Shows one singer in three tabs for info, singles and albums, each hosted as a child activity
 * started with the same Singer extra. A RadioGroup serves as the visible tab bar, and its listener
 * receives this activity. updateNavigation shows only the coloured marker for the chosen tab. The
 * title-bar menu offers favorite-all and batch-select, both sent out as broadcasts tagged with the
 * singer's title, and skin changes re-apply the tab colour drawable to the markers.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.skin.SkinManager;

public class SingerDetailActivity extends BaseCommonTitleBarTabActivity{
	TabHost tabHost;
	int currentTab = 0;
	
	private RadioGroup tabRadioGroup;
	private Singer singer;

	private final int infoTabIndex = 0;
	private final int singleTabIndex = 1;
	private final int albumTabIndex = 2;

	protected void onCreateSingerDetailActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before getTabHost, which looks up the TabHost inside it.
		setContentView(R.layout.singer_detail_tab_activity);
		// The intent must carry a Singer under "singer"; without one, getName below throws.
		singer = (Singer) this.getIntent().getParcelableExtra("singer");

		//set title
		String titleText = getString(R.string.title_artist) + singer.getName();
		setTitleText(titleText);

		// Tabs are added in the order info, single, album, so their indexes 0, 1 and 2 match
		// infoTabIndex, singleTabIndex and albumTabIndex. Only the single tab also gets the singer
		// name as mTitle.
		tabHost = getTabHost();
		// add infoTab
		tabHost.addTab(tabHost
				.newTabSpec("info")
				.setIndicator("info")
				.setContent(
						new Intent(this, SingerInfosActivity.class).putExtra(
								"singer", singer)));

		// add singleTab
		tabHost.addTab(tabHost
				.newTabSpec("single")
				.setIndicator("single")
				.setContent(
						new Intent(this, SingerSingleAudioAndSpecialActivity.class)
								.putExtra("singer", singer).putExtra(
										"mTitle", singer.getName())));

		// add albumTab
		tabHost.addTab(tabHost
				.newTabSpec("ablum")
				.setIndicator("ablum")
				.setContent(
						new Intent(this, SingerAlbumActivity.class).putExtra(
								"singer", singer)));

		tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
		// The listener is attached before check(), so the first selection of the singles tab goes
		// through it just like a user tap.
		tabRadioGroup.setOnCheckedChangeListener( new TabCheckListener(this));
		// Marker colours are set before the first check, so the first visible marker already has
		// the skin drawable.
		setColorViewsDrawable(SkinManager.getTabColorDrawable(this));
		tabRadioGroup.check( R.id.tab_single_music );
	}
	
	private void setColorViewsDrawable( Drawable drawable ){
		setTitleBarBackground(findViewById(R.id.tab_first_color_view), drawable);
		setTitleBarBackground(findViewById(R.id.tab_second_color_view), 
				drawable);
		setTitleBarBackground(findViewById(R.id.tab_third_color_view), 
				drawable);
		setTitleBarBackground(findViewById(R.id.tab_divider_view), drawable);
	}
	
	/**
	 * Hides all three markers and then shows viewId, so exactly one marker is visible when viewId
	 * is one of them. Any other id leaves all three hidden and shows that view instead.
	 */
	final void updateNavigation(int viewId) {
		findViewById(R.id.tab_first_color_view).setVisibility(View.INVISIBLE);
		findViewById(R.id.tab_second_color_view).setVisibility(View.INVISIBLE);
		findViewById(R.id.tab_third_color_view).setVisibility(View.INVISIBLE);
		findViewById(viewId).setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is hosted inside a parent activity, key events go to the parent; when
		// it stands alone, the default handling applies.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected boolean shouldShowMenuButton() {
		return false;
	}

	@Override
	protected void clearMenu(Menu menu) {
		// Clears whatever the base class added, leaving only these two entries.
		menu.clear();
		menu.add(Menu.NONE, R.id.pop_all_favorite, Menu.NONE, R.string.pop_menu_all_favorite);
		menu.add(Menu.NONE, R.id.pop_batch_select, Menu.NONE, R.string.pop_batch_select);
	}

	@Override
	protected void onTitleMenuItem(MenuItem item) {
		switch( item.getItemId() ){
			case R.id.pop_all_favorite : 
				// Each action is sent as a broadcast carrying singer.getTitle() as mTitle, and
				// nothing here waits for a reply.
				sendBroadcast( new Intent("com.kugouhd.android.net_music_list_all_Favorite_action")
								.putExtra("mTitle", singer.getTitle()) );
				break;
			case R.id.pop_batch_select : 
				sendBroadcast( new Intent("com.kugouhd.android.net_music_list_edit_mode_action")
					.putExtra("mTitle", singer.getTitle()) );
				break;
		}
	}
	@Override
	protected void onSkinApplied() {
		super.onSkinApplied();
		// After the base skin change, the markers and the divider take the new tab colour
		// drawable.
		setColorViewsDrawable(SkinManager.getTabColorDrawable(this));
	}

	
	
		//activity life cicle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup runs first and Kiwi is told afterwards; the other callbacks call super and then
		// Kiwi.
		onCreateSingerDetailActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}
}
