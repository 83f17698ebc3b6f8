/*
 * Shows a list of music recommendation categories loaded off the UI thread. At creation, message 1
 * is queued to workHandler on the background looper. ensureListView sends a synchronous request
 * (cmd 100, cid -1, app channel), stores the items and signals uiHandler with 4 on failure, 2 on
 * no data or 6 for a list. A tapped category of type 3 opens ThirdAppListActivity and type 1 opens
 * NetBillListActivity. Lifecycle callbacks run their onXxx bodies and then Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.MusicRecommendAdapter;
import com.zaltatro.playerHD.entity.RecommendCategory;
import com.zaltatro.playerHD.protocol.RecommendRequest;
import com.zaltatro.playerHD.protocol.RecommendResponse;
import com.zaltatro.playerHD.protocol.RecommendResponseHandler;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 音乐推荐主界面
 */
public class MusicRecommendMainActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * Refresh bar starts INVISIBLE and the content area GONE until uiHandler reacts to a load
     * result.
     */
    LinearLayout loadingBar;
    LinearLayout refreshBar;

    /**
     * Filled by ensureListView. Null or empty leads to message 2.
     */
    ArrayList items;
    MusicRecommendAdapter listAdapter;
    /**
     * workHandler and loader share the background looper, so their work stays off the UI thread.
     */
    MusicRecommendWorkHandler workHandler;
    private MusicRecommendLoader loader;

    private Handler uiHandler = new MusicRecommendUiHandler(this);

    ListView listView;

    protected void onCreateMusicRecommendMainActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_recommend_main_activity);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        workHandler = new MusicRecommendWorkHandler(this, this.getBackgroundLooper());
        loader = new MusicRecommendLoader(this, this.getBackgroundLooper());
        listAdapter = new MusicRecommendAdapter(this);

        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
        refreshBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.content).setVisibility(View.GONE);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new MusicRecommendRefreshListener(this));

        // Removing first leaves exactly one pending load message.
        workHandler.removeMessages(1);
        workHandler.obtainMessage(1, null).sendToTarget();
    }

    protected void onStartMusicRecommendMainActivity() {
        super.onStart();
    }

    protected void onResumeMusicRecommendMainActivity() {
        KugouApplicationHD.setActivityIndex(13);
        super.onResume();
    }

    protected void onDestroyMusicRecommendMainActivity() {
        // All queued messages on both handlers are dropped before the adapter is released.
        uiHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);

        if (listAdapter != null) {
            listAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // When hosted inside a parent activity, every key goes to the parent and its result is
        // returned.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, msg);
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Type 3 opens the third-party app list (activity index 24). Type 1 opens a bill list with
        // its cid and title (index 29). Other types do nothing.
        RecommendCategory moodSubCategory = (RecommendCategory) listAdapter.getItem(pos);
        int proc = moodSubCategory.getType();
        if (proc == 3) {
            startActivity(new Intent(this, ThirdAppListActivity.class).putExtra
                    ("title_key", getString(R.string.third_app)).putExtra("title_type_key", (short) 2)
                    .putExtra("activity_index_key", 24));
        } else if (proc == 1) {
            startActivity(new Intent(this, NetBillListActivity.class).putExtra("cid_key", moodSubCategory
                    .getCid()).putExtra("title_key", moodSubCategory.getTitle()).putExtra("title_type_key",
                    (short) 2).putExtra("activity_index_key", 29));
        }
    }

    final void ensureListView() {
        RecommendRequest socketRequest = new RecommendRequest();
        Hashtable hashtable = new Hashtable();
        hashtable.put("cmd", 100);
        hashtable.put("cid", -1);
        hashtable.put("channel", KugouApplicationHD.getChannel());
        socketRequest.setParams(hashtable);
        ResponseHandler handler = new RecommendResponseHandler(this);
        RecommendResponse response = new RecommendResponse();
        try {
            RequestManager requestManager = RequestManager.getInstance();
            // Synchronous mode makes request block the calling thread until the reply is handled.
            requestManager.setSync(true);
            requestManager.request(socketRequest, handler);
        } catch (Exception ex) {
            // 4: 请求失败
            uiHandler.removeMessages(4);
            uiHandler.sendEmptyMessage(4);
            return;
        }
        // Response data is read only after a request that did not throw.
        handler.getResponseData(response);
        items = response.getItems();
        if (items == null || items.size() <= 0) {
            // 2: 无数据
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessage(2);
        } else {
            // 6: 显示列表
            uiHandler.removeMessages(6);
            uiHandler.sendEmptyMessage(6);
        }
    }

    final void onMessageReceived(int what) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base lifecycle work runs first, and Kiwi is notified afterwards.
        onCreateMusicRecommendMainActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public void onDestroy() {
        onDestroyMusicRecommendMainActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        onResumeMusicRecommendMainActivity();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        onStartMusicRecommendMainActivity();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi gets first chance at each dialog id, with the base class as fallback.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null) {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null) {
            dialog = super.onCreateDialog(id, bundle);
        }

        return dialog;
    }
}
