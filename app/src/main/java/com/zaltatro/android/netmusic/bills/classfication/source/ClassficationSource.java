package com.zaltatro.android.netmusic.bills.classfication.source;

import android.content.Context;

import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationCategory;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.ClassficationParser;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;

import java.util.ArrayList;

/**
 * The song list categories of the music server (every group's, in its order), kept as the
 * category cache file for the next start. Blocking: called on the page's work looper.
 */
public class ClassficationSource {

    /** Facts of the last request for its statistics: what was asked, and the cache it was kept in. */
    public static class RequestInfo {
        private final String scene;
        private final int cacheId;
        private final String cacheKey;
        private final long cacheVersion;

        RequestInfo(String scene, int cacheId, String cacheKey, long cacheVersion) {
            this.scene = scene;
            this.cacheId = cacheId;
            this.cacheKey = cacheKey;
            this.cacheVersion = cacheVersion;
        }

        /** The request asked. */
        public String getScene() {
            return scene;
        }

        /** How many categories the cache holds. */
        public int getCacheId() {
            return cacheId;
        }

        /** The cache file. */
        public String getCacheKey() {
            return cacheKey;
        }

        /** When the cache was written (ms). */
        public long getCacheVersion() {
            return cacheVersion;
        }
    }

    private final Context context;
    private RequestInfo requestInfo;

    public ClassficationSource(Context context) {
        this.context = context;
    }

    /** The categories; null when the server could not be asked or answered with an error. */
    public ArrayList<ClassficationCategory> getCategories() {
        Response<PlaylistCategoryGroupList> response;
        try {
            response = UltimateSongApi.getPlaylistCategoryList().blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            requestInfo = null;
            return null;
        }
        ArrayList<ClassficationCategory> categories = new ArrayList<ClassficationCategory>();
        if (response.getData().list != null) {
            for (PlaylistCategoryGroupList.Group group : response.getData().list) {
                if (group == null || group.categories == null) {
                    continue;
                }
                for (PlaylistCategoryGroupList.Category c : group.categories) {
                    try {
                        ClassficationCategory category = new ClassficationCategory();
                        category.setId(Integer.parseInt(c.categoryId));
                        category.setName(c.categoryName);
                        categories.add(category);
                    } catch (NumberFormatException e) {
                        // not a category the list page can ask for
                    }
                }
            }
        }
        long written = 0L;
        try {
            if (!categories.isEmpty() && FileUtils.writeFile(PathConstants.CLASSIFICATION_CACHE_FILE,
                    ClassficationParser.toData(categories))) {
                written = System.currentTimeMillis();
            }
        } catch (Exception e) {
            written = 0L;
        }
        requestInfo = new RequestInfo("playlist/category", written > 0 ? categories.size() : 0,
                PathConstants.CLASSIFICATION_CACHE_FILE, written);
        return categories;
    }

    /** The last request's facts; null before one or after a failed one. */
    public RequestInfo getRequestInfo() {
        return requestInfo;
    }
}
