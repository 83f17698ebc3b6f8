/*
 * Lists the songs of one network category. The category id comes from the cid_key intent extra,
 * and createDataSource builds a request with command 101, that id, and the base class's page size
 * and page index. It sends the request through the shared RequestManager and returns a task
 * holding the response. Lifecycle callbacks run the inherited behaviour first and then forward to
 * Kiwi.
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

public class NormalNetSongListActivity extends AbstractNetSongListActivity {
    private int categoryId;

    protected void onCreateNormalNetSongListActivity(Bundle savedInstanceState) {
        // Falls back to Integer.MIN_VALUE when the extra is missing. The field is read before
        // super.onCreate, so it is already set while the base class's onCreate runs.
        this.categoryId = getIntent().getIntExtra("cid_key", -2147483648);
        super.onCreate(savedInstanceState);
    }

    // Requests one page of songs of the category passed in the intent.
    @Override
    protected NetRequestTask createDataSource() {
        Hashtable params = new Hashtable();
        params.put("cmd", Integer.valueOf(101));
        params.put("cid", Integer.valueOf(this.categoryId));
        params.put("pagesize", Integer.valueOf(this.pageSize));
        // Example: pageSize 20 and pageIndex 2 give the parameters cmd 101, the category id,
        // pagesize 20 and page 2.
        params.put("page", Integer.valueOf(this.pageIndex));
        RequestParams2 protocol = new RequestParams2();
        ResponseHandler handler = new RequestHandler();
        NetRequestTask task = new NetRequestTask();
        protocol.setParams(params);
        RequestManager manager = RequestManager.getInstance();
        // The shared manager is switched to synchronous mode and given this handler before the
        // request; getResponseData runs only after request returns, filling the new task.
        manager.setSync(true);
        manager.setHandler((RequestHandler) handler);
        manager.request(protocol, handler);
        handler.getResponseData(task);
        return task;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default handling runs only when Kiwi does not consume the result.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateNormalNetSongListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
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
