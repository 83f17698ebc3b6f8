/*
 * Shows a song list for one label, like the other label screens, but its cmd is static and
 * controls more than the request. For cmd 101 the title bar and header bar are hidden, and a
 * SingleEdit receiver is registered after the base creation. onDestroy unregisters that receiver
 * through createHeaderBar before the base teardown. createDataSource sends cmd, a key named by the
 * caller that holds the tag id, and the page values through RequestManager in sync mode, without
 * ctype, and returns the task it passed to the handler.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.protocol.RequestHandler;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams;
import com.zaltatro.playerHD.protocol.ResponseHandler;

import java.util.Hashtable;

public class LableSingleAudioActivity extends AbstractNetSongListActivity {

    private int tagId;
    private String parameter;
    /**
     * Static, so every instance shares it, and it holds the cmd of the most recently created
     * instance. The bar checks and the receiver registration read it.
     */
    public static int cmd;
    /**
     * Built once per instance with a reference to this activity, so the same object is registered
     * and later unregistered.
     */
    private BroadcastReceiver singleEditReceiver = new SingleEditReceiver(this);
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this flag guards that call.
     */
    private boolean singleEditRegistered;

    /**
     * Extras are stored first. initViews runs only after super.onCreate, so the receiver is
     * registered once the base creation has finished.
     */
    protected void onCreateLableSingleAudioActivity(Bundle savedInstanceState) {
        cmd = getIntent().getIntExtra("cmd", Integer.MIN_VALUE);
        tagId = getIntent().getIntExtra("tagid", Integer.MIN_VALUE);
        parameter = getIntent().getStringExtra("parameter");
        albumPath = getIntent().getStringExtra("path");
        subtitle = getIntent().getStringExtra("singer");
        description = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("mTitle");
        imageUrl = getIntent().getStringExtra("imageurl");

        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void setTitleText(String pingType) {
        super.setTitleText(pingType);


    }

    @Override
    protected NetRequestTask createDataSource() {
        // Hashtable rejects null keys, so without this guard put would throw. Returning null tells
        // the base class there is no data source.
        if (parameter == null) {
            return null;
        }

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", cmd);
        // Example: with parameter "x" and tagid 12, the map holds x=12 beside cmd, pagesize and
        // page; unlike the recommend list, no ctype is sent.
        params.put(parameter, tagId);
        params.put("pagesize", pageSize);
        params.put("page", pageIndex);

        RequestParams requestParams = new RequestParams();
        ResponseHandler responseHandler = new RequestHandler();

        NetRequestTask requestTask = new NetRequestTask();

        requestParams.setParams(params);
        RequestManager mgr = RequestManager.getInstance();
        // The manager is put in sync mode with this handler before request runs; requestTask is
        // then handed to the handler and returned.
        mgr.setSync(true);
        mgr.setHandler((RequestHandler) responseHandler);
        mgr.request(requestParams, responseHandler);
        responseHandler.getResponseData(requestTask);

        return requestTask;
    }

    protected void onResumeLableSingleAudioActivity() {
        super.onResume();
    }

    /**
     * Unregisters the SingleEdit receiver, if this instance registered it, before super.onDestroy.
     */
    protected void onDestroyLableSingleAudioActivity() {
        createHeaderBar();
        super.onDestroy();
    }

    @Override
    protected boolean isTitleBarVisible() {
        // Example: cmd 101 gives false here and in hasHeaderBar. Any other value, including the
        // Integer.MIN_VALUE default, gives true.
        return cmd == 101 ? false : true;
    }

    @Override
    protected boolean hasHeaderBar() {
        return cmd == 101 ? false : true;
    }

    protected void initViews() {
        // The receiver is registered only for cmd 101. createHeaderBar unregisters it only when
        // this instance registered it.
        if (cmd == 101) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("SingleEdit");
            registerReceiver(singleEditReceiver, filter);
            singleEditRegistered = true;
        }
    }

    protected void createHeaderBar() {
        if (singleEditRegistered) {
            unregisterReceiver(singleEditReceiver);
            // Clearing the flag turns a repeated call into a no-op rather than a second
            // unregister.
            singleEditRegistered = false;
        }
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
		onCreateLableSingleAudioActivity(savedInstanceState);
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
		onDestroyLableSingleAudioActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		// The wrapper only calls super.onResume, so the order matches the other overrides.
		onResumeLableSingleAudioActivity();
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
