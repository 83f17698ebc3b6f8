/*
 * Drives the recommend tab of the net media page. fetch loads one page of up to 30 recommended
 * song lists, setItems replaces the adapter's rows with them, and a tapped row opens that list's
 * songs. The search box and button forward their taps to the activity.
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
import com.zaltatro.playerHD.protocol.RecommendRequest;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.SpecialResultHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Recommend sub tab of the net media page: the search box (it opens the search page) over the
 * newly recommended song lists; a song list opens its songs (label list, cmd 105 by "cid").
 */
class SearchTabController extends NetMediaTabController {

    private TagListAdapter adapter;

    SearchTabController(NetMediaTabActivity activity) {
        super(activity);
    }

    public void create(Bundle savedInstanceState) {
        adapter = new TagListAdapter(activity);
        create(R.layout.net_media_tab_recommend);
        // Both views report to the activity, which acts as their click listener.
        getContentView().findViewById(R.id.search_edit).setOnClickListener(activity);
        getContentView().findViewById(R.id.search_button).setOnClickListener(activity);
    }

    @Override
    public void release() {
        super.release();
        // Skipped when create never ran, since the adapter is only built there.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Asks for cmd 101, page 0, 30 per page. setSync(true) makes the manager answer within
     * request(), so the handler's data can be read on the next line.
     */
    @Override
    List fetch() {
        Hashtable params = new Hashtable();
        params.put("cmd", 101);
        params.put("page", 0);
        params.put("pagesize", 30);
        RecommendRequest request = new RecommendRequest();
        request.setParams(params);
        SpecialResultHandler handler = new SpecialResultHandler();
        RequestManager manager = RequestManager.getInstance();
        manager.setSync(true);
        manager.request(request, handler);
        // The result is never null. It starts empty and stays empty if the handler adds nothing.
        ArrayList bills = new ArrayList();
        handler.getResponseData(bills);
        return bills;
    }

    @Override
    void setItems(List items) {
        // Clear first, so a new fetch replaces the rows instead of appending to them.
        adapter.clear();
        adapter.addBills(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NetBillEntry bill = (NetBillEntry) adapter.getItem(position);
        // Opens the label song list with the list's id as "tagid", cmd 105 with parameter "cid",
        // and the list's singer, description, picture url and title.
        activity.startActivity(new Intent(activity, LableSingleAudioActivity.class).putExtra("tagid", bill.getId())
                .putExtra("cmd", 105).putExtra("parameter", "cid").putExtra("singer", bill.getSinger())
                .putExtra("description", bill.getDescription()).putExtra("imageurl", bill.getImageUrl())
                .putExtra("mTitle", bill.getTitle()).putExtra("start_activity_mode", 1));
    }
}
