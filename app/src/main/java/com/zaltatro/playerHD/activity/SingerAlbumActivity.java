package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams4;
import com.zaltatro.playerHD.protocol.ResponseHandler;
import com.zaltatro.playerHD.protocol.SpecialResultHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Album tab of the singer detail screen. It requires a "singer" parcelable extra.
 */
public class SingerAlbumActivity extends AbstractSubClassTagActivity{

	private Singer singer;

	protected void onCreateSingerAlbumActivity(Bundle savedInstanceState) {
		// Read before super.onCreate so the field is already set if createDataSource runs during
		// creation.
		singer = (Singer) this.getIntent().getParcelableExtra("singer");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList createDataSource() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", 104);
		params.put("singerid", singer.getId());
		// Paging values come from the superclass fields pageIndex and pageSize.
		params.put("page", pageIndex);
		params.put("pagesize", pageSize);

		final RequestParams4 qryParam = new RequestParams4();
		qryParam.setParams(params);

		final ResponseHandler respHandler = new SpecialResultHandler();

		final ArrayList examples = new ArrayList();
		
		final RequestManager reqMgr = RequestManager.getInstance();
		// Sync mode makes request() return only after the response is handled, so getResponseData below
		// sees the result. The manager is a shared singleton, so the flag stays set for later
		// callers.
		reqMgr.setSync(true);
		reqMgr.request(qryParam, respHandler);

		respHandler.getResponseData(examples);
		
		return examples;
	}

	@Override
	protected int getTagType() {
		return 3;
	}
	
	
	//activity life cicle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSingerAlbumActivity(savedInstanceState);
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
