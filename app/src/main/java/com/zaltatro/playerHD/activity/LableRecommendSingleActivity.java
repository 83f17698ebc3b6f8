/*
 * Shows a song list for one label, fetched from the server through the base list activity.
 * Creation stores the intent extras in fields, then runs the base creation, then Kiwi.onCreate.
 * createDataSource builds a request from cmd, a key named by the caller that holds the tag id,
 * ctype, and the current page values. It sends this through RequestManager in sync mode and
 * returns the NetRequestTask it gave to the handler. If the parameter extra is missing, no request
 * is made.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.protocol.RequestHandler;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams;
import com.zaltatro.playerHD.protocol.ResponseHandler;

import java.util.Hashtable;

public class LableRecommendSingleActivity extends AbstractNetSongListActivity {
    /**
     * Int extras default to Integer.MIN_VALUE when they are absent, and that value is sent
     * unchanged in the request.
     */
    private int cmd;
    private int tagId;
    /**
     * Name of the request key under which tagId is sent; the caller chooses it through the intent.
     */
    private String parameter;
    private int ctype;

    /**
     * The extras go into fields before super.onCreate, so anything that reads them during the base
     * creation sees the intent's values.
     */
    protected void onCreateLableRecommendSingleActivity(Bundle savedInstanceState) {
        cmd = getIntent().getIntExtra("cmd", Integer.MIN_VALUE);
        tagId = getIntent().getIntExtra("tagid", Integer.MIN_VALUE);
        parameter = getIntent().getStringExtra("parameter");
        albumPath = getIntent().getStringExtra("path");
        subtitle = getIntent().getStringExtra("singer");
        description = getIntent().getStringExtra("description");
        imageUrl = getIntent().getStringExtra("imageurl");
        title = getIntent().getStringExtra("mTitle");
        ctype = getIntent().getIntExtra("ctype", Integer.MIN_VALUE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitleText(String pingType) {
        super.setTitleText(pingType);


    }

    @Override
    protected NetRequestTask createDataSource() {
        // Beyond signalling that there is no data, the guard is needed because Hashtable rejects
        // null keys: a put with a null parameter would throw NullPointerException.
        if (parameter == null) {
            return null;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", cmd);
        // Example: with parameter "x" and tagid 12, the map holds x=12 beside cmd, ctype, pagesize
        // and page.
        params.put(parameter, tagId);
        params.put("ctype", ctype);
        // pageSize and pageIndex come from the base class, so each call asks for whichever page
        // the base class has reached.
        params.put("pagesize", pageSize);
        params.put("page", pageIndex);

        RequestParams requestParams = new RequestParams();
        ResponseHandler responseHandler = new RequestHandler();

        NetRequestTask requestTask = new NetRequestTask();

        requestParams.setParams(params);
        RequestManager mgr = RequestManager.getInstance();
        // Sync mode and the handler are set on the manager before request is made. The handler is
        // then given requestTask through getResponseData, and that same task is returned.
        mgr.setSync(true);
        // The cast always succeeds, since the handler was created as a RequestHandler above.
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
		onCreateLableRecommendSingleActivity(savedInstanceState);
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
