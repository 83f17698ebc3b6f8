package com.zaltatro.framework.cloud.net.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the versions of the signed-in user's cloud playlists (the user's lists on
 * this device, through the SDK's song API).
 */
public class VersionProtocol {

    /** Code of a result the server answered. */
    public static final int CODE_OK = 144;

    private final int userId;
    private final int appVersion;
    private final String channelId;

    public VersionProtocol(int userId, int appVersion, String channelId) {
        this.userId = userId;
        this.appVersion = appVersion;
        this.channelId = channelId;
    }

    /** The lists' versions; code -1 and no versions when the server could not be asked (network call). */
    public VersionResult fetchVersions() {
        Response<PlaylistList> response;
        try {
            response = UltimateSongApi.getDevicePlaylists().blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        List<VersionResult.VersionItem> items = new ArrayList<VersionResult.VersionItem>();
        if (response == null || !response.isSuccess()) {
            return new VersionResult(response == null ? -1 : response.getCode(), items);
        }
        PlaylistList lists = response.getData();
        if (lists != null && lists.getList() != null) {
            for (Playlist list : lists.getList()) {
                try {
                    items.add(new VersionResult.VersionItem(Integer.parseInt(list.getPlaylistId()), list.getVersion()));
                } catch (NumberFormatException e) {
                    // a list without a number id is none of the cloud lists
                }
            }
        }
        return new VersionResult(CODE_OK, items);
    }

    /** The version of the list in the result, 0 when it is not there. */
    static int findVersion(VersionResult result, int listId) {
        if (result != null && result.getVersions() != null) {
            for (VersionResult.VersionItem item : result.getVersions()) {
                if (item.getListId() == listId) {
                    return item.getVersionCode();
                }
            }
        }
        return 0;
    }
}
