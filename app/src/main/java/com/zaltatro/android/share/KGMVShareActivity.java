/*
 * Shows the share targets full screen when the intent asks for it. It sets the window flags before
 * the parent's setup, inflates its own layout and places the six-item grid next to the button that
 * opened it. Each chosen share runs on the worker looper. Without full screen it adds only
 * orientation and result handling, and the screen comes from the parent classes.
 */
package com.zaltatro.android.share;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltatro.common.share.ui.ShareAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到 微信朋友圈 微信好友 新浪微博 QQ好友 QQ空间 其他平台
 */
public class KGMVShareActivity extends KGMusicShareActivity
{

    /**
     * Read from the intent before super.onCreate, so useDialog() already sees the right
     * value if the parent calls it while creating.
     */
    private boolean isFullScreen;
    private int btnRight;
    private int btnBottom;
    private View shareLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both extras are read before super.onCreate, so the fullscreen flag and the orientation
        // request are in place before the parent builds anything.
        isFullScreen = getIntent().getBooleanExtra("is_full_screen", false);
        boolean keepLandscape = getIntent().getBooleanExtra("keepLandscape", false);
        if (keepLandscape)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (isFullScreen)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The parent's private initData runs inside this call, so the payload and share actions
        // are ready before this class's own initData builds the grid.
        super.onCreate(savedInstanceState);
        if (isFullScreen)
        {
            setContentView(R.layout.mv_share_activity_full_screen);

            // The coordinates are screen pixels. When both are 0, no position was passed and the
            // layout keeps its own placement.
            btnRight = getIntent().getIntExtra("btn_right",0);
            btnBottom = getIntent().getIntExtra("btn_bottom", 0);

            initData();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected boolean useDialog()
    {
        return !isFullScreen;
    }

    private void initData()
    {
        GridView gridView = (GridView) findViewById(R.id.share_grid_id);
        if (btnRight!=0 || btnBottom!=0){
            adjustGridPosition(gridView, btnRight, btnBottom);
        }

        // List order is grid order. Each type code must match a case in onShareItemSelected.
        final List<ShareItem> mShareList = new ArrayList<ShareItem>(6);
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_friend, "微信朋友圈", 1));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_weixin, "微信好友", 0));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_weibo, "新浪微博", 5));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_qq, "QQ好友", 3));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_qzone, "QQ空间", 4));
        mShareList.add(new ShareItem(R.drawable.comm_share_logo_other, "其他平台", 6));
        final ShareAdapter adapter = new ShareAdapter(this, mShareList);
        adapter.setSelectedPosition(-1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ShareItem item = (ShareItem) adapter.getItem(position);
                showProgress();
                // The share runs on the work looper because onShareItemSelected can sleep and fetch a
                // link over the network. The loading view is shown first on the UI thread.
                new Handler(getWorkerLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        onShareItemSelected(item);
                        // Progress is hidden only after onShareItemSelected returns, so it covers
                        // the whole share, including any wait for a link.
                        hideProgress();
                    }
                }.sendEmptyMessage(0);
            }
        });

        shareLayout = findViewById(R.id.share_layout);

        // The outer layout works as the dismiss area: a tap outside the grid closes the screen.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Places the grid by the button: the right margin is the gap from the button's right x to the
     * screen's right edge, and the top margin is the button's bottom. With widthPixels 1920,
     * btn_right 1800 and btn_bottom 300, the grid gets a 120 px right margin and a 300 px top
     * margin. The view must hold RelativeLayout params or the cast fails.
     */
    public void adjustGridPosition(View view, int btnRight, int btnBottom){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        layoutParams.rightMargin = dm.widthPixels - btnRight;
        layoutParams.topMargin = btnBottom;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void finish() {
        // Result 0 equals RESULT_CANCELED, and every close path, the dismiss tap included, goes
        // through here.
        setResult(0);
        super.finish();
    }
}
