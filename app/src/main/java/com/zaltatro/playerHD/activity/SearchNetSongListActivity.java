/*
 * Supplies the network song list for a search. The keyword comes from the launching intent.
 * createDataSource builds a paged request for it through the shared RequestManager and returns a
 * NetRequestTask filled from the handler, using pageSize and pageIndex from
 * AbstractNetSongListActivity.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams3;
import com.zaltatro.playerHD.protocol.ResponseHandler;
import com.zaltatro.playerHD.protocol.RequestHandler;
import com.zaltatro.ultimatetv.util.UrlEncoderUtil;

import java.util.Hashtable;

public class SearchNetSongListActivity extends AbstractNetSongListActivity {

	private String searchKey;

	protected void onCreateSearchNetSongListActivity(Bundle savedInstanceState) {
		// Read before the base onCreate, so any request built during base setup already has the
		// keyword; it is null when the intent lacks search_key.
		searchKey = getIntent().getStringExtra("search_key");
		super.onCreate(savedInstanceState);

	}

	@Override
	protected NetRequestTask createDataSource() {
		// Hashtable rejects null values, so every value put here must be non-null, and the int
		// fields are boxed to Integer. With pageSize 20 and pageIndex 2, the map holds cmd 300,
		// the encoded keyword, pagesize 20 and page 2.
		Hashtable params = new Hashtable(4);
		params.put("cmd", 300);
		params.put("keyword", UrlEncoderUtil.encode(searchKey, "UTF-8"));
		
		params.put("pagesize", pageSize);

		params.put("page", pageIndex);

		RequestParams3 requestParams = new RequestParams3(params);

		// A new handler and a new task are created on every call, so each page request gets its
		// own result object.
		ResponseHandler responseHandler = new RequestHandler();

		NetRequestTask task = new NetRequestTask();

		RequestManager requestManager = RequestManager.getInstance();

		// The handler is registered on the shared RequestManager and sync mode is set before the
		// request is issued, so the task below is read once the answer is in.
		requestManager.setHandler((RequestHandler) responseHandler);
		
		requestManager.setSync(true);
		requestManager.request(requestParams, responseHandler);

		// Copies the handler's response into the task, which is then returned to the caller.
		responseHandler.getResponseData(task);

		return task;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode,
				resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSearchNetSongListActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id, args);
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
}
