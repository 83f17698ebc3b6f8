/*
 * Shows a share chooser grid inside a ListDialog when the activity is created, and hands the
 * chosen item to the subclass's onShareItemSelected on a background HandlerThread while a progress
 * dialog is up. The activity does not end directly: finish() only dismisses the chooser, and both
 * dismiss callbacks call scheduleFinish, which ends the activity 300 ms later through
 * finishHandler. Subclasses can override whether the dialog is used, its title, view, item list
 * and the worker priority. onDestroy dismisses both dialogs and quits the worker thread.
 */
package com.zaltatro.common.share.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.R;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsShareActivity extends AbsFrameworkActivity {

    /**
     * Created by the first getWorkerLooper call and reused for every later selection.
     */
    protected HandlerThread handlerThread;
    /**
     * Built on the first showProgress call and reused afterwards.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set only when useDialog() returns true; cleared in onDestroy so a later finish() does
     * nothing.
     */
    private ListDialog shareDialog;

    @Override
    protected void onDestroy() {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        super.onDestroy();
        // Quitting the looper drops any selection message that has not run yet.
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a subclass returns false, no chooser is built and finish() falls through to the
        // normal super.finish().
        if (useDialog()) {
            shareDialog = new ListDialog(this, new ListDialog.DialogListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    // Both this callback and the platform dismiss listener below call
                    // scheduleFinish; its removeMessages step makes the pair lead to a single
                    // finish.
                    scheduleFinish();
                }
            });
            shareDialog.setTitle(getTitleResId());
            shareDialog.setContentLayout(createShareView());
            shareDialog.showDialog();
        }
        if (shareDialog != null) shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                scheduleFinish();
            }
        });
    }

    protected boolean useDialog() {
        return true;
    }

    protected int getTitleResId() {
        return R.string.share_chooser_title;
    }

    protected View createShareView() {
        View viewLayout = LayoutInflater.from(this).inflate(R.layout.comm_share_layout, null);
        GridView gridView = (GridView) viewLayout.findViewById(R.id.share_grid_id);
        // Declared final so the click listener can read the item at the clicked position.
        final ShareAdapter adapter = new ShareAdapter(this, createShareList());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ShareItem item = (ShareItem) adapter.getItem(position);
                // Progress is shown on the UI thread before the work is queued on the worker.
                showProgress();
                // Run the share on the worker thread
                Handler h = new Handler(getWorkerLooper()) {
                    public void handleMessage(Message msg) {
                        boolean flag = onShareItemSelected(item);
                        // Progress is hidden only when the subclass returns true; on false it
                        // stays showing.
                        if (flag) {
                            hideProgress();
                        }
                    }
                };
                // The message code is not read by handleMessage; the message only triggers it.
                h.sendEmptyMessage(0);

            }
        });
        return viewLayout;
    }

    /**
     * Grid order follows insertion order; the third constructor argument is passed to ShareItem as
     * is.
     */
    protected List<ShareItem> createShareList() {
        List<ShareItem> mShareList = new ArrayList<ShareItem>(6);
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈",
                1));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友",
                0));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_weibo, "新浪微博",
                5));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友",
                3));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间",
                4));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_other, "其他平台",
                6));
        return mShareList;
    }

    @Override
    public void finish() {
        // With the dialog in use, finish() only dismisses the chooser, and the dismiss listeners
        // end the activity through scheduleFinish.
        if (useDialog()) {
            if (shareDialog != null)
                shareDialog.dismissDialog();
        } else {
            super.finish();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed finish runs
     * there.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Calls the base finish directly, because the overridden finish() would only dismiss
            // the dialog again.
            AbsShareActivity.super.finish();
        }

        ;
    };

    // Finishes the activity 300 ms after the dialog has gone
    private void scheduleFinish() {
        // Clearing any pending message restarts the 300 ms delay, so repeated dismiss callbacks
        // still finish the activity only once.
        finishHandler.removeMessages(0);
        finishHandler.sendEmptyMessageDelayed(0, 300);
    }

    protected abstract boolean onShareItemSelected(ShareItem item);

    /**
     * getLooper waits until the new thread has prepared its looper, so the returned Looper is
     * usable at once.
     */
    public Looper getWorkerLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("shareActivity", getThreadPriority());
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    protected int getThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.share_progress_title));
        }
        // A dialog that is already showing is left as is, so repeated clicks do not stack dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is swallowed, so hiding progress never fails the caller.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

}
