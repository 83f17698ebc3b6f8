/*
 * Shows a paged list of third-party apps. A footer row reports loading state, and clicking it
 * requests the next page. Loading and page refreshes run on handlers bound to a background looper,
 * and the first page is queued in onCreate. Clicking an app row opens its URL with a VIEW intent
 * and posts a ClickEvent when some activity can handle it.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ThirdAppAdapter;
import com.zaltatro.playerHD.entity.ThirdAppInfo;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.common.event.ClickEvent;

public class ThirdAppListActivity extends BaseListActivity {

	/**
	 * It is null until ensureListView inflates it, so it must be created before the list gets its
	 * footer.
	 */
	View footerView;
	/**
	 * Page numbers are 1-based. The counter is incremented before each footer-triggered load
	 * message.
	 */
	int page = 1;
	/**
	 * While true, footer clicks are ignored; this class only reads it.
	 */
	boolean isLoading = false;
	private LoadingHandler loadHandler;
	private PageRefreshHandler refreshHandler;
	Handler timeoutHandler = new TimeoutHandler(this);
	ThirdAppAdapter adapter;

	protected void onCreateThirdAppListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_app_list_activiry);
		adapter = new ThirdAppAdapter(getListView(), null, this);
		// The footer must exist before addFooterView, and the footer is added before
		// setListAdapter so the list wraps the adapter with it.
		ensureListView();
		getListView().addFooterView(footerView);
		setListAdapter(adapter);
		loadHandler = new LoadingHandler(this, getBackgroundLooper());
		refreshHandler = new PageRefreshHandler(this, getBackgroundLooper());
		// The first page load is queued at once on the background looper.
		loadHandler.sendMessage(loadHandler.obtainMessage());
	}

	protected void onDestroyThirdAppListActivity() {
		super.onDestroy();
		// Pending load and timeout messages are dropped so they cannot run against a destroyed
		// activity.
		loadHandler.removeCallbacksAndMessages(null);
		timeoutHandler.removeCallbacksAndMessages(null);
	}

	final void onDataLoaded(int count) {
	}

	@Override
	protected void onItemClick2(ListView l, View v, int position, long id) {
		// The footer row sits after the last adapter item and loads the next page.
		if (position == adapter.getCount()) {
			// For example, with 20 loaded apps the rows 0–19 open apps and row 20 is the footer.
			if (!isLoading) {
				showLoading();
				page += 1;
				loadHandler.sendMessage(loadHandler.obtainMessage());
			}
		} else {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(((ThirdAppInfo) adapter.getItem(position)).getUrl()));

			// The intent is started only when an activity can resolve it, and the click event is
			// posted only after a successful start.
			if (AppSettings.isIntentAvailable(this, intent)) {
				startActivity(intent);
				EventBus.post(new ClickEvent(this, ((ThirdAppInfo) adapter.getItem(position)).getId()));
			} else {
				showMessageRes(R.string.inavailable_url);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this list is hosted inside a parent activity, key presses go to the parent instead.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void ensureListView() {
		footerView = getLayoutInflater().inflate(R.layout.loading_layout2, null);
		((TextView) footerView.findViewById(R.id.progress_info)).setText(R.string.waiting);
	}

	/**
	 * The footer is part of the list's view tree, so the activity's findViewById reaches its text
	 * view.
	 */
	private void showLoading() {
		((TextView) findViewById(R.id.progress_info)).setText(R.string.loading);
		footerView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * The spinner is hidden and errorRes is shown as the footer text; it is package-visible for
	 * use from the handlers.
	 */
	final void showLoadFailed(int errorRes) {
		((TextView) findViewById(R.id.progress_info)).setText(errorRes);
		footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi handles the result first; the base class sees it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, (int) requestCode, resultCode, (Intent) data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateThirdAppListActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null) {
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null) {
			return dialog;
		} else {
			return super.onCreateDialog(id, args);
		}
	}

	@Override
	public void onDestroy() {
		// List handlers are cleared before Kiwi is told of the destroy.
		onDestroyThirdAppListActivity();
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
