package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.protocol.NetRequestTask;
import com.zaltatro.playerHD.protocol.RequestHandler;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.protocol.RequestParams3;
import com.zaltatro.ultimatetv.util.UrlEncoderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Background side of the search page: 1 searches the keyword anew (the matching local songs go
 * above the first page of online songs), 2 loads the next online page. The rows go to the page's
 * UI handler (1: obj rows, arg1 1 for a new search, arg2 1 when there are more pages); a search
 * that found nothing for lack of network or server sends 2 (arg1 1 for a new search).
 */
class ResultSearchHandler extends Handler {

    private final SearchResultActivity activity;
    /** Online songs already shown for the keyword. */
    private int shownOnline;

    ResultSearchHandler(SearchResultActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg.what != 1 && msg.what != 2) || activity.destroyed) {
            return;
        }
        boolean first = msg.what == 1;
        String keyword = activity.keyword;
        if (first) {
            shownOnline = 0;
        }
        ArrayList local = first ? findLocal(keyword) : new ArrayList();
        NetRequestTask task = null;
        if (KugouApplicationHD.isOnline()) {
            Hashtable params = new Hashtable();
            params.put("cmd", 300);
            params.put("keyword", UrlEncoderUtil.encode(keyword, "UTF-8"));
            params.put("pagesize", SearchResultActivity.pageSize);
            params.put("page", SearchResultActivity.pageIndex);
            RequestParams3 request = new RequestParams3(params);
            RequestHandler handler = new RequestHandler();
            task = new NetRequestTask();
            RequestManager manager = RequestManager.getInstance();
            manager.setSync(true);
            manager.request(request, handler);
            handler.getResponseData(task);
        }
        boolean failed = task == null || !task.isSuccess();
        if (failed && local.isEmpty()) {
            activity.uiHandler.obtainMessage(2, first ? 1 : 0, 0).sendToTarget();
            return;
        }
        ArrayList rows = new ArrayList();
        boolean more = false;
        if (!failed) {
            Collections.addAll(rows, (Object[]) task.getSongs());
            shownOnline += rows.size();
            if (rows.size() > 0) {
                SearchResultActivity.pageIndex++;
            }
            more = rows.size() >= SearchResultActivity.pageSize && shownOnline < task.getTotal();
        }
        if (first) {
            activity.addLocalSongs(rows, local);
        }
        activity.uiHandler.obtainMessage(1, first ? 1 : 0, more ? 1 : 0, rows).sendToTarget();
    }

    /** The stored local songs whose name holds the keyword (any case). */
    private ArrayList findLocal(String keyword) {
        ArrayList found = new ArrayList();
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (KGSong song : PlaylistDao.getLocalSongs(activity)) {
            String name = song.getDisplayName();
            if (name != null && name.toLowerCase().contains(key)) {
                found.add(song);
            }
        }
        return found;
    }
}
