/*
 * Reads the category list with one blocking recommend request and fills a recommend adapter with
 * it; as in the rank tab, create(Bundle) must run before the adapter is used, and a tapped
 * category starts ClassTagTabActivity.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.MusicRecommendAdapter;
import com.zaltatro.playerHD.entity.RecommendCategory;
import com.zaltatro.playerHD.protocol.RecommendRequest;
import com.zaltatro.playerHD.protocol.RecommendResponse;
import com.zaltatro.playerHD.protocol.RecommendResponseHandler;
import com.zaltatro.playerHD.protocol.RequestManager;

import java.util.Hashtable;
import java.util.List;

/**
 * Class sub tab of the net media page: the categories (recommend service, cmd 100, cid -1); a
 * category opens its label tab page (songs, song lists, chosen albums).
 */
class ClassTabController extends NetMediaTabController {

    private MusicRecommendAdapter adapter;

    ClassTabController(NetMediaTabActivity activity) {
        super(activity);
    }

    public void create(Bundle savedInstanceState) {
        adapter = new MusicRecommendAdapter(activity);
        create(R.layout.net_media_tab_list);
    }

    @Override
    BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    List fetch() {
        Hashtable params = new Hashtable();
        params.put("cmd", 100);
        // BillHandler sends a real category id here along with page and pagesize; this call sends
        // neither page nor pagesize, so the tab reads a single response.
        params.put("cid", -1);
        RecommendRequest request = new RecommendRequest();
        request.setParams(params);
        RecommendResponseHandler handler = new RecommendResponseHandler(activity);
        RequestManager manager = RequestManager.getInstance();
        // Sync is set on the shared manager before the request, since the result is copied out of
        // the handler right after request returns.
        manager.setSync(true);
        manager.request(request, handler);
        RecommendResponse response = new RecommendResponse();
        // The handler copies its parsed result into a fresh response object, and that object's
        // getItems is the list returned.
        handler.getResponseData(response);
        return response.getItems();
    }

    @Override
    void setItems(List items) {
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendCategory category = (RecommendCategory) adapter.getItem(position);
        // The category's cid travels as "tagid"; no cmd or parameter extra is added, unlike the
        // rank tab's launch.
        activity.startActivity(new Intent(activity, ClassTagTabActivity.class).putExtra("tagid", category.getCid())
                .putExtra("mTitle", category.getTitle()));
    }
}
