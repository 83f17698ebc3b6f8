package com.zaltatro.cloud.protocol;

import android.content.Context;

import com.zaltatro.framework.cloud.net.protocol.CloudFileItem;
import com.zaltatro.framework.cloud.net.protocol.ListFileResult;
import com.zaltatro.framework.cloud.net.protocol.ListFilesRequest;
import com.zaltatro.framework.cloud.net.protocol.VersionProtocol;
import com.zaltatro.playerHD.KugouApplicationHD;

import java.util.ArrayList;

/**
 * Asks the server for the songs of one cloud playlist (hands on to ListFilesRequest): the whole
 * list when pageSize is 0, else its first page of pageSize songs.
 */
public class CloudSongListRequest {
    private final int userId;
    private final int listId;
    private final int pageSize;

    /** version: the list version the caller holds (the answer carries the server's). */
    public CloudSongListRequest(int userId, int listId, int version, int pageSize) {
        this.userId = userId;
        this.listId = listId;
        this.pageSize = pageSize;
    }

    public CloudSongListRequest(Context context, int listId, int version, int pageSize) {
        this(KugouApplicationHD.userId, listId, version, pageSize);
    }

    /** Network call; status -1 and no songs when it failed. */
    public CloudSongListResponse request() {
        ListFileResult result = new ListFilesRequest(userId, listId, 1, pageSize).execute();
        ArrayList songs = new ArrayList();
        if (result == null) {
            return new CloudSongListResponse(-1, 0, songs);
        }
        for (CloudFileItem file : result.getFiles()) {
            file.getSong().setSortIndex(songs.size());
            songs.add(new CloudSongItem(file.getSong()));
        }
        return new CloudSongListResponse(VersionProtocol.CODE_OK, result.getVersion(), songs);
    }
}
