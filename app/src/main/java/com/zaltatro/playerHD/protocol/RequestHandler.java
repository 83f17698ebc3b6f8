/*
 * Turns an SDK response whose data is a song list into KGSong items and keeps the server's success
 * flag and total count. The result is then copied into a NetRequestTask or appended to a plain
 * list. handleResponse must run before getResponseData, and each handleResponse resets the state,
 * so one handler can be reused for successive pages.
 */
package com.zaltatro.playerHD.protocol;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of songs (song list, album, search or singer songs) into a NetRequestTask.
 */
public class RequestHandler extends ResponseHandler {

    private boolean success;
    private int total;
    private final List<KGSong> songs = new ArrayList<KGSong>();

    @Override
    public void handleResponse(Object answer) {
        songs.clear();
        success = false;
        total = 0;
        // A null or non-Response answer, as after a failed request, leaves the handler empty and
        // unsuccessful.
        if (!(answer instanceof Response)) {
            return;
        }
        Response<?> response = (Response<?>) answer;
        success = response.isSuccess();
        Object data = response.getData();
        // Data of any other type keeps the success flag but yields no songs and a total of 0.
        if (data instanceof SongList) {
            SongList list = (SongList) data;
            total = list.getTotal();
            if (list.getList() != null) {
                for (Song s : list.getList()) {
                    // Songs the converter cannot map come back null and are dropped, so the page
                    // may hold fewer songs than the server sent.
                    KGSong song = BillsProtocol.toKGSong(s);
                    if (song != null) {
                        songs.add(song);
                    }
                }
            }
        }
    }

    @Override
    public void getResponseData(Object target) {
        if (target instanceof NetRequestTask) {
            NetRequestTask task = (NetRequestTask) target;
            // An error recorded through handleError marks the task failed even when the response
            // said success.
            task.setSuccess(success && !hasError());
            task.setTotal(total);
            task.setSongs(songs.toArray(new KGSong[songs.size()]));
        } else if (target instanceof List) {
            ((List<KGSong>) target).addAll(songs);
        }
    }
}
