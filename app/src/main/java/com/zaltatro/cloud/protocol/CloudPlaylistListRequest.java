package com.zaltatro.cloud.protocol;

import android.content.Context;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.framework.cloud.net.protocol.VersionProtocol;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistList;

import java.util.ArrayList;

/** Asks the server for the signed-in user's cloud playlists (the SDK's lists of this device). */
public class CloudPlaylistListRequest {
    /** userId/version/type: the list set asked for; the SDK answers for its signed-in user. */
    public CloudPlaylistListRequest(int userId, int version, int type) {
    }

    public CloudPlaylistListRequest(Context context, int version, int type) {
        this(KugouApplicationHD.userId, version, type);
    }

    /** Network call; status -1 (or the server's code) and no lists when it failed. */
    public CloudPlaylistListResponse request() {
        Response<PlaylistList> response;
        try {
            response = UltimateSongApi.getDevicePlaylists().blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        ArrayList items = new ArrayList();
        if (response == null || !response.isSuccess()) {
            return new CloudPlaylistListResponse(response == null ? -1 : response.getCode(), items);
        }
        PlaylistList lists = response.getData();
        if (lists != null && lists.getList() != null) {
            int weight = 0;
            for (com.zaltatro.ultimatetv.entity.Playlist list : lists.getList()) {
                int listId;
                try {
                    listId = Integer.parseInt(list.getPlaylistId());
                } catch (NumberFormatException e) {
                    continue; // a list without a number id is none of the cloud lists
                }
                Playlist playlist = new Playlist();
                playlist.setListId(listId);
                playlist.setName(list.getPlaylistName());
                playlist.setVersion(list.getVersion());
                playlist.setType(list.getType());
                playlist.setSortIndex(weight++);
                items.add(new CloudPlaylistItem(playlist));
            }
        }
        return new CloudPlaylistListResponse(VersionProtocol.CODE_OK, items);
    }
}
