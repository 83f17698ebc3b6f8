/*
 * Shows a song list for a top label and is created the same way as the other label screens. The
 * extras go into fields, then the base list activity runs, then Kiwi.onCreate. createDataSource
 * builds its request with RequestParams2, sending cmd, a key named by the caller that holds the
 * tag id, and the page values, without ctype. The request goes through RequestManager in sync mode
 * and returns the task given to the handler. If the parameter extra is missing, no request is
 * made.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.protocol.RequestHandler;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams2;
import com.zaltatro.playerHD.protocol.ResponseHandler;

import java.util.Hashtable;

public class LableTopSingleActivity extends AbstractNetSongListActivity {

    /**
     * Both default to Integer.MIN_VALUE when the extra is absent, and are sent as they are.
     */
    private int cmd, tagId;
    private String parameter;
    /**
     * Fields are filled before super.onCreate, so anything that reads them during the base
     * creation sees the intent values.
     */
    protected void onCreateLableTopSingleActivity(Bundle savedInstanceState) {
        cmd = getIntent().getIntExtra("cmd", Integer.MIN_VALUE);
        tagId = getIntent().getIntExtra("tagid", Integer.MIN_VALUE);
        parameter = getIntent().getStringExtra("parameter");
        albumPath = getIntent().getStringExtra("path");
        subtitle = getIntent().getStringExtra("singer");
        description = getIntent().getStringExtra("description");
        imageUrl = getIntent().getStringExtra("imageurl");
        title = getIntent().getStringExtra("mTitle");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitleText(String pingType) {
        super.setTitleText(pingType);


    }

    @Override
    protected NetRequestTask createDataSource() {
        // Hashtable rejects null keys, so this guard keeps put from throwing; the base class
        // receives null as its data source.
        if (parameter == null) {
            return null;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", cmd);
        // Example: with parameter "x" and tagid 12, the map holds x=12 beside cmd, pagesize and
        // page.
        params.put(parameter, tagId);
        params.put("pagesize", pageSize);
        params.put("page", pageIndex);

        // This screen builds its parameters with RequestParams2. The remaining request steps match
        // the other label lists.
        RequestParams2 requestParams = new RequestParams2();
        ResponseHandler responseHandler = new RequestHandler();

        NetRequestTask requestTask = new NetRequestTask();

        requestParams.setParams(params);
        RequestManager mgr = RequestManager.getInstance();
        // Sync mode and the handler are set before request runs, and the cast always succeeds
        // because the handler was built as a RequestHandler.
        mgr.setSync(true);
        mgr.setHandler((RequestHandler) responseHandler);
        mgr.request(requestParams, responseHandler);
        responseHandler.getResponseData(requestTask);

        return requestTask;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected boolean hasHeaderBar() {
        return true;
    }

    @Override
    protected boolean isItemOffline(int position) {
        return hasHeaderBar() && position == 0 ? true : true;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateLableTopSingleActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// No teardown of its own: the base onDestroy runs, then Kiwi.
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
