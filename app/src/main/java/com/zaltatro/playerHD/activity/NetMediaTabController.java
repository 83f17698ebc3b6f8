package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;

import java.util.List;

/**
 * What the three sub tabs of the net media page share: a list loaded once on the page's
 * background looper and shown with loading and retry bars; a row click opens that row's page.
 */
abstract class NetMediaTabController implements AdapterView.OnItemClickListener {

    final NetMediaTabActivity activity;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private View contentView;
    private ListView listView;
    private View loadingBar;
    private View refreshBar;

    NetMediaTabController(NetMediaTabActivity activity) {
        this.activity = activity;
    }

    /** Builds the tab's view (layout) and starts the first load. */
    void create(int layout) {
        contentView = LayoutInflater.from(activity).inflate(layout, null);
        listView = (ListView) contentView.findViewById(R.id.net_media_tab_list);
        loadingBar = contentView.findViewById(R.id.loading_bar);
        refreshBar = contentView.findViewById(R.id.refresh_bar);
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(this);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        workHandler = new Handler(activity.getBackgroundLooper());
        load();
    }

    public View getContentView() {
        return contentView;
    }

    /** Drops a pending load and loads again (nothing once the page is closing). */
    public void reset() {
        if (workHandler == null) {
            return;
        }
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (!activity.isFinishing()) {
            load();
        }
    }

    /** Stops what is pending; the tab shows what it had. */
    public void release() {
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void load() {
        show(true, false);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final List items = KugouApplicationHD.isOnline() ? fetch() : null;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (items == null || items.isEmpty()) {
                            show(false, true);
                        } else {
                            setItems(items);
                            show(false, false);
                        }
                    }
                });
            }
        });
    }

    private void show(boolean loading, boolean retry) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        refreshBar.setVisibility(retry ? View.VISIBLE : View.GONE);
        listView.setVisibility(loading || retry ? View.INVISIBLE : View.VISIBLE);
    }

    abstract BaseAdapter getAdapter();

    /** The tab's rows from the server (on the background looper); null or empty when none. */
    abstract List fetch();

    abstract void setItems(List items);
}
