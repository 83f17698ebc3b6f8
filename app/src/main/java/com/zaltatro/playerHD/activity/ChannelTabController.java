/*
 * Loads the rank lists with a blocking request and fills a tag-list adapter with them; a tapped
 * rank list starts LableTopSingleActivity with its id, image and title, asking it to read songs
 * with cmd 101 keyed by "rankid" in start mode 1. The adapter exists only after create(Bundle), so
 * getAdapter, setItems and onItemClick need that call to come first.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.TagListAdapter;
import com.zaltatro.playerHD.entity.NetBillEntry;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams2;
import com.zaltatro.playerHD.protocol.SpecialResultHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Top sub tab of the net media page: the rank lists (cmd 100 of the song-list service); a rank
 * list opens its songs as a chart list (cmd 101 by "rankid").
 */
class ChannelTabController extends NetMediaTabController {

    private TagListAdapter adapter;

    ChannelTabController(NetMediaTabActivity activity) {
        super(activity);
    }

    public void create(Bundle savedInstanceState) {
        // Made before create(layout), so getAdapter returns this adapter, not null, from that
        // point on.
        adapter = new TagListAdapter(activity);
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
        RequestParams2 request = new RequestParams2();
        request.setParams(params);
        SpecialResultHandler handler = new SpecialResultHandler();
        RequestManager manager = RequestManager.getInstance();
        // The manager is one shared instance; sync mode is set on it before each request because
        // the handler is read straight after request returns.
        manager.setSync(true);
        manager.request(request, handler);
        ArrayList bills = new ArrayList();
        handler.getResponseData(bills);
        return bills;
    }

    @Override
    void setItems(List items) {
        // Clearing first makes each call replace the rows rather than add to them, so an empty
        // list leaves the tab empty.
        adapter.clear();
        adapter.addBills(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NetBillEntry bill = (NetBillEntry) adapter.getItem(position);
        activity.startActivity(new Intent(activity, LableTopSingleActivity.class).putExtra("tagid", bill.getId())
                .putExtra("cmd", 101).putExtra("parameter", "rankid").putExtra("imageurl", bill.getImageUrl())
                .putExtra("mTitle", bill.getTitle()).putExtra("start_activity_mode", 1));
    }
}
