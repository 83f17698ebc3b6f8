/*
 * Shows a grid of singer categories and switches between a loading bar, a refresh bar and the grid
 * while the data is obtained. loadSingerTypes reads the cached JSON file, falls back to the
 * bundled raw resource, and parses it with parseSingerTypes into a SingerTypeHolder.
 * showSingerTypes then hands the list to the adapter. fetchSingerTypes sends a request with cmd
 * 100 and posts a statistics event that records whether a list came back. Lifecycle, dialog and
 * activity-result callbacks are also passed to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.statistics.SingerRequestTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SingerTypeAdapter;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.playerHD.entity.SingerType;
import com.zaltatro.playerHD.protocol.ProtocolRequest;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams5;
import com.zaltatro.playerHD.protocol.ResponseHandler;
import com.zaltatro.playerHD.protocol.SingerTypeHolder;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.common.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerTypeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created in initViews on the looper from getBackgroundLooper, so it must exist before
	 * onCreateSingerTypeActivity queues message 1 to it.
	 */
	SingerTypeHandler dataHandler;
	private GridView gridView;
	private LinearLayout loadingBar;
	private LinearLayout refreshBar;
	private SingerTypeHolder singerTypeHolder;
	/**
	 * Null until loadSingerTypes parses a list; showSingerTypes passes whatever it holds to the
	 * adapter, null included.
	 */
	private ArrayList singerTypes;
	SingerTypeAdapter adapter;
	private final int viewModeFirst = 2;
	private final int viewModeSecond = 3;
	/**
	 * 点击行为监听
	 */
	View.OnClickListener clickListener = new ItemClickListener2(this);

	/**
	 * Holds the real onCreate body, including the super call. initViews must run before the
	 * loading bar is shown and before dataHandler is used. Removing message 1 before sending it
	 * leaves at most one load request queued.
	 */
	protected void onCreateSingerTypeActivity(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_singer_type_activity);

		initViews();
		this.showLoadingBar();

		dataHandler.removeMessages(1);
		dataHandler.sendEmptyMessage(1);
	}

	/**
	 * Each of the three show methods leaves exactly one of loading bar, refresh bar and grid
	 * visible; INVISIBLE keeps the hidden views' layout space.
	 */
	final void showLoadingBar() {
		this.loadingBar.setVisibility(View.VISIBLE);
		this.refreshBar.setVisibility(View.INVISIBLE);
		this.gridView.setVisibility(View.INVISIBLE);
	}

	private void showRefreshBar() {
		this.loadingBar.setVisibility(View.INVISIBLE);
		this.refreshBar.setVisibility(View.VISIBLE);
		this.gridView.setVisibility(View.INVISIBLE);
	}

	private void showGridView() {
		this.loadingBar.setVisibility(View.INVISIBLE);
		this.refreshBar.setVisibility(View.INVISIBLE);
		this.gridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.handleItemClick(position);
	}

	private void initViews() {
		dataHandler = new SingerTypeHandler(this, this.getBackgroundLooper());
		gridView = ((GridView) findViewById(R.id.lable_singer_grid_view));
		gridView.setSelector(R.drawable.list_selector_transparence);
		refreshBar = ((LinearLayout) findViewById(R.id.refresh_bar));
		loadingBar = ((LinearLayout) findViewById(R.id.loading_bar));

		adapter = new SingerTypeAdapter(this, clickListener);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
				new RefreshClickListener5(this));
	}

	/**
	 * Returns true only when parsing succeeds and yields at least one entry. For example, a
	 * resource whose "data" array is empty parses to true, but size 0 makes the result false.
	 */
	protected boolean loadSingerTypes() {
		boolean flag = false;
		// Cached data first, the bundled raw resource as fallback
		byte[] bytes = FileUtils.readFile(AppConfig.SINGER_TYPE_CACHE_PATH);
		this.singerTypeHolder = new SingerTypeHolder();

		if (bytes == null || bytes.length == 0) {
			InputStream stream = this.getResources().openRawResource(
					R.raw.singertype);
			try {
				bytes = FileUtils.readStream(stream);
			} catch (IOException e) {
				// If the raw resource cannot be read, false is returned and the new holder stays
				// empty.
				return flag;
			}
		}

		try {
			// updateCache is false because the bytes came from the cache or the resource, not from
			// the network.
			flag = parseSingerTypes(singerTypeHolder, bytes, false);

			if (!flag) {
				return flag;
			}
			this.singerTypes = this.singerTypeHolder
					.getSingerTypes();
		} catch (Exception e) {
			singerTypeHolder.setSingerTypes(null);
			e.printStackTrace();
			return false;
		}

		return (this.singerTypes != null) && (this.singerTypes.size() > 0);
	}

	/**
	 * Succeeds only for a JSON object whose "status" equals "1" (case-insensitive) and that has a
	 * "data" array. Any JSON error clears the holder's list and returns false; a status such as
	 * "0" returns false and leaves the holder untouched.
	 */
	public static boolean parseSingerTypes(SingerTypeHolder singerTypeHolder,
			byte[] bytes, boolean updateCache) {
		boolean flag = false;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		if (bytes == null || bytes.length == 0) {
			return flag;
		}

		String content = null;
		try {
			content = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return flag;
		}

		if ((singerTypeHolder == null) || TextUtils.isEmpty(content)) {
			return flag;
		}

		try {
			jsonObject = new JSONObject(content);
			if ((jsonObject.getString("status") != null)
					&& ("1".equalsIgnoreCase(jsonObject.getString("status")))
					&& ((jsonArray = jsonObject.getJSONArray("data")) != null)) {

				ArrayList singerTypes = new ArrayList();

				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					SingerType singerType = new SingerType();
					JSONObject obj = jsonArray.getJSONObject(i);
					// Every element needs an int classid plus classname and imgurl. A bad element
					// throws, and because the holder is set only after the loop, no partial list
					// is kept.
					singerType.setClassId(obj.getInt("classid"));
					singerType.setClassName(obj.getString("classname"));
					singerType.setImageUrl(obj.getString("imgurl"));

					singerTypes.add(singerType);
				}

				// The holder is filled before the cache step, so a later cache failure returns
				// false even though the holder already has the list.
				singerTypeHolder.setSingerTypes(singerTypes);

				if (updateCache) {
					// Rewrite the cache file only when its content differs
					String savePath = AppConfig.SINGER_TYPE_CACHE_PATH;
					try {
						// The file is created if needed and read back; its decoded text is
						// compared with the new content, so an identical payload is not rewritten.
						FileUtils.createFile(savePath, 0);

						byte[] bytesCache = FileUtils.readFile(savePath);
						if (!content.equals(new String(bytesCache, "UTF-8"))) {
							FileUtils.writeFile(savePath, bytes);
						}
					} catch (Exception e2) {
						// Any failure in the cache step writes null bytes to the cache path and
						// reports failure.
						FileUtils.writeFile(savePath, (byte[]) null);
						return flag;
					}
				}

				flag = true;
			}
		} catch (Exception e) {
			singerTypeHolder.setSingerTypes(null);
		}

		return flag;
	}

	/**
	 * The request runs with RequestManager set to sync, and exceptions from it are ignored. The
	 * response is still read into a fresh holder, so the statistics state is 1 when that holder
	 * received a list and 0 otherwise.
	 */
	protected void fetchSingerTypes() {
		Hashtable requestParamsMap = new Hashtable();
		requestParamsMap.put("cmd", 100);
		RequestParams5 requestParams = new RequestParams5();
		ResponseHandler responseHandler = new ProtocolRequest();
		requestParams.setParams(requestParamsMap);
		SingerTypeHolder holder = new SingerTypeHolder();
		try {
			RequestManager requestManager = RequestManager.getInstance();
			requestManager.setSync(true);
			requestManager.request(requestParams, responseHandler);
		} catch (Exception e) {
		}
		responseHandler.getResponseData(holder);
		if (holder != null && holder.getSingerTypes() != null) {
			sendStatistics(1);
		} else {
			sendStatistics(0);
		}
	}

	final void showSingerTypes() {
		adapter.setSingerTypes(singerTypes);
		adapter.notifyDataSetChanged();
		showGridView();
	}

	final void showRefresh() {
		showRefreshBar();
	}

	@Override
	public void onClick(View view) {
		// Start mode 1 is the value SingleStackActivity.startActivity routes to openActivityInTab.
		Intent intent = new Intent(this, SingerSearchActivity.class).putExtra(
				"start_activity_mode", 1);
		startActivity(intent);
	}

	private void sendStatistics(int state) {
		// The state comes from fetchSingerTypes as 1 or 0; the event is wrapped in a
		// SingerRequestTask and posted on EventBus.
		ActionInfo e = new ActionInfo();
		e.setSource(4);
		e.setState(state);
		e.setAction(22);
		EventBus.post(new SingerRequestTask(this, e));
	}

	Handler uiHandler = new SingerTypeMessageHandler(
			this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first, and the default handling runs only when Kiwi reports it did
		// not consume it.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The activity is built first, then Kiwi is notified.
		onCreateSingerTypeActivity(bundle);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A dialog from Kiwi takes precedence; otherwise the default dialog for this id is used.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, bundle);
	}

	@Override
	public void onDestroy() {
		// Each lifecycle hook calls super before notifying Kiwi.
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
}
