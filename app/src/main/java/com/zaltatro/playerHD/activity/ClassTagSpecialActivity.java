/*
 * Supplies one tag's pages for the tab screen's special tab through a synchronous server request.
 * The tag id and command come from the launching intent and are read before the base class is
 * created. Each call to createDataSource sends them with the base class's current page index and
 * page size, and a SpecialResultHandler fills a new list from the reply. Lifecycle and dialog
 * callbacks are also forwarded to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams;
import com.zaltatro.playerHD.protocol.ResponseHandler;
import com.zaltatro.playerHD.protocol.SpecialResultHandler;

import java.util.ArrayList;
import java.util.Hashtable;

public class ClassTagSpecialActivity extends AbstractSubClassTagActivity {
    private int tagId;
    private int cmd;

    protected void onCreateClassTagSpecialActivity(Bundle savedInstanceState) {
        // Absent extras become Integer.MIN_VALUE and are passed to the request as-is;
        // ClassTagTabActivity starts this tab with cmd 102.
        tagId = getIntent().getIntExtra("tagid", Integer.MIN_VALUE);
        cmd = getIntent().getIntExtra("cmd", Integer.MIN_VALUE);
        // The ids are stored before super.onCreate so they are in place if the base class requests
        // its first page during creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ArrayList createDataSource() {
        Hashtable params = new Hashtable();
        params.put("cmd", this.cmd);
        params.put("tagid", this.tagId);
        params.put("page", this.pageIndex);
        params.put("pagesize", this.pageSize);

        RequestParams requestParams = new RequestParams();
        // This shares the same result handler type as the choice tab; only the cmd value
        // distinguishes the two requests.
        ResponseHandler callback = new SpecialResultHandler();
        ArrayList recommendLoaded = new ArrayList();
        requestParams.setParams(params);
        // Synchronous request; the handler then copies its parsed items into the list.
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.setSync(true);
        requestManager.request(requestParams, callback);
        // The returned list is freshly made on every call and is empty if the handler adds no
        // items.
        callback.getResponseData(recommendLoaded);
        return recommendLoaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees the result first, and super runs only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateClassTagSpecialActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public android.app.Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id);
    }


    @Override
    public android.app.Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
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
