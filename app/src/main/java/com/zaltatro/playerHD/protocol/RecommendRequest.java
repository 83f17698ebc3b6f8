package com.zaltatro.playerHD.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;

/**
 * Request of the recommend service: cmd 100 with "cid" -1 asks for the recommend categories, with
 * a category's cid for that category's song lists (one page); cmd 101 for a page of the newly
 * recommended song lists.
 */
public class RecommendRequest extends RequestParams {

    @Override
    public Object execute() {
        if (getCmd() == 100) {
            int cid = getInt("cid", -1);
            if (cid == -1) {
                return UltimateSongApi.getPlaylistCategoryList().blockingFirst();
            }
            return UltimateSongApi.getPlaylistOfCategory(cid, serverPage(), pageSize()).blockingFirst();
        }
        if (getCmd() == 101) {
            return UltimateSongApi.getNewRecommendPlaylist(serverPage(), pageSize()).blockingFirst();
        }
        return super.execute();
    }
}
