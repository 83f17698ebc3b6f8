/*
 * Shows a grid of mock ranking items loaded through the base class's task controller.
 * onActivityCreated and onRetry both start task 1. doInBackground sleeps one second and puts 20
 * mock RankItems in the message. onResult then replaces the previous list and hands the new one to
 * the adapter.
 */
package com.zaltatro.playerHD.app.netmusic.ranklist;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.base.AbsSimpleBackgoundFragment;
import com.zaltatro.playerHD.app.netmusic.sample.mock.MockData;
import com.zaltatro.playerHD.bootstrap.adapter.ListAdapter2;

import java.util.ArrayList;

public class RanklistMainFragment extends AbsSimpleBackgoundFragment {
    private ListAdapter2<RankItem> adapter;
    private ArrayList<RankItem> items;

    @Override
    protected int getLayoutId() {
        return R.layout.kg_netmusic_rank_main_fragment2;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        // items is still null at this point; onResult supplies the list later through setData.
        this.adapter = new ListAdapter2<RankItem>(getActivity(), this.items,
                RankItemView.class);
        gridView.setAdapter(this.adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getController().startTask(1);
    }

    @Override
    public void onRetry(Message failureMessage) {
        // Starts task 1 again instead of replaying failureMessage, which fits getRetryMessage
        // returning null.
        getController().startTask(1);
    }

    @Override
    public Message getRetryMessage() {
        return null;
    }

    /**
     * Ignores flag, so any task produces the same 20 mock items; an interrupted sleep returns
     * false.
     */
    @Override
    public boolean doInBackground(int flag, Message requestMsg) {
        boolean success = false;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return success;
        }
        requestMsg.obj = MockData.createRankItems(20);
        return true;
    }

    @Override
    public void onResult(int flag, Object obj) {
        switch (flag) {
            case 1:
                // The previous list is cleared and dropped before the new result takes its place.
                if (this.items != null) {
                    this.items.clear();
                    this.items = null;
                }
                this.items = ((ArrayList<RankItem>) obj);
                if (this.items != null) {
                    this.adapter.setData(this.items);
                    this.adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int flag, String errorText) {
        switch (flag) {
            default:
                break;
        }
    }
}
