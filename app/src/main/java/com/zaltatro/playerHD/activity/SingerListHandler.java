package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SingerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Work-looper side of the singer list page: loads the next page (page from 0, pageSize singers)
 * of the page's singer type and hands it to the page's UI handler. The type is the category id of
 * the singer category page: 1-3 Chinese, 4-6 Western, 7-9 Japanese singers, in each
 * three male / female / group. A short page ends the list (page -1).
 */
class SingerListHandler extends Handler {

    static final int MSG_REFRESH = 0x100;

    private final SingerListActivity activity;
    private volatile boolean loading;

    SingerListHandler(SingerListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    boolean isLoading() {
        return loading;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_REFRESH || activity.page < 0) {
            return;
        }
        loading = true;
        try {
            int type = Math.max(1, Math.min(activity.type, 9));
            int area = (type - 1) / 3 + 1;
            int sex = (type - 1) % 3 + 1;
            List<Singer> singers = null;
            try {
                Response<SingerList> response = UltimateSongApi.getSingerList(activity.page + 1,
                        activity.pageSize, area, sex, "", new int[0]).blockingFirst();
                if (response != null && response.isSuccess() && response.getData() != null) {
                    singers = toSingers(response.getData().getList());
                }
            } catch (RuntimeException e) {
                singers = null;
            }
            if (singers == null) {
                activity.handler.obtainMessage(SingerListMessageHandler.MSG_FAILED).sendToTarget();
                return;
            }
            activity.page = singers.size() < activity.pageSize ? -1 : activity.page + 1;
            activity.handler.obtainMessage(SingerListMessageHandler.MSG_LOADED, singers).sendToTarget();
        } finally {
            loading = false;
        }
    }

    /** The SDK's singers as the tablet's; ones without a numeric id are left out. */
    static List<Singer> toSingers(List<com.zaltatro.ultimatetv.entity.Singer> list) {
        List<Singer> singers = new ArrayList<Singer>();
        if (list == null) {
            return singers;
        }
        for (com.zaltatro.ultimatetv.entity.Singer s : list) {
            Singer singer = new Singer();
            try {
                singer.setId(Integer.parseInt(s.getSingerId()));
            } catch (NumberFormatException e) {
                continue;
            }
            singer.setName(s.getSingerName());
            singer.setImageUrl(s.getSingerImg());
            singers.add(singer);
        }
        return singers;
    }
}
