/*
 * Base for MV list fragments that react to deletion results. A receiver registered in
 * onActivityCreated turns the delete-failed and delete-finished broadcasts into messages on a
 * handler. The handler calls the subclass hooks onDeleteFail and onDeleteOver. onDestroyView drops
 * pending messages, clears the shared edit selection, unregisters the receiver and calls
 * onViewDestroyed.
 */
package com.zaltatro.android.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.EditModeUtil.EditModeListener;

/**
 * MV的基主Fragment
 */
public abstract class MVEditModeListFragment extends DelegateFragment implements EditModeListener {

    private final int MSG_DELETE_OVER = 1;
    private final int MSG_DELETE_FAIL = 2;

    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Removing a pending message before sending collapses repeated broadcasts into one
            // callback.
            if ("com.zaltatro.playerHD.action_delete_mv_fail".equals(action)) {// 删除失败
                uiHandler.removeMessages(MSG_DELETE_FAIL);
                uiHandler.sendEmptyMessage(MSG_DELETE_FAIL);
            } else if ("com.zaltatro.playerHD.action_delete_mv_over".equals(action)) {// 删除完毕
                uiHandler.removeMessages(MSG_DELETE_OVER);
                uiHandler.sendEmptyMessage(MSG_DELETE_OVER);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregisterReceiver call in onDestroyView.
        registerDeleteReceiver();
    }

    private void registerDeleteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.playerHD.action_delete_mv_fail");
        intentFilter.addAction("com.zaltatro.playerHD.action_delete_mv_over");
        registerReceiver(deleteReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Pending results are dropped first, so no hook runs after the view is torn down.
        uiHandler.removeCallbacksAndMessages(null);
        // EditSelection is static, so the selection is cleared here for whichever fragment uses it
        // next.
        com.zaltatro.android.app.edit.EditSelection.selectedItems.clear();
        com.zaltatro.android.app.edit.EditSelection.resetSelection();
        unregisterReceiver(deleteReceiver);
        // Subclasses clean up here, before super.onDestroyView.
        onViewDestroyed();
        super.onDestroyView();
    }

    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELETE_OVER:
                    onDeleteOver();
                    break;

                case MSG_DELETE_FAIL:
                    onDeleteFail();
                    break;

                default:
                    break;
            }
        }

    };


    protected abstract void onDeleteOver();

    protected abstract void onDeleteFail();

    protected abstract void onViewDestroyed();

}
