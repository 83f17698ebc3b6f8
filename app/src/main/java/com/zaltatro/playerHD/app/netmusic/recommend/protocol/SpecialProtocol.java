/*
 * Fetches the special categories and one page of a category's specials with blocking calls, and
 * keeps page info for each kind of request. getCategories turns the response data back into JSON
 * and reads it with CategoryParser, so the cache file holds the same text that parse reads. The
 * file is written only when at least one group came out. getSpecials maps each playlist that has
 * an integer id into a special item. Each call overwrites its page-info field, which the getters
 * read afterwards.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.app.netmusic.recommend.SpecialPage;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;
import com.zaltatro.ultimatetv.entity.PlaylistList;

import java.util.ArrayList;

/**
 * The song-list (special) categories and the specials of a category, from the music server
 * through the SDK's song API. The categories the server gave last are kept in
 * PathConstants.SPECIAL_CATEGORY_CACHE_FILE (read back with CategoryParser).
 */
public class SpecialProtocol {

    /**
     * Specials asked per page. It is also recorded as the page size in the page info.
     */
    private static final int PAGE_SIZE = 30;

    private final Context context;
    private PageInfo categoryPageInfo;
    private PageInfo specialPageInfo;

    public SpecialProtocol(Context context) {
        this.context = context;
    }

    /** The category groups; null when the server could not be asked or failed. */
    public CategoryEntity getCategories() {
        long start = SystemClock.elapsedRealtime();
        Response<PlaylistCategoryGroupList> response;
        try {
            // blockingFirst waits on the calling thread. A stream error surfaces as a
            // RuntimeException and is treated as no answer.
            response = UltimateSongApi.getPlaylistCategoryList().blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            // Cleared on failure so getCategoryPageInfo never reports an earlier successful call.
            categoryPageInfo = null;
            return null;
        }
        // The data is serialized back to JSON so the same text can be parsed now and written to
        // the cache below.
        String json = new Gson().toJson(response.getData());
        CategoryEntity entity = new CategoryEntity();
        // The return value is not checked. If parsing fails, groups is left as the new entity had
        // it, and a null groups counts as 0 below.
        CategoryParser.parse(json, entity);
        int count = entity.groups == null ? 0 : entity.groups.size();
        categoryPageInfo = PageInfo.ofPage(1, count, count, count, SystemClock.elapsedRealtime() - start);
        // An empty result is not written, so an earlier non-empty cache file is kept.
        if (count > 0) {
            FileUtils.writeString(PathConstants.SPECIAL_CATEGORY_CACHE_FILE, json);
        }
        return entity;
    }

    public PageInfo getCategoryPageInfo() {
        return categoryPageInfo;
    }

    /**
     * Page (from 1) of the category's specials. The server keeps one order per category, so the
     * sort type (3 recommended, 2 newest) does not change the answer.
     */
    public SpecialPage getSpecials(int categoryId, int page, int sortType) {
        long start = SystemClock.elapsedRealtime();
        Response<PlaylistList> response;
        try {
            // page is passed through unchanged; PAGE_SIZE fixes the page length.
            response = UltimateSongApi.getPlaylistOfCategory(categoryId, page, PAGE_SIZE).blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        // Only a missing response returns null. An unsuccessful one still yields a page, marked
        // not successful, with whatever items it carries.
        if (response == null) {
            specialPageInfo = null;
            return null;
        }
        SpecialPage result = new SpecialPage();
        result.setSuccess(response.isSuccess());
        PlaylistList data = response.getData();
        int total = 0;
        if (data != null) {
            // The server's total; it stays 0 when the response has no data.
            total = data.total;
            if (data.list != null) {
                for (Playlist p : data.list) {
                    int id;
                    try {
                        id = Integer.parseInt(p.getPlaylistId());
                    } catch (NumberFormatException e) {
                        // A playlist whose id is not an integer is left out of the page, but the
                        // total is unchanged.
                        continue;
                    }
                    SpecialPage.SpecialItem item = new SpecialPage.SpecialItem();
                    item.specialId = id;
                    item.listId = id;
                    item.name = p.getPlaylistName();
                    item.imageUrl = p.getPicImg();
                    // Unlike the recommend lists, specials also keep the playlist's intro.
                    item.intro = p.getIntro();
                    result.items.add(item);
                }
            }
        }
        // Example: page 2 of a category with 75 specials records page 2, size 30, total 75 and 30
        // items. Skipped ids lower the item count but not the total.
        specialPageInfo = PageInfo.ofPage(page, PAGE_SIZE, total, result.items.size(),
                SystemClock.elapsedRealtime() - start);
        return result;
    }

    public PageInfo getSpecialPageInfo() {
        return specialPageInfo;
    }

    /** Reads the categories (as the server gave them, JSON) into a CategoryEntity. */
    public static class CategoryParser {

        /**
         * Returns false, leaving the entity untouched, when the JSON cannot be read or has no
         * group list. Otherwise it replaces entity.groups.
         */
        public static boolean parse(String data, CategoryEntity entity) {
            PlaylistCategoryGroupList list;
            try {
                list = new Gson().fromJson(data, PlaylistCategoryGroupList.class);
            } catch (RuntimeException e) {
                return false;
            }
            if (list == null || list.list == null) {
                return false;
            }
            entity.groups = new ArrayList<CategoryEntity.CategoryGroup>();
            int groupIndex = 0;
            for (PlaylistCategoryGroupList.Group g : list.list) {
                CategoryEntity.Group group = new CategoryEntity.Group();
                // Group ids are the groups' positions in the answer (0, 1, 2 and so on), not ids
                // from the server.
                group.id = groupIndex++;
                group.name = g.groupName;
                group.categories = new ArrayList<CategoryEntity.Group.SpecialCategory>();
                if (g.categories != null) {
                    for (PlaylistCategoryGroupList.Category c : g.categories) {
                        CategoryEntity.Group.SpecialCategory category = new CategoryEntity.Group.SpecialCategory();
                        try {
                            // A category whose id is not an integer is dropped. Its group is still
                            // added, even if that leaves the group empty.
                            category.id = Integer.parseInt(c.categoryId);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        category.name = c.categoryName;
                        group.categories.add(category);
                    }
                }
                entity.groups.add(group);
            }
            return true;
        }
    }
}
